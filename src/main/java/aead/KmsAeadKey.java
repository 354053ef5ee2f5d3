/*
 * Holds a KMS AEAD key as its parameters and output prefix only, with no key bytes.
 */
package aead;

import bytes.ByteSequence;

import crypto.KeyMaterial;

/** A KMS AEAD key. */
public final class KmsAeadKey extends KeyMaterial {
    public final LegacyKmsAeadParameters parameters;
    public final ByteSequence outputPrefix;

    public KmsAeadKey(LegacyKmsAeadParameters parameters, ByteSequence outputPrefix) {
        this.parameters = parameters;
        this.outputPrefix = outputPrefix;
    }
}
