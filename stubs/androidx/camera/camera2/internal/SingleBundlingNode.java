// Stand-in for CameraX's single-bundling node: matches images
// with the pending request and sends them, or capture errors, on.
package androidx.camera.camera2.internal;

import android.util.Pair;

import androidx.camera.core.ImageProxy;
import androidx.core.util.Consumer;

public final class SingleBundlingNode {
    public Object pendingRequest;
    private final Consumer<Object> imageEdge;
    private final Consumer<Object> errorEdge;

    public SingleBundlingNode(Consumer<Object> imageEdge, Consumer<Object> errorEdge) {
        this.imageEdge = imageEdge;
        this.errorEdge = errorEdge;
    }

    /** Sends image on with the pending request. */
    public void matchImageWithRequest(ImageProxy image) {
        imageEdge.accept(new Pair<>(pendingRequest, image));
    }

    /** Sends a capture error on. */
    public void sendCaptureError(Object error) {
        errorEdge.accept(error);
    }
}
