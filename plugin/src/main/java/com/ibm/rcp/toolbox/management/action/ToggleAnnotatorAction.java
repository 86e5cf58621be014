/*
 * Toggles whether the annotator that is first in the selection is enabled. selectionChanged keeps
 * that annotator and disables the action when there is none or its enablement is locked. It labels
 * the item "disable" or "enable" from the annotator's current state, and run flips that state.
 */
package com.ibm.rcp.toolbox.management.action;

import com.ibm.rcp.annotation.internal.AnnotatorDescriptor;
import com.ibm.rcp.toolbox.management.Activator;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class ToggleAnnotatorAction implements IViewActionDelegate {

    /**
     * Annotator taken from the last selection, or null when the first element was something else.
     */
    private AnnotatorDescriptor ann;

    /* (non-Javadoc)
     * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
     */
    public void init(IViewPart view) {

    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        // Nothing happens when the selection held no annotator.
        if (ann == null) {
            return;
        }
        // The label chosen in selectionChanged reflects the state before this flip.
        ann.setEnabled(!ann.isEnabled());
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        ann = getAnn(selection);
        if (ann == null) {
            action.setEnabled(false);
        } else {
            // A locked annotator still gets its label, but the action is disabled.
            if (ann.isEnablementLocked()) {
                action.setEnabled(false);
            }
            else {
                action.setEnabled(true);
            }
            if (ann.isEnabled()) {
                action.setText(Activator.getResourceString("disable.action.name")); //$NON-NLS-1$
            } else {
                action.setText(Activator.getResourceString("enable.action.name")); //$NON-NLS-1$
            }
        }
    }

    /**
     * Retrieves an annotator from the selection.
     * 
     * @param selection Selection
     * @return Annotator or null
     */
    private AnnotatorDescriptor getAnn(ISelection selection) {
        AnnotatorDescriptor result = null;
        if (selection instanceof IStructuredSelection) {
            IStructuredSelection structuredSel = (IStructuredSelection) selection;
            // Only the first element counts, so in a multiple selection the rest are ignored.
            Object obj = structuredSel.getFirstElement();
            if (obj instanceof AnnotatorDescriptor) {
                result = (AnnotatorDescriptor) obj;
            }
        }
        return result;
    }
}
