/*
 * Stand-in for the host's annotator: an engine of the text analysis that marks text of some types.
 */
package com.ibm.rcp.annotation.internal;

import com.ibm.rcp.annotation.regex.RegexRegistry;

public class AnnotatorDescriptor {

    private final String id;
    private final String name;
    private final String types;
    private final boolean enablementLocked;
    private boolean enabled;

    AnnotatorDescriptor(String id, String name, String types, boolean enabled, boolean enablementLocked) {
        this.id = id;
        this.name = name;
        this.types = types;
        this.enabled = enabled;
        this.enablementLocked = enablementLocked;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTypes() {
        return types;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Switches the annotator. The recognizers run in the same text analysis, so the recognizer
     * registry's listeners hear of the change.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        RegexRegistry.getInstance().fireUpdate();
    }

    public boolean isEnablementLocked() {
        return enablementLocked;
    }

    public String toString() {
        return name;
    }
}
