/*
 * Stand-in for the host's recognizer: a regular expression that finds text of one content type.
 */
package com.ibm.rcp.annotation.regex;

public class RegexDescriptor {

    private final RegexRegistry registry;
    private final String id;
    private final String name;
    private final String match;
    private final String contentTypeId;

    RegexDescriptor(RegexRegistry registry, String id, String name, String match, String contentTypeId) {
        this.registry = registry;
        this.id = id;
        this.name = name;
        this.match = match;
        this.contentTypeId = contentTypeId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMatch() {
        return match;
    }

    public String getContentTypeId() {
        return contentTypeId;
    }

    public boolean isEnabled() {
        return registry.isEnabled(id);
    }

    public String toString() {
        return name;
    }
}
