// Stand-in for AndroidX Fragment's shared-element transition info (obfuscated l_2): o whether the
// transition is a pop, n the shared views by transition name.
package androidx.fragment.app;

import android.view.View;

import java.util.Map;

public final class l_2 {
    public final boolean o;
    public final Map<String, View> n;

    public l_2(boolean isPop, Map<String, View> sharedElements) {
        this.o = isPop;
        this.n = sharedElements;
    }
}
