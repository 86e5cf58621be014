/*
 * Stand-in for the host's content-type registry: the built-in and dynamic content types of
 * hostdata.txt, and those the user creates.
 */
package com.ibm.rcp.content;

import com.ibm.rcp.host.HostData;
import com.ibm.rcp.host.ItemRegistry;

import java.util.Iterator;

public class ContentTypeRegistry extends ItemRegistry {

    public ContentTypeRegistry() {
        for (Iterator it = HostData.records("contentType").iterator(); it.hasNext();) {
            String[] f = (String[]) it.next();
            put(f[0], new ContentType(f[0], f[1], f[2]), Boolean.valueOf(f[3]).booleanValue());
        }
    }

    public static ContentTypeRegistry getDefault() {
        return (ContentTypeRegistry) HostData.instance(ContentTypeRegistry.class);
    }

    /**
     * The content type of that id, or null when there is none.
     */
    public IContentType getContentType(String id) {
        return (IContentType) items.get(id);
    }

    public IContentType[] getContentTypes() {
        return (IContentType[]) items.values().toArray(new IContentType[0]);
    }

    /**
     * Registers a new, enabled content type.
     */
    public IContentType addContentType(String id, String name, String category) {
        IContentType type = new ContentType(id, name, category);
        add(id, type);
        return type;
    }

    private class ContentType implements IContentType {
        private final String id;
        private final String name;
        private final String category;

        ContentType(String id, String name, String category) {
            this.id = id;
            this.name = name;
            this.category = category;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isEnabled() {
            return ContentTypeRegistry.this.isEnabled(id);
        }

        public String getCategory() {
            return category;
        }

        public String toString() {
            return name;
        }
    }
}
