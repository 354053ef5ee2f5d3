// Stand-in for androidx.window's WindowLayoutInfo (R8 name i): the display features (folds, hinges) of a
// window at one moment.
package androidx.window.layout;

import java.util.List;

public final class i {
    public final List<Object> displayFeatures;

    public i(List<Object> displayFeatures) {
        this.displayFeatures = displayFeatures;
    }
}
