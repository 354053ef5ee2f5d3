// Stand-in for Tink's holder of a secret key access token (obfuscated internal.L_2).
package com.google.crypto.tink.internal;

/** Hands out the access token a key parser needs. */
public final class L_2 {
    private final Object access;

    public L_2(Object access) {
        this.access = access;
    }

    public Object access() {
        return access;
    }
}
