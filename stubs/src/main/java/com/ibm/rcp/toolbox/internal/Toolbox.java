/*
 * Stand-in for the host toolbox plug-in's strings.
 */
package com.ibm.rcp.toolbox.internal;

import com.ibm.rcp.host.HostData;

public class Toolbox {

    public static String getResourceString(String key) {
        return HostData.string(key);
    }
}
