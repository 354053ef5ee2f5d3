// Stand-in for a Guava collection view (obfuscated collect.h_2) over the map holder backing.
package com.google.common.collect;

public final class h_2 {
    public final Object backing;

    public h_2(Object backing) {
        this.backing = backing;
    }
}
