// Stand-in for the minified Media3 Transformer C_2 (EditedMediaItem): a media item (a) with its
// effects; a() starts a builder from it.
package androidx.media3.transformer;

import androidx.media3.common.MediaItem;

public final class C_2 {
    public final MediaItem a;
    public final J_2 effects;

    public C_2(B_2 builder) {
        this.a = builder.a;
        this.effects = builder.f;
    }

    public B_2 a() {
        B_2 builder = new B_2(a);
        builder.f = effects;
        return builder;
    }
}
