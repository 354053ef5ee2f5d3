// Stand-in for Media3's C constants class under the obfuscated name i: only UUID_NIL (a) is used.
package androidx.media3.common;

import java.util.UUID;

public final class i {
    private i() {}

    /** The nil UUID, all bits zero: the scheme of a session that has none. */
    public static final UUID a = new UUID(0L, 0L);
}
