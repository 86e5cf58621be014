/*
 * Stand-in for the host's toolbox palette: the widgets of hostdata.txt.
 */
package com.ibm.rcp.toolbox.internal.stores;

import com.ibm.rcp.host.HostData;
import com.ibm.rcp.host.PropertyChangeSource;
import com.ibm.rcp.toolbox.Widget;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PalleteStore extends PropertyChangeSource {

    private final Map items = new LinkedHashMap();

    public PalleteStore() {
        for (Iterator it = HostData.records("widget").iterator(); it.hasNext();) {
            String[] f = (String[]) it.next();
            items.put(f[0], new Widget(f[0], f[1], f[2]));
        }
    }

    public static PalleteStore getInstance() {
        return (PalleteStore) HostData.instance(PalleteStore.class);
    }

    public Widget[] getPalleteItems() {
        return (Widget[]) items.values().toArray(new Widget[0]);
    }

    /**
     * The widget of that id, or null when the palette has none.
     */
    public Widget getPalleteItem(String id) {
        return (Widget) items.get(id);
    }

    public void removeItems(Widget[] widgets) {
        for (int i = 0; i < widgets.length; i++) {
            items.remove(widgets[i].getID());
        }
        firePropertyChange("itemsRemoved");
    }
}
