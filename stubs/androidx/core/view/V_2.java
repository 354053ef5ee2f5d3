// Stand-in for AndroidX Core's ViewCompat (obfuscated V_2): per-view state and content delivery to a view.
package androidx.core.view;

import android.view.View;

import java.util.WeakHashMap;

public final class V_2 {
    /** State kept per view, dropped with the view. */
    public static final WeakHashMap<View, Object> a = new WeakHashMap<>();

    private V_2() {}

    /** Hands content to the view's receivers; returns what none of them took, or null. */
    public static ContentInfoCompat g(View view, ContentInfoCompat payload) {
        return ViewCompat.performReceiveContent(view, payload);
    }
}
