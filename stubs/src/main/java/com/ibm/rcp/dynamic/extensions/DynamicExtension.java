/*
 * Stand-in for the host's record of a dynamic extension: an item that the user or a catalog added
 * at run time, the widgets that hang on it and the user controls it allows.
 */
package com.ibm.rcp.dynamic.extensions;

import java.util.List;

public class DynamicExtension {

    final String id;
    final String extensionPoint;
    final String pluginId;
    final String managerUrl;
    final List widgetIds;
    final List controls;

    public DynamicExtension(String id, String extensionPoint, String pluginId, String managerUrl, List widgetIds,
            List controls) {
        this.id = id;
        this.extensionPoint = extensionPoint;
        this.pluginId = pluginId;
        this.managerUrl = managerUrl;
        this.widgetIds = widgetIds;
        this.controls = controls;
    }

    public void removeWidgetId(String widgetId) {
        widgetIds.remove(widgetId);
    }
}
