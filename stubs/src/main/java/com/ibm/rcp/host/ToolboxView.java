/*
 * Stand-in for the host's toolbox side view, which other plug-ins give actions to.
 */
package com.ibm.rcp.host;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;

public class ToolboxView extends ViewPart {

    public static final String ID = "com.ibm.rcp.toolbox.view";

    private Label label;

    public void createPartControl(Composite parent) {
        label = new Label(parent, SWT.WRAP);
        label.setText(HostData.string("toolbox"));
    }

    public void setFocus() {
        label.setFocus();
    }
}
