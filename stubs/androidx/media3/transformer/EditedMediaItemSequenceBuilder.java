// Stand-in for Media3 Transformer's EditedMediaItemSequence.Builder: the items of one sequence and
// the track types it may carry.
package androidx.media3.transformer;

import java.util.Set;

public final class EditedMediaItemSequenceBuilder {
    public final ItemsBuilder items = new ItemsBuilder();
    public final Set<?> trackTypes;

    public EditedMediaItemSequenceBuilder(Set<?> trackTypes) {
        this.trackTypes = trackTypes;
    }
}
