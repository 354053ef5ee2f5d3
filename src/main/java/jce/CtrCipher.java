/*
 * Adapts Tink's AES-CTR cipher to IndCpaCipher by passing every call to one AesCtrJceCipher built
 * from the key and IV size. It encrypts without authentication, so it suits the cipher half of an
 * encrypt-then-MAC AEAD.
 */
package jce;

import com.google.crypto.tink.config.internal.TinkFipsUtil;
import com.google.crypto.tink.subtle.AesCtrJceCipher;
import com.google.crypto.tink.subtle.IndCpaCipher;

import java.security.GeneralSecurityException;

/** AES-CTR with a random IV of ivSize bytes. */
public final class CtrCipher implements IndCpaCipher {
    public static final TinkFipsUtil.AlgorithmFipsCompatibility FIPS = AesCtrJceCipher.FIPS;

    private final AesCtrJceCipher cipher;

    public CtrCipher(byte[] key, int ivSize) throws GeneralSecurityException {
        this.cipher = new AesCtrJceCipher(key, ivSize);
    }

    @Override
    public byte[] encrypt(byte[] plaintext) throws GeneralSecurityException {
        // A fresh random IV is written before the ciphertext, and decrypt reads it back from
        // there.
        return cipher.encrypt(plaintext);
    }

    @Override
    public byte[] decrypt(byte[] ciphertext) throws GeneralSecurityException {
        return cipher.decrypt(ciphertext);
    }
}
