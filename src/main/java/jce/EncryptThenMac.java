/*
 * Builds an AEAD from any IND-CPA cipher and MAC through Tink's EncryptThenAuthenticate, with tags
 * tagSize bytes long, and passes it with the output prefix to AeadWrapper.
 */
package jce;

import aead.AeadWrapper;

import com.google.crypto.tink.Mac;
import com.google.crypto.tink.subtle.EncryptThenAuthenticate;
import com.google.crypto.tink.subtle.IndCpaCipher;

/** Encrypt-then-MAC AEAD (AES-CTR-HMAC), with the key's output prefix. */
public final class EncryptThenMac extends AeadWrapper {
    public EncryptThenMac(IndCpaCipher cipher, Mac mac, int tagSize, byte[] outputPrefix) {
        super(new EncryptThenAuthenticate(cipher, mac, tagSize), outputPrefix);
    }
}
