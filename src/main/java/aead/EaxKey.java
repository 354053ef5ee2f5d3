/*
 * Holds an AES-EAX key as a fixed set of fields set in the constructor: the key bytes holder, the
 * IV and tag parameters, and the output prefix.
 */
package aead;

import bytes.ByteSequence;

import crypto.KeyMaterial;

import values.ValueHolder;

/** An AES-EAX key; keyBytes holds a ByteSequence. */
public final class EaxKey extends KeyMaterial {
    public final ValueHolder keyBytes;
    public final EaxParameters parameters;
    public final ByteSequence outputPrefix;

    public EaxKey(ValueHolder keyBytes, EaxParameters parameters, ByteSequence outputPrefix) {
        this.keyBytes = keyBytes;
        this.parameters = parameters;
        this.outputPrefix = outputPrefix;
    }
}
