/*
 * Stand-in for what the host launcher's switcher answers: where it showed the view.
 */
package com.ibm.rcp.ui.launcher;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindow;

public class SwitcherResult {

    private final IWorkbenchWindow window;
    private final IPerspectiveDescriptor perspective;

    SwitcherResult(IWorkbenchWindow window, IPerspectiveDescriptor perspective) {
        this.window = window;
        this.perspective = perspective;
    }

    public IWorkbenchWindow getWindow() {
        return window;
    }

    public IPerspectiveDescriptor getPerspective() {
        return perspective;
    }
}
