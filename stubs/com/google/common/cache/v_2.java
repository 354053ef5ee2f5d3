// Stand-in for a Guava cache part (obfuscated cache.v_2) whose sink takes each value it passes on.
package com.google.common.cache;

public final class v_2 {
    public final Sink sink;

    public v_2(Sink sink) {
        this.sink = sink;
    }

    /** Takes one value. */
    public interface Sink {
        void accept(Object value);
    }
}
