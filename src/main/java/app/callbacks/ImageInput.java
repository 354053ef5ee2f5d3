package app.callbacks;

import androidx.camera.core.ImageProxy;

/** A captured image with the request it answers. */
public final class ImageInput {
    public final PendingRequest request;
    public final ImageProxy image;

    public ImageInput(PendingRequest request, ImageProxy image) {
        this.request = request;
        this.image = image;
    }
}
