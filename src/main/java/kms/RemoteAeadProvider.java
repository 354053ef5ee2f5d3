package kms;

import java.security.GeneralSecurityException;

/** A key-management service that encrypts with keys it keeps. */
public interface RemoteAeadProvider {
    boolean doesSupport(String keyUri);

    RemoteAead aeadFor(String keyUri) throws GeneralSecurityException;
}
