/*
 * Holds an AES-GCM key as a fixed set of fields set in the constructor: the key bytes holder, the
 * IV and tag parameters, and the output prefix.
 */
package aead;

import bytes.ByteSequence;

import crypto.KeyMaterial;

import values.ValueHolder;

/** An AES-GCM key; keyBytes holds a ByteSequence. */
public final class GcmKey extends KeyMaterial {
    public final ValueHolder keyBytes;
    public final GcmParameters parameters;
    public final ByteSequence outputPrefix;

    public GcmKey(ValueHolder keyBytes, GcmParameters parameters, ByteSequence outputPrefix) {
        this.keyBytes = keyBytes;
        this.parameters = parameters;
        this.outputPrefix = outputPrefix;
    }
}
