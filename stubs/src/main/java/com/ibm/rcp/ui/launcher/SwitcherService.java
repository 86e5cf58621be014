/*
 * Stand-in for the host launcher's switcher service, registered as an OSGi service by the
 * stand-in host bundle: it shows a view in the window's page, and puts the title and icon it is
 * handed on that window.
 */
package com.ibm.rcp.ui.launcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class SwitcherService {

    public SwitcherResult show(SwitcherParam param) throws PartInitException {
        IWorkbenchPage page = param.window.getActivePage();
        page.showView(param.viewId);
        if (param.title != null) {
            param.window.getShell().setText(param.title);
        }
        return new SwitcherResult(param.window, page.getPerspective());
    }

    public void setIcon(IWorkbenchWindow window, IPerspectiveDescriptor perspective, Image image) {
        window.getShell().setImage(image);
    }
}
