/*
 * Builds Tink's AES-EAX AEAD from the key and IV size, then hands it and the key's output prefix
 * to AeadWrapper.
 */
package jce;

import aead.AeadWrapper;

import com.google.crypto.tink.config.internal.TinkFipsUtil;
import com.google.crypto.tink.subtle.AesEaxJce;

import java.security.GeneralSecurityException;

/** AES-EAX with the key's output prefix. */
public final class EaxCipher extends AeadWrapper {
    public static final TinkFipsUtil.AlgorithmFipsCompatibility FIPS = AesEaxJce.FIPS;

    public EaxCipher(byte[] key, byte[] outputPrefix, int ivSize) throws GeneralSecurityException {
        super(new AesEaxJce(key, ivSize), outputPrefix);
    }
}
