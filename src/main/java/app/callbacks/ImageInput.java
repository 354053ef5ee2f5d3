package app.callbacks;

import androidx.camera.core.g0_2;

/** A captured image with the request it answers. */
public final class ImageInput {
    public final PendingRequest request;
    public final g0_2 image;

    public ImageInput(PendingRequest request, g0_2 image) {
        this.request = request;
        this.image = image;
    }
}
