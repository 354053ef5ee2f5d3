// Stand-in for Media3 Transformer's EditedMediaItem: a media item with its effects; buildUpon()
// starts a builder from it.
package androidx.media3.transformer;

import androidx.media3.common.MediaItem;

public final class EditedMediaItem {
    public final MediaItem mediaItem;
    public final Effects effects;

    public EditedMediaItem(EditedMediaItemBuilder builder) {
        this.mediaItem = builder.mediaItem;
        this.effects = builder.effects;
    }

    public EditedMediaItemBuilder buildUpon() {
        EditedMediaItemBuilder builder = new EditedMediaItemBuilder(mediaItem);
        builder.effects = effects;
        return builder;
    }
}
