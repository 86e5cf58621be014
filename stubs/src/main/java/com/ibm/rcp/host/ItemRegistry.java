/*
 * Stand-in for what the host's content-type and recognizer registries share: their items by id,
 * each item's enablement saved in a preference store over its built-in default, and the update
 * listeners that hear every change.
 */
package com.ibm.rcp.host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ItemRegistry {

    protected final Map items = new LinkedHashMap();

    private final Map defaults = new HashMap();

    private final Map prefStore = new HashMap();

    private final List listeners = new ArrayList();

    protected void put(String id, Object item, boolean enabledByDefault) {
        items.put(id, item);
        defaults.put(id, Boolean.valueOf(enabledByDefault));
    }

    /**
     * Adds a new item, enabled, and tells the listeners.
     */
    protected void add(String id, Object item) {
        put(id, item, true);
        fireUpdate();
    }

    /**
     * Removes an item and tells the listeners; an unknown id changes nothing.
     */
    public void remove(String id) {
        if (items.remove(id) != null) {
            defaults.remove(id);
            fireUpdate();
        }
    }

    /**
     * The saved state of the item, else its default; false for an unknown id.
     */
    public boolean isEnabled(String id) {
        Boolean saved = (Boolean) prefStore.get(id);
        if (saved == null) {
            saved = (Boolean) defaults.get(id);
        }
        return saved != null && saved.booleanValue();
    }

    public void setEnabled(String id, boolean enabled) {
        if (items.containsKey(id)) {
            prefStore.put(id, Boolean.valueOf(enabled));
            fireUpdate();
        }
    }

    public void clearEnablementFromPrefStore(String id) {
        prefStore.remove(id);
    }

    public void addUpdateListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeUpdateListener(Runnable listener) {
        listeners.remove(listener);
    }

    public void fireUpdate() {
        Object[] copy = listeners.toArray();
        for (int i = 0; i < copy.length; i++) {
            ((Runnable) copy[i]).run();
        }
    }

    /**
     * A free id for a new item: the prefix and the name's letters and digits, with a number
     * added when that id is taken.
     */
    public String newId(String prefix, String name) {
        String base = prefix + name.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
        String id = base;
        for (int n = 2; items.containsKey(id); n++) {
            id = base + n;
        }
        return id;
    }
}
