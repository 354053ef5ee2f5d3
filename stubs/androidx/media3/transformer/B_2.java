// Stand-in for the minified Media3 Transformer B_2 (EditedMediaItem.Builder): the media item (a)
// and its effects (f).
package androidx.media3.transformer;

import androidx.media3.common.A_2;

public final class B_2 {
    public A_2.MediaItem a;
    public J_2 f;

    public B_2(A_2.MediaItem mediaItem) {
        this.a = mediaItem;
    }
}
