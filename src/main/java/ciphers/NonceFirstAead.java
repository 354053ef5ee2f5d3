package ciphers;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.subtle.Random;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;

/** An AEAD whose ciphertext is a random 12-byte nonce, then the cipher's output with its 16-byte tag. */
abstract class NonceFirstAead implements Aead {
    /** A cipher set up for mode with the nonce and the associated data. */
    abstract Cipher cipher(int mode, byte[] nonce, byte[] associatedData) throws GeneralSecurityException;

    @Override
    public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
        byte[] nonce = Random.randBytes(12);
        byte[] body = cipher(Cipher.ENCRYPT_MODE, nonce, associatedData).doFinal(plaintext);
        byte[] out = Arrays.copyOf(nonce, 12 + body.length);
        System.arraycopy(body, 0, out, 12, body.length);
        return out;
    }

    @Override
    public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        if (ciphertext.length < 12 + 16) throw new GeneralSecurityException("ciphertext too short");
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(ciphertext, 12), associatedData);
        return cipher.doFinal(ciphertext, 12, ciphertext.length - 12);
    }
}
