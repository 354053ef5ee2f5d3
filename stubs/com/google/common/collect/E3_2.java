// Stand-in for a Guava map wrapper (obfuscated collect.E3_2) around map.
package com.google.common.collect;

import java.util.Map;

public final class E3_2<K, V> {
    public final Map<K, V> map;

    public E3_2(Map<K, V> map) {
        this.map = map;
    }
}
