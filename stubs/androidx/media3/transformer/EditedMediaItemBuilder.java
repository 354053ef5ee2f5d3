// Stand-in for Media3 Transformer's EditedMediaItem.Builder: the media item and its effects.
package androidx.media3.transformer;

import androidx.media3.common.MediaItem;

public final class EditedMediaItemBuilder {
    public MediaItem mediaItem;
    public Effects effects;

    public EditedMediaItemBuilder(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }
}
