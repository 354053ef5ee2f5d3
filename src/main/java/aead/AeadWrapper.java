/*
 * Puts a fixed key prefix in front of each ciphertext from an inner AEAD, and checks and strips
 * that prefix before decrypting. Both constructors keep a copy of the prefix, so later changes to
 * the caller's array do not change the output.
 */
package aead;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.subtle.ChaCha20Poly1305;

import java.security.GeneralSecurityException;
import java.util.Arrays;

/** An AEAD whose ciphertexts start with a key prefix; kind 2 is pure-Java ChaCha20-Poly1305. */
public class AeadWrapper implements Aead {
    private final Aead inner;
    private final byte[] prefix;

    public AeadWrapper(Aead inner, byte[] prefix) {
        this.inner = inner;
        this.prefix = prefix.clone();
    }

    public AeadWrapper(byte[] key, byte[] prefix, int kind) throws GeneralSecurityException {
        this(new ChaCha20Poly1305(key), prefix);
    }

    @Override
    public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
        byte[] ciphertext = inner.encrypt(plaintext, associatedData);
        // Copying the prefix to the full length leaves room for the ciphertext after it. For
        // example, a 5-byte prefix and a 28-byte ciphertext give 33 bytes.
        byte[] out = Arrays.copyOf(prefix, prefix.length + ciphertext.length);
        System.arraycopy(ciphertext, 0, out, prefix.length, ciphertext.length);
        return out;
    }

    @Override
    public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        // A short input would be zero-padded by copyOf and could match, so the length check runs
        // first. Inputs with the wrong prefix are rejected before the inner AEAD sees them.
        if (ciphertext.length < prefix.length
                || !Arrays.equals(Arrays.copyOf(ciphertext, prefix.length), prefix)) {
            throw new GeneralSecurityException("Decryption failed (OutputPrefix mismatch)");
        }
        return inner.decrypt(Arrays.copyOfRange(ciphertext, prefix.length, ciphertext.length), associatedData);
    }
}
