/*
 * Stand-in for the host program: opens a workbench window whose perspective holds the toolbox
 * view.
 */
package com.ibm.rcp.host;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

public class HostApplication implements IApplication, IPerspectiveFactory {

    public static final String PERSPECTIVE_ID = "com.ibm.rcp.host.perspective";

    public Object start(IApplicationContext context) {
        Display display = PlatformUI.createDisplay();
        try {
            int code = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
                public String getInitialWindowPerspectiveId() {
                    return PERSPECTIVE_ID;
                }
            });
            return code == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
        } finally {
            display.dispose();
        }
    }

    public void stop() {
        if (PlatformUI.isWorkbenchRunning()) {
            final Display display = PlatformUI.getWorkbench().getDisplay();
            display.syncExec(new Runnable() {
                public void run() {
                    PlatformUI.getWorkbench().close();
                }
            });
        }
    }

    /**
     * The toolbox on the left; views that the switcher shows open on its right.
     */
    public void createInitialLayout(IPageLayout layout) {
        layout.setEditorAreaVisible(false);
        layout.addView(ToolboxView.ID, IPageLayout.LEFT, 0.2f, layout.getEditorArea());
        layout.createPlaceholderFolder("shown", IPageLayout.RIGHT, 0.2f, ToolboxView.ID).addPlaceholder("*");
    }
}
