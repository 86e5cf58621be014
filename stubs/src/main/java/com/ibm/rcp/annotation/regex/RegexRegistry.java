/*
 * Stand-in for the host's recognizer registry: the built-in and dynamic recognizers of
 * hostdata.txt, and those the user creates.
 */
package com.ibm.rcp.annotation.regex;

import com.ibm.rcp.host.HostData;
import com.ibm.rcp.host.ItemRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RegexRegistry extends ItemRegistry {

    public RegexRegistry() {
        for (Iterator it = HostData.records("recognizer").iterator(); it.hasNext();) {
            String[] f = (String[]) it.next();
            put(f[0], new RegexDescriptor(this, f[0], f[1], f[2], f[3]), Boolean.valueOf(f[4]).booleanValue());
        }
    }

    public static RegexRegistry getInstance() {
        return (RegexRegistry) HostData.instance(RegexRegistry.class);
    }

    public RegexDescriptor[] getDescriptors() {
        return (RegexDescriptor[]) items.values().toArray(new RegexDescriptor[0]);
    }

    /**
     * The recognizers of one content type.
     */
    public RegexDescriptor[] getDescriptors(String contentTypeId) {
        List result = new ArrayList();
        for (Iterator it = items.values().iterator(); it.hasNext();) {
            RegexDescriptor descriptor = (RegexDescriptor) it.next();
            if (descriptor.getContentTypeId().equals(contentTypeId)) {
                result.add(descriptor);
            }
        }
        return (RegexDescriptor[]) result.toArray(new RegexDescriptor[0]);
    }

    /**
     * The enabled recognizers.
     */
    public List getEnabledItems() {
        List result = new ArrayList();
        for (Iterator it = items.values().iterator(); it.hasNext();) {
            RegexDescriptor descriptor = (RegexDescriptor) it.next();
            if (descriptor.isEnabled()) {
                result.add(descriptor);
            }
        }
        return result;
    }

    /**
     * Registers a new, enabled recognizer.
     */
    public RegexDescriptor addDescriptor(String id, String name, String match, String contentTypeId) {
        RegexDescriptor descriptor = new RegexDescriptor(this, id, name, match, contentTypeId);
        add(id, descriptor);
        return descriptor;
    }
}
