/*
 * Stand-in for the host's widget management and its catalog: each catalog scope holds URLs, and
 * allows the user controls given for that scope in hostdata.txt to every URL it holds.
 */
package com.ibm.rcp.toolbox.internal.management;

import com.ibm.rcp.host.HostData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FragmentManagement {

    private final WidgetManagementUtil util = new WidgetManagementUtil();

    /** Scope to the URLs it holds. */
    private final Map scopes = new HashMap();

    /** Scope to the user controls it allows. */
    private final Map policies = new HashMap();

    public FragmentManagement() {
        for (Iterator it = HostData.records("scope").iterator(); it.hasNext();) {
            String[] f = (String[]) it.next();
            scopes.put(f[0], new HashSet());
            policies.put(f[0], HostData.list(f[1]));
        }
        for (Iterator it = HostData.records("catalog").iterator(); it.hasNext();) {
            String[] f = (String[]) it.next();
            ((Set) scopes.get(f[1])).add(f[0]);
        }
    }

    private static FragmentManagement catalog() {
        return (FragmentManagement) HostData.instance(FragmentManagement.class);
    }

    public static WidgetManagementUtil getWidgetManagementUtil() {
        return catalog().util;
    }

    public static void removeUrlsFromScope(String[] urls, String scope) {
        Set held = (Set) catalog().scopes.get(scope);
        if (held != null) {
            held.removeAll(Arrays.asList(urls));
        }
    }

    /**
     * True when a scope that holds the URL allows the control.
     */
    public static boolean userControlAllowed(String url, String action) {
        FragmentManagement catalog = catalog();
        for (Iterator it = catalog.scopes.entrySet().iterator(); it.hasNext();) {
            Map.Entry scope = (Map.Entry) it.next();
            if (((Set) scope.getValue()).contains(url)
                    && ((List) catalog.policies.get(scope.getKey())).contains(action)) {
                return true;
            }
        }
        return false;
    }
}
