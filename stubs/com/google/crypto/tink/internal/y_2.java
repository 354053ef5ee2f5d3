// Stand-in for Tink's OutputPrefixUtil (obfuscated internal.y_2); its values are the prefixes.
package com.google.crypto.tink.internal;

import java.nio.ByteBuffer;

/** The bytes put before a ciphertext to name the key: none, legacy (0x00 + id) or Tink (0x01 + id). */
public final class y_2 {
    /** No prefix. */
    public static final y_2 a = new y_2(new byte[0]);

    private final byte[] bytes;

    private y_2(byte[] bytes) {
        this.bytes = bytes;
    }

    /** The legacy/crunchy prefix of key id. */
    public static y_2 a(Integer id) {
        return new y_2(ByteBuffer.allocate(5).put((byte) 0).putInt(id).array());
    }

    /** The Tink prefix of key id. */
    public static y_2 b(Integer id) {
        return new y_2(ByteBuffer.allocate(5).put((byte) 1).putInt(id).array());
    }

    /** The prefix bytes. */
    public byte[] b() {
        return bytes.clone();
    }
}
