// Stand-in for AndroidX Fragment's FragmentTransition helpers (obfuscated s0_2).
package androidx.fragment.app;

import android.view.View;

import androidx.core.app.SharedElementCallback;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public final class s0_2 {
    private s0_2() {}

    /** The shared-element callback set for a fragment's entering transition, by fragment. */
    public static final Map<Fragment, SharedElementCallback> enterCallbacks = new WeakHashMap<>();

    /**
     * Tells the entering fragment's shared-element callback (the outgoing fragment's on a pop)
     * that the shared elements have reached their end state.
     */
    public static void callSharedElementEnd(Fragment inFragment, Fragment outFragment, boolean isPop, Map<String, View> sharedElements) {
        SharedElementCallback callback = enterCallbacks.get(isPop ? outFragment : inFragment);
        if (callback != null) {
            callback.onSharedElementEnd(new ArrayList<>(sharedElements.keySet()),
                    new ArrayList<>(sharedElements.values()), null);
        }
    }
}
