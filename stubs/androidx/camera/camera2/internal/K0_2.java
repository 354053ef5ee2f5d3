// Stand-in for CameraX's single-bundling node (obfuscated camera2.internal.K0_2): matches images
// with the pending request b and sends them, or capture errors, on.
package androidx.camera.camera2.internal;

import android.util.Pair;

import androidx.camera.core.g0_2;
import androidx.core.util.Consumer;

public final class K0_2 {
    public Object b;
    private final Consumer<Object> imageEdge;
    private final Consumer<Object> errorEdge;

    public K0_2(Consumer<Object> imageEdge, Consumer<Object> errorEdge) {
        this.imageEdge = imageEdge;
        this.errorEdge = errorEdge;
    }

    /** Sends image on with the pending request. */
    public void e(g0_2 image) {
        imageEdge.accept(new Pair<>(b, image));
    }

    /** Sends a capture error on. */
    public void g(Object error) {
        errorEdge.accept(error);
    }
}
