// Stand-in for Tink's LegacyProtoKey (obfuscated internal.l_2): a key known only by its proto
// serialization a.
package com.google.crypto.tink.internal;

import java.util.Objects;

public final class l_2 extends crypto.KeyMaterial {
    public final M_2 a;

    private l_2(M_2 serialization) {
        this.a = serialization;
    }

    /** The key for serialization, which must not be null. */
    public static l_2 d(M_2 serialization) {
        return new l_2(Objects.requireNonNull(serialization));
    }
}
