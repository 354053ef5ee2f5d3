// Stand-in for a Guava cache part (obfuscated cache.v_2) whose b takes each value it passes on.
package com.google.common.cache;

public final class v_2 {
    public final Sink b;

    public v_2(Sink sink) {
        this.b = sink;
    }

    /** Takes one value. */
    public interface Sink {
        void j(Object value);
    }
}
