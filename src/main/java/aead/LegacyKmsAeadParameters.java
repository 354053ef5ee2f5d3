package aead;

import crypto.KeyParameters;

/** A KMS AEAD key: the remote key's URI and whether ciphertexts carry a Tink prefix. */
public final class LegacyKmsAeadParameters extends KeyParameters {
    public final String keyUri;
    public final Variant variant;

    public LegacyKmsAeadParameters(String keyUri, Variant variant) {
        this.keyUri = keyUri;
        this.variant = variant;
    }

    /** Tink prefix, or none. */
    public enum Variant {
        TINK,
        NO_PREFIX
    }
}
