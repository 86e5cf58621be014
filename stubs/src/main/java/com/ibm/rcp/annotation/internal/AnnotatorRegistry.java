/*
 * Stand-in for the host's annotator registry: the annotators of hostdata.txt.
 */
package com.ibm.rcp.annotation.internal;

import com.ibm.rcp.host.HostData;

import java.util.List;

public class AnnotatorRegistry {

    private final AnnotatorDescriptor[] descriptors;

    public AnnotatorRegistry() {
        List records = HostData.records("annotator");
        descriptors = new AnnotatorDescriptor[records.size()];
        for (int i = 0; i < descriptors.length; i++) {
            String[] f = (String[]) records.get(i);
            descriptors[i] = new AnnotatorDescriptor(f[0], f[1], f[2], Boolean.valueOf(f[3]).booleanValue(),
                    Boolean.valueOf(f[4]).booleanValue());
        }
    }

    public static AnnotatorRegistry getInstance() {
        return (AnnotatorRegistry) HostData.instance(AnnotatorRegistry.class);
    }

    public AnnotatorDescriptor[] getDescriptors() {
        return descriptors;
    }
}
