/*
 * Stand-in for the host's widget instance: a palette widget wired to a content type, with the
 * action that opens it.
 */
package com.ibm.rcp.toolbox.internal.action;

import com.ibm.rcp.toolbox.WidgetPreference;

import java.util.List;
import java.util.Map;

public class FragmentInstanceData {

    private final String id;
    private final String title;
    private final String widgetId;
    private final String palleteItemId;
    private final String contentType;
    private final String defaultActionType;
    private final String managerUrl;
    private final List controls;
    private final Map wires;
    private final WidgetPreference[] preferences;

    public FragmentInstanceData(String id, String title, String widgetId, String palleteItemId, String contentType,
            String defaultActionType, String managerUrl, List controls, Map wires, WidgetPreference[] preferences) {
        this.id = id;
        this.title = title;
        this.widgetId = widgetId;
        this.palleteItemId = palleteItemId;
        this.contentType = contentType;
        this.defaultActionType = defaultActionType;
        this.managerUrl = managerUrl;
        this.controls = controls;
        this.wires = wires;
        this.preferences = preferences;
    }

    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public String getPalleteItemId() {
        return palleteItemId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getDefaultActionType() {
        return defaultActionType;
    }

    /**
     * Property to method.
     */
    public Map getWires() {
        return wires;
    }

    public WidgetPreference[] getPreferences() {
        return preferences;
    }

    public String getManagerUrl() {
        return managerUrl;
    }

    public boolean userControlAllowed(String action) {
        return controls.contains(action);
    }
}
