package crypto;

import com.google.crypto.tink.Aead;

/** Authenticated encryption with associated data. */
public interface AeadPrimitive extends Aead {
}
