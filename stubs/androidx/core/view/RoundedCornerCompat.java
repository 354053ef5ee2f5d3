// Stand-in for AndroidX Core's RoundedCornerCompat (not in the served androidx.core): one rounded screen corner.
package androidx.core.view;

import android.graphics.Point;

public final class RoundedCornerCompat {
    /** 0 top left, 1 top right, 2 bottom right, 3 bottom left. */
    public final int position;
    public final int radius;
    public final Point center;

    public RoundedCornerCompat(int position, int radius, Point center) {
        this.position = position;
        this.radius = radius;
        this.center = center;
    }
}
