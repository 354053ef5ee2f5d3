// Stand-in for Tink's ParametersSerializer, over the project's own key parameters.
package com.google.crypto.tink.internal;

import java.security.GeneralSecurityException;

/** Writes key parameters as their proto serialization. */
public interface KeyParametersSerializer {
    N_2 serializeParameters(crypto.KeyParameters parameters) throws GeneralSecurityException;
}
