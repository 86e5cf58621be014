/*
 * Toggles whether the content type first in the selection is enabled. selectionChanged keeps the
 * content type and disables the action when there is none. Otherwise it enables the action with a
 * "disable" or "enable" label from the current state, and run flips the state through the content
 * type registry.
 */
package com.ibm.rcp.toolbox.management.action;

import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.toolbox.management.Activator;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class ToggleContentTypeAction implements IViewActionDelegate {

    private IContentType type;

    /* (non-Javadoc)
     * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
     */
    public void init(IViewPart view) {

    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        if (type == null) {
            return;
        }
        // The current state is read from the selected object, but the new one is written to the
        // default registry by id.
        setEnabled(type.getId(), !type.isEnabled());
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        type = getType(selection);
        if (type == null) {
            action.setEnabled(false);
        } else {
            // Any selected content type leaves the action enabled; no lock or other state is
            // checked.
            action.setEnabled(true);
            if (type.isEnabled()) {
                action.setText(Activator.getResourceString("disable.action.name")); //$NON-NLS-1$
            } else {
                action.setText(Activator.getResourceString("enable.action.name")); //$NON-NLS-1$
            }
        }
    }

    /**
     * Retrieves a content type from the selection.
     * 
     * @param selection Selection
     * @return Content type or null
     */
    private IContentType getType(ISelection selection) {
        IContentType result = null;
        if (selection instanceof IStructuredSelection) {
            IStructuredSelection structuredSel = (IStructuredSelection) selection;
            // Only the first element counts; other selected elements are ignored.
            Object obj = structuredSel.getFirstElement();
            if (obj instanceof IContentType) {
                result = (IContentType) obj;
            }
        }
        return result;
    }

    /**
     * Static, so other code can change a content type's enablement by id without an action
     * instance.
     */
    public static void setEnabled(String contentTypeId, boolean enabled) {
        ContentTypeRegistry reg = ContentTypeRegistry.getDefault();
        reg.setEnabled(contentTypeId, enabled);
    }
}
