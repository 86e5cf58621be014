/*
 * Stand-in for the host's widget preference: a property that a widget instance can be wired to.
 */
package com.ibm.rcp.toolbox;

public class WidgetPreference {

    private final String name;
    private final String displayName;

    public WidgetPreference(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }
}
