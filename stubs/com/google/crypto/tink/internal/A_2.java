// Stand-in for Tink's PrimitiveConstructor (obfuscated internal.A_2).
package com.google.crypto.tink.internal;

import java.security.GeneralSecurityException;

/** Builds the primitive of a key. */
public interface A_2 {
    Object c(crypto.KeyMaterial key) throws GeneralSecurityException;
}
