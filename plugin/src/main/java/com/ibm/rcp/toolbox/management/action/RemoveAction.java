/*
 * Removes user-created configuration items selected in the management view: recognizers, content
 * types and fragment instances. selectionChanged records the selection and enables the action only
 * when every element is of a known kind and may be removed by the user. It also notes whether any
 * element has widgets depending on it. run confirms with the user and removes each element through
 * the dynamic extension registry and its own store. It gathers the manager URLs of removed items
 * and drops them from the "user.catalog" scope in one call, all between "importConfigBegin" and
 * "importConfigComplete" events.
 */
package com.ibm.rcp.toolbox.management.action;

import com.ibm.rcp.annotation.regex.RegexDescriptor;
import com.ibm.rcp.annotation.regex.RegexRegistry;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.dynamic.extensions.DynamicExtension;
import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.toolbox.config.action.CreateContentTypeAction;
import com.ibm.rcp.toolbox.config.action.CreateRecognizerAction;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.action.FragmentInstanceData;
import com.ibm.rcp.toolbox.internal.management.FragmentManagement;
import com.ibm.rcp.toolbox.internal.stores.FragmentDataStore;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;

import java.util.ArrayList;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionDelegate;

public class RemoveAction implements IActionDelegate {
    /**
     * Elements of the latest structured selection; set by selectionChanged, and set to null after
     * a run or when the action is disabled.
     */
    private  Object[] selection;
    
    private static String POPUP_MENU_EXT_ID = "org.eclipse.ui.popupMenus";

    /**
     * True when any selected recognizer or content type has a widget count above zero; run then
     * asks through the registry's own prompt instead of the plain yes/no dialog.
     */
    private boolean needToWarnUserOnRemove = false;

    public void run(IAction action) {
        boolean shouldRemove;

        PalleteStore.getInstance();
        DynamicExtensionRegistry deReg = DynamicExtensionRegistry.getInstance();

        String pluginId = "com.ibm.rcp.toolbox.config";
        String regexExtension = "com.ibm.rcp.annotation.regex.regexTypes";
        String contentExtension = "com.ibm.rcp.content.contentTypes";
        // Manager URLs gathered across all selected elements, removed from the catalog together
        // after the loop.
        ArrayList urlsToRemove = new ArrayList();
        boolean updateCatalogToRemove = true;
        
        if (needToWarnUserOnRemove) {
            shouldRemove = DynamicExtensionRegistry.getInstance().askToControlExtensions("REMOVE");
        } else {
            shouldRemove = shouldRemove();
        }
        
        // Declining returns before any event is fired, leaving the selection as it was.
        if (!shouldRemove) {
            return;
        }
        
        FragmentManagement.getWidgetManagementUtil().fireEvent("importConfigBegin", null);
        
        for (int i = 0; i < selection.length; i++) {
            if (selection[i] instanceof RegexDescriptor) {
                RegexDescriptor rd = (RegexDescriptor) selection[i];
                String rdId = rd.getId();
                // Only dynamic recognizers are removed; a non-dynamic one is passed over here.
                if (CreateRecognizerAction.isDynamic(rdId)) {
                    // The manager URL is read before the extension is removed, and the enablement
                    // preference is cleared afterwards.
                    String managerUrl = deReg.getManagerUrl(rd.getId(), regexExtension, pluginId);
                    if (managerUrl != null) {
                        urlsToRemove.add(managerUrl);
                    }

                    deReg.removeDynamicExtension(rdId, pluginId, regexExtension);
                    RegexRegistry.getInstance().clearEnablementFromPrefStore(rdId);
                }
            } else if (selection[i] instanceof IContentType) {
                IContentType ct = (IContentType) selection[i];
                String ctTypeId = ct.getId();
                // Content types follow the same steps as recognizers, against the content type
                // extension point.
                if (CreateContentTypeAction.isDynamic(ctTypeId)) {
                    String managerUrl = deReg.getManagerUrl(ct.getId(), contentExtension, pluginId);
                    if (managerUrl != null) {
                        urlsToRemove.add(managerUrl);
                    }

                    deReg.removeDynamicExtension(ctTypeId, pluginId, contentExtension);
                    ContentTypeRegistry.getDefault().clearEnablementFromPrefStore(ctTypeId);
                }
            } else if (selection[i] instanceof FragmentInstanceData) {
                FragmentDataStore fds = FragmentDataStore.getInstance();
                FragmentInstanceData fi = (FragmentInstanceData) selection[i];

                // This is the last instance unless some other instance object in the store has
                // both the same widget id and the same content type. Example: instances A and B
                // share widget w1 and content type c1 and are both selected. Removing A finds B,
                // so nothing is detached. A is already gone from the store when B is handled, so B
                // counts as last.
                boolean lastWidgetInstance = true;
                FragmentInstanceData[] aFragInstancesData = fds.getAllInstanceData();
                for (int j = 0; j < aFragInstancesData.length; j++) {
                    if (aFragInstancesData[j] != fi) {
                        if (aFragInstancesData[j].getWidgetId().equals(fi.getWidgetId()) &&
                            aFragInstancesData[j].getContentType().equals(fi.getContentType())) {
                            lastWidgetInstance = false;
                        }
                    }
                }
                
                if (lastWidgetInstance) {
                    // Remove content type
                    DynamicExtension dyn;
                    // For the last instance, the content type's extension and the extension of
                    // each recognizer on that content type are taken out of the registry's
                    // tracking maps and lose this widget id; the extensions themselves are not
                    // removed here.
                    dyn = deReg.getDynamicExtension(fi.getContentType(), contentExtension, pluginId);
                    if (dyn != null) {
                        deReg.removeDynamicExtensionFromTrackingMaps(dyn);
                        dyn.removeWidgetId(fi.getWidgetId());
                    }

                    // Also remove associated regexes
                    RegexDescriptor regexes[] = RegexRegistry.getInstance().getDescriptors(fi.getContentType());
                    for (int j = 0; j < regexes.length; j++) {
                        dyn = deReg.getDynamicExtension(regexes[j].getId(), regexExtension, pluginId);
                        if (dyn != null) { 
                            deReg.removeDynamicExtensionFromTrackingMaps(dyn);
                            dyn.removeWidgetId(fi.getWidgetId());
                        }
                    }
                }

                String fiUrl = fi.getManagerUrl();
                if (fiUrl != null) {
                    urlsToRemove.add(fiUrl);
                }
                // The instance is removed from the store, then its popup menu extension under
                // "com.ibm.rcp.toolbox", and a "removedAction" property change is fired for each
                // fragment removed.
                String id = fi.getID();
                fds.removeInstanceData(id);
                deReg.removeDynamicExtension(id, "com.ibm.rcp.toolbox", POPUP_MENU_EXT_ID);
                DynamicExtensionRegistry.getInstance().firePropertyChange("removedAction");
            }
        }

        // Skipped when no element had a manager URL.
        if (urlsToRemove.size() > 0) {
            String[] removedUrls = (String[]) urlsToRemove.toArray(new String[0]);
            FragmentManagement.removeUrlsFromScope(removedUrls, "user.catalog");
        }
       
        FragmentManagement.getWidgetManagementUtil().fireEvent("importConfigComplete", null);
        selection = null;
    }

