/*
 * Stand-in for the host launcher's request to its switcher: which view to show in which window.
 */
package com.ibm.rcp.ui.launcher;

import org.eclipse.ui.IWorkbenchWindow;

public class SwitcherParam {

    final IWorkbenchWindow window;
    int mode;
    String viewId;
    boolean showTitleBar;
    String title;

    public SwitcherParam(IWorkbenchWindow window) {
        this.window = window;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
