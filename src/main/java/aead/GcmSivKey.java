/*
 * Holds an AES-GCM-SIV key as fixed key bytes and an output prefix, with no parameters object.
 */
package aead;

import bytes.ByteSequence;

import crypto.KeyMaterial;

import values.ValueHolder;

/** An AES-GCM-SIV key; keyBytes holds a ByteSequence. */
public final class GcmSivKey extends KeyMaterial {
    public final ValueHolder keyBytes;
    public final ByteSequence outputPrefix;

    public GcmSivKey(ValueHolder keyBytes, ByteSequence outputPrefix) {
        this.keyBytes = keyBytes;
        this.outputPrefix = outputPrefix;
    }
}
