/*
 * Builds Tink's AES-GCM AEAD from the raw key and passes it to AeadWrapper with the output prefix,
 * which is turned from a ByteSequence into a byte array.
 */
package jce;

import aead.AeadWrapper;

import bytes.ByteSequence;

import com.google.crypto.tink.config.internal.TinkFipsUtil;
import com.google.crypto.tink.subtle.AesGcmJce;

import java.security.GeneralSecurityException;

/** AES-GCM (12-byte IV, 16-byte tag) with the key's output prefix. */
public final class GcmCipher extends AeadWrapper {
    public static final TinkFipsUtil.AlgorithmFipsCompatibility FIPS = AesGcmJce.FIPS;

    public GcmCipher(byte[] key, ByteSequence outputPrefix) throws GeneralSecurityException {
        super(new AesGcmJce(key), outputPrefix.toByteArray());
    }
}
