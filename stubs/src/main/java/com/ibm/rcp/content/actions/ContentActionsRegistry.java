/*
 * Stand-in for the host's registry of global content actions: the actions of hostdata.txt, each
 * under the plug-in that contributes it, with the content types it applies to.
 */
package com.ibm.rcp.content.actions;

import com.ibm.rcp.host.HostData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

public class ContentActionsRegistry {

    /** Plug-in id to its actions. */
    private final Map actions = new HashMap();

    /** Action to its content type ids. */
    private final Map contentTypes = new HashMap();

    public ContentActionsRegistry() {
        for (Iterator it = HostData.records("action").iterator(); it.hasNext();) {
            String[] f = (String[]) it.next();
            IAction action = new Action(f[2]) {
            };
            action.setId(f[1]);
            List contributed = (List) actions.get(f[0]);
            if (contributed == null) {
                contributed = new ArrayList();
                actions.put(f[0], contributed);
            }
            contributed.add(action);
            contentTypes.put(action, HostData.list(f[3]).toArray(new String[0]));
        }
    }

    public static ContentActionsRegistry getDefault() {
        return (ContentActionsRegistry) HostData.instance(ContentActionsRegistry.class);
    }

    /**
     * The actions that one plug-in contributes.
     */
    public IAction[] getFilteredActions(String pluginId) {
        List contributed = (List) actions.get(pluginId);
        return contributed == null ? new IAction[0] : (IAction[]) contributed.toArray(new IAction[0]);
    }

    public String[] getContentTypes(IAction action) {
        String[] ids = (String[]) contentTypes.get(action);
        return ids == null ? new String[0] : ids;
    }
}
