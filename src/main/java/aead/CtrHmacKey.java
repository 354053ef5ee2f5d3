/*
 * Holds an AES-CTR-HMAC key as a fixed set of fields set in the constructor. The AES and HMAC key
 * bytes are kept in separate holders, next to the parameters and the output prefix.
 */
package aead;

import bytes.ByteSequence;

import crypto.KeyMaterial;

import values.ValueHolder;

/** An AES-CTR-HMAC key; the key bytes are ByteSequence values. */
public final class CtrHmacKey extends KeyMaterial {
    public final ValueHolder aesKeyBytes;
    public final ValueHolder hmacKeyBytes;
    public final CtrHmacParameters parameters;
    public final ByteSequence outputPrefix;

    public CtrHmacKey(ValueHolder aesKeyBytes, ValueHolder hmacKeyBytes, CtrHmacParameters parameters, ByteSequence outputPrefix) {
        this.aesKeyBytes = aesKeyBytes;
        this.hmacKeyBytes = hmacKeyBytes;
        this.parameters = parameters;
        this.outputPrefix = outputPrefix;
    }
}
