/*
 * Toggles whether the recognizer first in the selection is enabled. selectionChanged keeps the
 * recognizer and labels the item "disable" or "enable" from its current state. It enables the
 * action only when the recognizer's content type is registered and enabled. run flips the
 * recognizer through the regex registry by id, and the static helpers let other code do the same
 * check and change without an action instance.
 */
package com.ibm.rcp.toolbox.management.action;

import com.ibm.rcp.annotation.regex.RegexDescriptor;
import com.ibm.rcp.annotation.regex.RegexRegistry;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.toolbox.management.Activator;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class ToggleRecognizerAction implements IViewActionDelegate {

    private RegexDescriptor regex;

    /* (non-Javadoc)
     * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
     */
    public void init(IViewPart view) {
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        if (regex == null) {
            return;
        }
        // Reads the state from the selected descriptor and writes the new one to the registry by
        // id.
        setEnabled(regex.getId(), !regex.isEnabled());
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        regex = getRegex(selection);
        if (regex == null) {
            action.setEnabled(false);
        } else {
            if (regex.isEnabled()) {
                action.setText(Activator.getResourceString("disable.action.name")); //$NON-NLS-1$
            } else {
                action.setText(Activator.getResourceString("enable.action.name")); //$NON-NLS-1$
            }
            // Example: a recognizer whose content type id has no registered content type, or only
            // a disabled one, keeps its label but the action is disabled.
            action.setEnabled(isContentTypeEnabled(regex));
        }
    }

    /**
     * Retrieves a recognizer from the selection.
     * 
     * @param selection Selection
     * @return Recognizer or null
     */
    private RegexDescriptor getRegex(ISelection selection) {
        RegexDescriptor result = null;
        if (selection instanceof IStructuredSelection) {
            IStructuredSelection structuredSel = (IStructuredSelection) selection;
            // Only the first element counts; other selected elements are ignored.
            Object obj = structuredSel.getFirstElement();
            if (obj instanceof RegexDescriptor) {
                result = (RegexDescriptor) obj;
            }
        }
        return result;
    }

    public static void setEnabled(String regexId, boolean enabled) {
        RegexRegistry reg = RegexRegistry.getInstance();
        reg.setEnabled(regexId, enabled);
    }

    public static boolean isContentTypeEnabled(RegexDescriptor regex) {
        boolean result = false;
        // An unknown content type id yields null here, which counts as not enabled.
        IContentType type = ContentTypeRegistry.getDefault().getContentType(regex.getContentTypeId());
        if (type != null) {
            result = type.isEnabled();
        }
        return result;
    }
}
