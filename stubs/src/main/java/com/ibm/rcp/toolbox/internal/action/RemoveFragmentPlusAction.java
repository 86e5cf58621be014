/*
 * Stand-in for the host's action that removes widgets from the toolbox palette.
 */
package com.ibm.rcp.toolbox.internal.action;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionDelegate;

public class RemoveFragmentPlusAction implements IActionDelegate {

    private Widget[] widgets = new Widget[0];

    /**
     * Enabled when the selection holds palette widgets and the catalog lets the user remove each;
     * other selected items are left to other actions.
     */
    public void selectionChanged(IAction action, ISelection selection) {
        List found = new ArrayList();
        boolean allowed = true;
        if (selection instanceof IStructuredSelection) {
            Object[] objs = ((IStructuredSelection) selection).toArray();
            for (int i = 0; i < objs.length; i++) {
                if (objs[i] instanceof Widget) {
                    found.add(objs[i]);
                    allowed = allowed && FragmentUtils.userControlAllowed(((Widget) objs[i]).getCatalogUrl(), "REMOVE");
                }
            }
        }
        widgets = (Widget[]) found.toArray(new Widget[0]);
        action.setEnabled(allowed && widgets.length > 0);
    }

    public void run(IAction action) {
        if (widgets.length > 0 && MessageDialog.openQuestion(Display.getDefault().getActiveShell(),
                Toolbox.getResourceString("confirm.remove.title"), Toolbox.getResourceString("confirm.remove.message"))) {
            PalleteStore.getInstance().removeItems(widgets);
        }
    }
}
