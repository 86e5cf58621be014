/*
 * Stand-in for the host's widget-management events: the names of the events it fires go to its
 * listeners.
 */
package com.ibm.rcp.toolbox.internal.management;

import com.ibm.rcp.host.HostData;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.IPropertyChangeListener;

public class WidgetManagementUtil {

    private final List listeners = new ArrayList();

    public void fireEvent(String name, Object data) {
        HostData.fire(listeners, data == null ? this : data, name);
    }

    public void addListener(IPropertyChangeListener listener) {
        listeners.add(listener);
    }
}
