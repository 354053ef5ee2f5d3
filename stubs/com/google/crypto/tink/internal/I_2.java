// Stand-in for Tink's ParametersParser (obfuscated internal.I_2).
package com.google.crypto.tink.internal;

import java.security.GeneralSecurityException;

/** Reads key parameters from their proto serialization. */
public interface I_2 {
    crypto.KeyParameters a(N_2 serialization) throws GeneralSecurityException;
}
