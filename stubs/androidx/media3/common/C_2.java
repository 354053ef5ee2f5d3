// Stand-in for Media3's MediaItem.ClippingConfiguration (obfuscated C_2): where a media item is
// clipped, start (a ms, b us) and end (c ms, d us; C.TIME_END_OF_SOURCE for none).
package androidx.media3.common;

public final class C_2 {
    public final long a;
    public final long b;
    public final long c;
    public final long d;

    public C_2(Builder builder) {
        this.a = builder.a;
        this.b = builder.a * 1000L;
        this.c = builder.c;
        this.d = builder.c == C.TIME_END_OF_SOURCE ? C.TIME_END_OF_SOURCE : builder.c * 1000L;
    }

    /** A builder holding this configuration's values. */
    public Builder a() {
        Builder builder = new Builder();
        builder.a = a;
        builder.c = c;
        return builder;
    }

    /** Start (a) and end (c) of a clipping, ms; by default the whole item. */
    public static final class Builder {
        public long a;
        public long c = C.TIME_END_OF_SOURCE;
    }
}
