// Stand-in for Tink's ParametersSerializer (obfuscated internal.C_2).
package com.google.crypto.tink.internal;

import java.security.GeneralSecurityException;

/** Writes key parameters as their proto serialization. */
public interface C_2 {
    N_2 g(crypto.KeyParameters parameters) throws GeneralSecurityException;
}
