// Stand-in for Glide's ArrayPool (Glide is not served).
package com.bumptech.glide.load.engine.bitmap_recycle;

import java.lang.reflect.Array;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/** Reuses arrays by type and length so encoders do not allocate a buffer per call. */
public final class ArrayPool {
    private final Map<String, ArrayDeque<Object>> pool = new HashMap<>();

    /** An array of the given type with at least size elements. */
    public synchronized Object get(int size, Class<?> arrayClass) {
        ArrayDeque<Object> free = pool.get(key(arrayClass, size));
        Object array = free == null ? null : free.poll();
        return array != null ? array : Array.newInstance(arrayClass.getComponentType(), size);
    }

    /** Gives an array back for reuse. */
    public synchronized void put(Object array) {
        pool.computeIfAbsent(key(array.getClass(), Array.getLength(array)), k -> new ArrayDeque<>()).push(array);
    }

    private static String key(Class<?> arrayClass, int size) {
        return arrayClass.getName() + ":" + size;
    }
}
