// Stand-in for the shaded protobuf GeneratedMessageLite.Builder, as a top-level MessageBuilder.
package com.google.crypto.tink.shaded.protobuf;

import java.util.function.UnaryOperator;

/** Fills message instance: copyOnWrite() before each change, build() to build. */
public class MessageBuilder {
    public Object instance;
    private final UnaryOperator<Object> copier;
    private boolean built;

    public MessageBuilder(Object instance, UnaryOperator<Object> copier) {
        this.instance = instance;
        this.copier = copier;
    }

    /**
     * Copies instance first if it was already handed out by build(), so built messages do not
     * change.
     */
    public void copyOnWrite() {
        if (built) {
            instance = copier.apply(instance);
            built = false;
        }
    }

    /** The message built so far. */
    public Object build() {
        built = true;
        return instance;
    }
}
