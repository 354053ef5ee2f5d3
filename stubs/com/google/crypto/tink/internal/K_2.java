// Stand-in for Tink's KeyParser (obfuscated internal.K_2).
package com.google.crypto.tink.internal;

import java.security.GeneralSecurityException;

/** Reads a key from its serialization, given the access token. */
public interface K_2 {
    Object parseKey(Object serialization, Object access) throws GeneralSecurityException;
}
