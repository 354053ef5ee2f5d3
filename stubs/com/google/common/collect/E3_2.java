// Stand-in for a Guava map wrapper (obfuscated collect.E3_2) around the map e.
package com.google.common.collect;

import java.util.Map;

public final class E3_2<K, V> {
    public final Map<K, V> e;

    public E3_2(Map<K, V> map) {
        this.e = map;
    }
}
