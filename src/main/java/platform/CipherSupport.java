package platform;

import ciphers.CipherSource;

import values.ValueHolder;

/** Holds the shared source of AES-GCM-SIV ciphers. */
public final class CipherSupport {
    private CipherSupport() {}

    public static final ValueHolder holder = new ValueHolder(CipherSource.shared());
}
