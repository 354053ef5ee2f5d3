// Stand-in for Tink's LegacyProtoKey, as project key material: a key known only by its proto
// serialization.
package com.google.crypto.tink.internal;

import java.util.Objects;

public final class LegacyProtoKeyMaterial extends crypto.KeyMaterial {
    public final M_2 serialization;

    private LegacyProtoKeyMaterial(M_2 serialization) {
        this.serialization = serialization;
    }

    /** The key for serialization, which must not be null. */
    public static LegacyProtoKeyMaterial create(M_2 serialization) {
        return new LegacyProtoKeyMaterial(Objects.requireNonNull(serialization));
    }
}
