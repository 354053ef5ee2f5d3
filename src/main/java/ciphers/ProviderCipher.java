package ciphers;

import aead.AeadWrapper;

import com.google.crypto.tink.Aead;

import java.security.GeneralSecurityException;
import java.security.Provider;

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
        return new NonceFirstAead() {
            @Override
            Cipher cipher(int mode, byte[] nonce, byte[] associatedData) throws GeneralSecurityException {
                Cipher cipher = Cipher.getInstance("ChaCha20-Poly1305", provider);
                cipher.init(mode, key, new IvParameterSpec(nonce));
                if (associatedData != null && associatedData.length != 0) cipher.updateAAD(associatedData);
                return cipher;
            }
        };
    }
}
