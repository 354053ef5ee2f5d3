// Stand-in for CameraX's UseCaseConfigFactory; only its CaptureType is used.
package androidx.camera.core.impl;

/** Makes use-case configs by capture type. */
public interface UseCaseConfigFactory {
    /** What a use case captures for. */
    enum CaptureType {
        IMAGE_CAPTURE,
        PREVIEW,
        VIDEO_CAPTURE,
        STREAM_SHARING
    }
}
