/*
 * Stand-in for the host's widget-management events: the names of the events it fires go to its
 * listeners.
 */
package com.ibm.rcp.toolbox.internal.management;

import com.ibm.rcp.host.PropertyChangeSource;

public class WidgetManagementUtil extends PropertyChangeSource {

    public void fireEvent(String name, Object data) {
        firePropertyChange(name);
    }
}
