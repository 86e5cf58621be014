/*
 * Stand-in for the host's toolbox helpers.
 */
package com.ibm.rcp.toolbox.internal.util;

import com.ibm.rcp.toolbox.internal.management.FragmentManagement;

public class FragmentUtils {

    /**
     * Answers from the catalog's policy for the URL.
     */
    public static boolean userControlAllowed(String catalogUrl, String action) {
        return FragmentManagement.userControlAllowed(catalogUrl, action);
    }
}