    /**
     * Shows a Yes/No question on the active shell with Yes as the default; only Yes (index 0)
     * returns true, and any other result, such as No, returns false.
     */
    private boolean shouldRemove() {
        boolean ok = false;
        String[] buttonLabels = { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL };

        MessageDialog md = new MessageDialog(Display.getDefault().getActiveShell(),
                Toolbox.getResourceString("confirm.remove.title"), null, //dialogTitle
                Toolbox.getResourceString("confirm.remove.message"), //dialogMessage
                MessageDialog.QUESTION, buttonLabels, 0); //defaultIndex

        int result = md.open();
        if (result == 0) {
            ok = true;
        }
        return ok;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        if (selection instanceof IStructuredSelection) {
            this.selection = ((IStructuredSelection) selection).toArray();
            // enable starts true, and one element of an unknown kind sets it false for good. For
            // known elements, the check after each pass ANDs in whether the element is removable
            // and allowed. Example: a dynamic, allowed recognizer followed by a non-dynamic
            // content type leaves it false.
            boolean enable = true;
            boolean childWidgets = false;
            for (int i = 0; i < this.selection.length; i++) {
                boolean thisRemoveable = true;
                boolean userRemovedAllowed = true;
                // Widget counts are read only for dynamic recognizers and content types the user
                // may remove; fragment instances never set this.
                boolean childWidget = false;

                if (this.selection[i] instanceof RegexDescriptor) {
                    RegexDescriptor rd = (RegexDescriptor) this.selection[i];
                    thisRemoveable = CreateRecognizerAction.isDynamic(rd.getId());
                    if (thisRemoveable) {
                        userRemovedAllowed = DynamicExtensionRegistry.getInstance().userControlAllowed(rd.getId(),
                                "com.ibm.rcp.annotation.regex.regexTypes", "com.ibm.rcp.toolbox.config", "REMOVE");
                        if (userRemovedAllowed) {
                            childWidget = DynamicExtensionRegistry.getInstance().getWidgetCount(rd.getId(),
                                    "com.ibm.rcp.annotation.regex.regexTypes", "com.ibm.rcp.toolbox.config", "REMOVE") > 0;
                        }
                    }
                } else if (this.selection[i] instanceof IContentType) {
                    IContentType ct = (IContentType) this.selection[i];
                    thisRemoveable = CreateContentTypeAction.isDynamic(ct.getId());
                    if (thisRemoveable) {
                        userRemovedAllowed = DynamicExtensionRegistry.getInstance().userControlAllowed(ct.getId(),
                                "com.ibm.rcp.content.contentTypes", "com.ibm.rcp.toolbox.config",
                                "REMOVE");
                        if (userRemovedAllowed) {
                            childWidget = DynamicExtensionRegistry.getInstance().getWidgetCount(ct.getId(),
                                    "com.ibm.rcp.content.contentTypes", "com.ibm.rcp.toolbox.config", "REMOVE") > 0;
                        }
                    }
                } else if (this.selection[i] instanceof FragmentInstanceData) {
                    FragmentInstanceData fi = (FragmentInstanceData) this.selection[i];
                    if (fi != null) {
                        // Fragment instances decide removability themselves from the "REMOVE"
                        // control.
                        thisRemoveable = fi.userControlAllowed("REMOVE");
                    } else {
                        thisRemoveable = true;
                    }
                } else {
                    enable = false;
                }
                
                if (enable) {
                    enable = (thisRemoveable && userRemovedAllowed);
                }
                
                // Once any element has dependent widgets, childWidgets stays true for the rest of
                // the loop.
                if (!childWidgets) {
                    childWidgets = childWidget;
                }
            }

            action.setEnabled(enable);
            needToWarnUserOnRemove = childWidgets;
            if (!enable) {
                // A disabled action keeps no selection.
                this.selection = null;
            }
        } else {
            // A selection that is not structured disables the action.
            action.setEnabled(false);
        }
    }
}
