// Stand-in for AndroidX Fragment's shared-element transition info (obfuscated l_2): isPop whether the
// transition is a pop, sharedElements the shared views by transition name.
package androidx.fragment.app;

import android.view.View;

import java.util.Map;

public final class l_2 {
    public final boolean isPop;
    public final Map<String, View> sharedElements;

    public l_2(boolean isPop, Map<String, View> sharedElements) {
        this.isPop = isPop;
        this.sharedElements = sharedElements;
    }
}
