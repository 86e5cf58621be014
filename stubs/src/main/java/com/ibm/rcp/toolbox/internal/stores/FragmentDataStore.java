/*
 * Stand-in for the host's store of widget instances: the instances of hostdata.txt.
 */
package com.ibm.rcp.toolbox.internal.stores;

import com.ibm.rcp.host.HostData;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.internal.action.FragmentInstanceData;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FragmentDataStore {

    private final Map instances = new LinkedHashMap();

    public FragmentDataStore() {
        for (Iterator it = HostData.records("instance").iterator(); it.hasNext();) {
            String[] f = (String[]) it.next();
            Map wires = new LinkedHashMap();
            for (Iterator w = HostData.list(f[8]).iterator(); w.hasNext();) {
                String[] wire = ((String) w.next()).split("=", 2);
                wires.put(wire[0], wire[1]);
            }
            List prefs = HostData.list(f[9]);
            WidgetPreference[] preferences = new WidgetPreference[prefs.size()];
            for (int i = 0; i < preferences.length; i++) {
                String[] pref = ((String) prefs.get(i)).split("=", 2);
                preferences[i] = new WidgetPreference(pref[0], pref[1]);
            }
            instances.put(f[0], new FragmentInstanceData(f[0], f[1], f[2], f[3], f[4], f[5], f[6],
                    HostData.list(f[7]), wires, preferences));
        }
    }

    public static FragmentDataStore getInstance() {
        return (FragmentDataStore) HostData.instance(FragmentDataStore.class);
    }

    public FragmentInstanceData[] getAllInstanceData() {
        return (FragmentInstanceData[]) instances.values().toArray(new FragmentInstanceData[0]);
    }

    /**
     * Removes an instance; the palette's listeners hear removedAction.
     */
    public void removeInstanceData(String id) {
        if (instances.remove(id) != null) {
            PalleteStore.getInstance().firePropertyChange("removedAction");
        }
    }
}
