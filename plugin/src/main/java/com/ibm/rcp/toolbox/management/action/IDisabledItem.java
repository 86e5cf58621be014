package com.ibm.rcp.toolbox.management.action;

/**
 * Meaning comes only from implementing it, so test for it with instanceof.
 */
public interface IDisabledItem {
    // No methods to implement - simply a marker interface
    
}
