// Stand-in for the minified Media3 Transformer B_2 (EditedMediaItem.Builder): the media item (a)
// and its effects (f).
package androidx.media3.transformer;

import androidx.media3.common.MediaItem;

public final class B_2 {
    public MediaItem a;
    public J_2 f;

    public B_2(MediaItem mediaItem) {
        this.a = mediaItem;
    }
}
