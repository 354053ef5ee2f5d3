// Stand-in for code R8 moved into Guava's reflect package (obfuscated reflect.z_2): keeps the map
// entries handed over for each record.
package com.google.common.reflect;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class z_2 {
    public final Map<Object, List<Map.Entry<?, ?>>> entries = new LinkedHashMap<>();

    /** Adds entry to those of record. */
    public synchronized void add(Object record, Map.Entry<?, ?> entry) {
        entries.computeIfAbsent(record, r -> new ArrayList<>()).add(entry);
    }
}
