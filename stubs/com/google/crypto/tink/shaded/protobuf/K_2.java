// Stand-in for the shaded protobuf GeneratedMessageLite.Builder (obfuscated K_2).
package com.google.crypto.tink.shaded.protobuf;

import java.util.function.UnaryOperator;

/** Fills message b: k() before each change, h() to build. */
public class K_2 {
    public Object b;
    private final UnaryOperator<Object> copier;
    private boolean built;

    public K_2(Object instance, UnaryOperator<Object> copier) {
        this.b = instance;
        this.copier = copier;
    }

    /** Copies b first if it was already handed out by h(), so built messages do not change. */
    public void k() {
        if (built) {
            b = copier.apply(b);
            built = false;
        }
    }

    /** The message built so far. */
    public Object h() {
        built = true;
        return b;
    }
}
