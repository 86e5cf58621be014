/*
 * Stand-in for the host's dynamic-extension registry: the records of hostdata.txt and of the items
 * the user creates, and the tracking of the widgets that use them.
 */
package com.ibm.rcp.dynamic.extensions;

import com.ibm.rcp.annotation.regex.RegexRegistry;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.host.HostData;
import com.ibm.rcp.host.PropertyChangeSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DynamicExtensionRegistry extends PropertyChangeSource {

    public static final String CONTENT_TYPES = "com.ibm.rcp.content.contentTypes";

    public static final String REGEX_TYPES = "com.ibm.rcp.annotation.regex.regexTypes";

    private final Map records = new HashMap();

    /** Widget id to the records that widget uses. */
    private final Map tracking = new HashMap();

    public DynamicExtensionRegistry() {
        for (Iterator it = HostData.records("dynamic").iterator(); it.hasNext();) {
            String[] f = (String[]) it.next();
            register(new DynamicExtension(f[0], f[1], f[2], f[3], HostData.list(f[4]), HostData.list(f[5])));
        }
    }

    public static DynamicExtensionRegistry getInstance() {
        return (DynamicExtensionRegistry) HostData.instance(DynamicExtensionRegistry.class);
    }

    private static String key(String id, String extensionPoint, String pluginId) {
        return id + '|' + extensionPoint + '|' + pluginId;
    }

    /**
     * Records a dynamic extension and tracks the widgets that hang on it.
     */
    public void register(DynamicExtension dyn) {
        records.put(key(dyn.id, dyn.extensionPoint, dyn.pluginId), dyn);
        for (Iterator it = dyn.widgetIds.iterator(); it.hasNext();) {
            Object widgetId = it.next();
            List used = (List) tracking.get(widgetId);
            if (used == null) {
                used = new ArrayList();
                tracking.put(widgetId, used);
            }
            used.add(dyn);
        }
    }

    /**
     * The registry's own prompt, for items that widgets still use.
     */
    public boolean askToControlExtensions(String action) {
        return MessageDialog.openQuestion(Display.getDefault().getActiveShell(), HostData.string("control.title"),
                HostData.string("control." + action));
    }

    public boolean userControlAllowed(String id, String extensionPoint, String pluginId, String action) {
        DynamicExtension dyn = getDynamicExtension(id, extensionPoint, pluginId);
        return dyn != null && dyn.controls.contains(action);
    }

    /**
     * How many tracked widgets use the extension.
     */
    public int getWidgetCount(String id, String extensionPoint, String pluginId, String action) {
        DynamicExtension dyn = getDynamicExtension(id, extensionPoint, pluginId);
        int count = 0;
        for (Iterator it = tracking.values().iterator(); dyn != null && it.hasNext();) {
            if (((List) it.next()).contains(dyn)) {
                count++;
            }
        }
        return count;
    }

    public String getManagerUrl(String id, String extensionPoint, String pluginId) {
        DynamicExtension dyn = getDynamicExtension(id, extensionPoint, pluginId);
        return dyn == null ? null : dyn.managerUrl;
    }

    public DynamicExtension getDynamicExtension(String id, String extensionPoint, String pluginId) {
        return (DynamicExtension) records.get(key(id, extensionPoint, pluginId));
    }

    /**
     * Removes the extension, and its content type or recognizer from that registry.
     */
    public void removeDynamicExtension(String id, String pluginId, String extensionPoint) {
        DynamicExtension dyn = (DynamicExtension) records.remove(key(id, extensionPoint, pluginId));
        if (dyn == null) {
            return;
        }
        removeDynamicExtensionFromTrackingMaps(dyn);
        if (CONTENT_TYPES.equals(extensionPoint)) {
            ContentTypeRegistry.getDefault().remove(id);
        } else if (REGEX_TYPES.equals(extensionPoint)) {
            RegexRegistry.getInstance().remove(id);
        }
    }

    public void removeDynamicExtensionFromTrackingMaps(DynamicExtension dyn) {
        for (Iterator it = tracking.values().iterator(); it.hasNext();) {
            ((List) it.next()).remove(dyn);
        }
    }
}
