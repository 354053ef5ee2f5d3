// Stand-in for the minified Media3 Transformer E_2 (EditedMediaItemSequence): the items (a) played
// one after another.
package androidx.media3.transformer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class E_2 {
    public final List<Object> a;

    public E_2(D_2 builder) {
        this.a = Collections.unmodifiableList(new ArrayList<>(builder.a.items));
    }
}
