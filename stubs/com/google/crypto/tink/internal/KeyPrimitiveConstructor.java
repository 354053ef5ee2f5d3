// Stand-in for Tink's PrimitiveConstructor, over the project's own key classes.
package com.google.crypto.tink.internal;

import java.security.GeneralSecurityException;

/** Builds the primitive of a key. */
public interface KeyPrimitiveConstructor {
    Object constructPrimitive(crypto.KeyMaterial key) throws GeneralSecurityException;
}
