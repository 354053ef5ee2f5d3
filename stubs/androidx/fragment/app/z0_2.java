// Stand-in for AndroidX Fragment's FragmentTransitionImpl (obfuscated z0_2).
package androidx.fragment.app;

import android.graphics.Rect;
import android.view.View;

public class z0_2 {
    /** Sets rect to the view's bounds on screen. */
    public static void getBoundsOnScreen(View view, Rect rect) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
