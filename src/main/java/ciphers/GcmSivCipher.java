package ciphers;

import aead.AeadWrapper;

import com.google.crypto.tink.Aead;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES-GCM-SIV (12-byte nonce before the ciphertext) with the key's output prefix. */
public final class GcmSivCipher extends AeadWrapper {
    /** Associated data used when none is given. */
    public static final byte[] DEFAULT_BYTES = new byte[0];

    public GcmSivCipher(byte[] key, byte[] outputPrefix, CipherSource source) throws GeneralSecurityException {
        super(siv(new SecretKeySpec(key, "AES"), source), outputPrefix);
    }

    /** True when source can make AES-GCM-SIV ciphers. */
    public static boolean isSupported(CipherSource source) {
        return source.newCipher() != null;
    }

    private static Aead siv(SecretKeySpec key, CipherSource source) {
        return new NonceFirstAead() {
            @Override
            Cipher cipher(int mode, byte[] nonce, byte[] associatedData) throws GeneralSecurityException {
                return GcmSivCipher.cipher(source, mode, key, nonce, associatedData);
            }
        };
    }

    private static Cipher cipher(CipherSource source, int mode, SecretKeySpec key, byte[] nonce, byte[] associatedData)
            throws GeneralSecurityException {
        Cipher cipher = source.newCipher();
        if (cipher == null) throw new GeneralSecurityException("AES-GCM-SIV is not available");
        cipher.init(mode, key, new GCMParameterSpec(128, nonce));
        if (associatedData != null && associatedData.length != 0) cipher.updateAAD(associatedData);
        return cipher;
    }
}
