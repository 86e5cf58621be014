/*
 * Stand-in for the host's palette widget: a widget of the toolbox palette, from its catalog.
 */
package com.ibm.rcp.toolbox;

public class Widget {

    private final String id;
    private final String title;
    private final String catalogUrl;

    public Widget(String id, String title, String catalogUrl) {
        this.id = id;
        this.title = title;
        this.catalogUrl = catalogUrl;
    }

    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCatalogUrl() {
        return catalogUrl;
    }
}
