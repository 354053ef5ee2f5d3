// Stand-in for Tink's ParametersParser, over the project's own key parameters.
package com.google.crypto.tink.internal;

import java.security.GeneralSecurityException;

/** Reads key parameters from their proto serialization. */
public interface KeyParametersParser {
    crypto.KeyParameters parseParameters(N_2 serialization) throws GeneralSecurityException;
}
