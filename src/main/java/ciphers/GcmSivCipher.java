package ciphers;

import aead.AeadWrapper;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.subtle.Random;

import java.security.GeneralSecurityException;
import java.util.Arrays;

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
        return new Aead() {
            @Override
            public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
                byte[] nonce = Random.randBytes(12);
                Cipher cipher = cipher(source, Cipher.ENCRYPT_MODE, key, nonce, associatedData);
                byte[] body = cipher.doFinal(plaintext);
                byte[] out = Arrays.copyOf(nonce, 12 + body.length);
                System.arraycopy(body, 0, out, 12, body.length);
                return out;
            }

            @Override
            public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
                if (ciphertext.length < 12 + 16) throw new GeneralSecurityException("ciphertext too short");
                Cipher cipher = cipher(source, Cipher.DECRYPT_MODE, key, Arrays.copyOf(ciphertext, 12), associatedData);
                return cipher.doFinal(ciphertext, 12, ciphertext.length - 12);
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
