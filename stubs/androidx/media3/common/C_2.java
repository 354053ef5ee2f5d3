// Stand-in for Media3's MediaItem.ClippingConfiguration (obfuscated C_2): where a media item is
// clipped to start (a, ms).
package androidx.media3.common;

public final class C_2 {
    public final long a;

    public C_2(Builder builder) {
        this.a = builder.a;
    }

    /** A builder holding this configuration's values. */
    public Builder a() {
        Builder builder = new Builder();
        builder.a = a;
        return builder;
    }

    /** The start of a clipping (a, ms); 0 keeps the item from its beginning. */
    public static final class Builder {
        public long a;
    }
}
