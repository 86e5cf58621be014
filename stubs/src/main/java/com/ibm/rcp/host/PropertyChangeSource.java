/*
 * Stand-in for what the host's stores and registries share: property-change listeners that hear
 * the name of each change.
 */
package com.ibm.rcp.host;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class PropertyChangeSource {

    private final List listeners = new ArrayList();

    public void firePropertyChange(String property) {
        Object[] copy = listeners.toArray();
        for (int i = 0; i < copy.length; i++) {
            ((IPropertyChangeListener) copy[i]).propertyChange(new PropertyChangeEvent(this, property, null, null));
        }
    }

    public void addPropertyChangeListener(IPropertyChangeListener listener) {
        listeners.add(listener);
    }

    public void removePropertyChangeListener(IPropertyChangeListener listener) {
        listeners.remove(listener);
    }
}
