/*
 * Stand-in for the host platform's stored state: every stand-in of stubs/ reads its items from
 * hostdata.txt beside it, and keeps one shared instance of each registry and store here.
 */
package com.ibm.rcp.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class HostData {

    private static List lines;

    private static final Map instances = new HashMap();

    private HostData() {
    }

    /**
     * The records of one kind, each as its fields after the kind. Empty fields are kept.
     */
    public static synchronized List records(String kind) {
        if (lines == null) {
            lines = read();
        }
        List result = new ArrayList();
        for (Iterator it = lines.iterator(); it.hasNext();) {
            String[] fields = ((String) it.next()).split("\\|", -1);
            if (fields[0].equals(kind)) {
                result.add(Arrays.asList(fields).subList(1, fields.length).toArray(new String[0]));
            }
        }
        return result;
    }

    private static List read() {
        List result = new ArrayList();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    HostData.class.getResourceAsStream("/hostdata.txt"), "UTF-8"));
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    if (line.length() > 0 && !line.startsWith("#")) {
                        result.add(line);
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("hostdata.txt cannot be read", e);
        }
        return result;
    }

    /**
     * A comma-separated field as a list; an empty field gives an empty list.
     */
    public static List list(String field) {
        List result = new ArrayList();
        if (field.length() > 0) {
            result.addAll(Arrays.asList(field.split(",", -1)));
        }
        return result;
    }

    /**
     * The host's own text for a key, or the key when there is none.
     */
    public static String string(String key) {
        for (Iterator it = records("string").iterator(); it.hasNext();) {
            String[] fields = (String[]) it.next();
            if (fields[0].equals(key)) {
                return fields[1];
            }
        }
        return key;
    }

    /**
     * The shared instance of a registry or store, made from the data on first use.
     */
    public static synchronized Object instance(Class type) {
        Object instance = instances.get(type);
        if (instance == null) {
            try {
                instance = type.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(type.getName(), e);
            }
            instances.put(type, instance);
        }
        return instance;
    }

    /**
     * Drops every shared instance, so that each is made anew from the data.
     */
    public static synchronized void reset() {
        instances.clear();
    }
}
