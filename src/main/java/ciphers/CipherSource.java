package ciphers;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/** Makes AES-GCM-SIV ciphers from the installed providers; kind tells sources apart. */
public final class CipherSource {
    private static final CipherSource SHARED = new CipherSource(0);

    public final int kind;

    public CipherSource(int kind) {
        this.kind = kind;
    }

    public static CipherSource shared() {
        return SHARED;
    }

    /** A new AES-GCM-SIV cipher, or null when no provider implements it. */
    public Cipher newCipher() {
        try {
            return Cipher.getInstance("AES/GCM-SIV/NoPadding");
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
