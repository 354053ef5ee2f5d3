package ciphers;

import aead.AeadWrapper;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.subtle.Random;

import java.security.GeneralSecurityException;
import java.security.Provider;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** ChaCha20-Poly1305 (12-byte nonce before the ciphertext) from a JCE provider, with the key's output prefix. */
public final class ProviderCipher extends AeadWrapper {
    public ProviderCipher(byte[] key, byte[] outputPrefix, Provider provider) {
        super(chacha(new SecretKeySpec(key, "ChaCha20"), provider), outputPrefix);
    }

    /** A new ChaCha20-Poly1305 cipher from the installed providers; throws when there is none. */
    public static Cipher newCipher() throws GeneralSecurityException {
        return Cipher.getInstance("ChaCha20-Poly1305");
    }

    private static Aead chacha(SecretKeySpec key, Provider provider) {
        return new Aead() {
            @Override
            public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
                byte[] nonce = Random.randBytes(12);
                Cipher cipher = init(Cipher.ENCRYPT_MODE, nonce, associatedData);
                byte[] body = cipher.doFinal(plaintext);
                byte[] out = Arrays.copyOf(nonce, 12 + body.length);
                System.arraycopy(body, 0, out, 12, body.length);
                return out;
            }

            @Override
            public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
                if (ciphertext.length < 12 + 16) throw new GeneralSecurityException("ciphertext too short");
                Cipher cipher = init(Cipher.DECRYPT_MODE, Arrays.copyOf(ciphertext, 12), associatedData);
                return cipher.doFinal(ciphertext, 12, ciphertext.length - 12);
            }

            private Cipher init(int mode, byte[] nonce, byte[] associatedData) throws GeneralSecurityException {
                Cipher cipher = Cipher.getInstance("ChaCha20-Poly1305", provider);
                cipher.init(mode, key, new IvParameterSpec(nonce));
                if (associatedData != null && associatedData.length != 0) cipher.updateAAD(associatedData);
                return cipher;
            }
        };
    }
}
