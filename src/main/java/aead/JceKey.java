/*
 * Holds a ChaCha20-Poly1305 key as fixed key bytes and an output prefix, with no parameters
 * object.
 */
package aead;

import bytes.ByteSequence;

import crypto.KeyMaterial;

import values.ValueHolder;

/** A ChaCha20-Poly1305 key; keyBytes holds a ByteSequence. */
public final class JceKey extends KeyMaterial {
    public final ValueHolder keyBytes;
    public final ByteSequence outputPrefix;

    public JceKey(ValueHolder keyBytes, ByteSequence outputPrefix) {
        this.keyBytes = keyBytes;
        this.outputPrefix = outputPrefix;
    }
}
