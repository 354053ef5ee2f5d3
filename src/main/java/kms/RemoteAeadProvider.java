package kms;

import com.google.crypto.tink.Aead;

import java.security.GeneralSecurityException;

/** A key-management service that encrypts with keys it keeps. */
public interface RemoteAeadProvider {
    boolean doesSupport(String keyUri);

    Aead aeadFor(String keyUri) throws GeneralSecurityException;
}
