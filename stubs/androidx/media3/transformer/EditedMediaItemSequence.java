// Stand-in for Media3 Transformer's EditedMediaItemSequence: the edited items played one after
// another.
package androidx.media3.transformer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EditedMediaItemSequence {
    public final List<Object> editedMediaItems;

    public EditedMediaItemSequence(EditedMediaItemSequenceBuilder builder) {
        this.editedMediaItems = Collections.unmodifiableList(new ArrayList<>(builder.items.items));
    }
}
