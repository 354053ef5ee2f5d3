// Stand-in for the minified Media3 Transformer D_2 (EditedMediaItemSequence.Builder): the items
// (a) of one sequence and the track types it may carry.
package androidx.media3.transformer;

import java.util.Set;

public final class D_2 {
    public final ItemsBuilder a = new ItemsBuilder();
    public final Set<?> trackTypes;

    public D_2(Set<?> trackTypes) {
        this.trackTypes = trackTypes;
    }
}
