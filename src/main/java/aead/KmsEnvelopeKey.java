/*
 * Holds a KMS envelope key as its parameters and output prefix only, with no key bytes.
 */
package aead;

import bytes.ByteSequence;

import crypto.KeyMaterial;

/** A KMS envelope AEAD key. */
public final class KmsEnvelopeKey extends KeyMaterial {
    public final KmsEnvelopeParameters parameters;
    public final ByteSequence outputPrefix;

    public KmsEnvelopeKey(KmsEnvelopeParameters parameters, ByteSequence outputPrefix) {
        this.parameters = parameters;
        this.outputPrefix = outputPrefix;
    }
}
