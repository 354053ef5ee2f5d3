package pipeline;

import processing.ImageInput;

/** An image to encode and the JPEG quality to encode it at. */
public final class CaptureRequest {
    public final ImageInput input;
    public final int jpegQuality;

    public CaptureRequest(ImageInput input, int jpegQuality) {
        this.input = input;
        this.jpegQuality = jpegQuality;
    }
}
