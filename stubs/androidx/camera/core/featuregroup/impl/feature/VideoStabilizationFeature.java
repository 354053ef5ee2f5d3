// Stand-in for CameraX's VideoStabilizationFeature; only its StabilizationMode is used.
package androidx.camera.core.featuregroup.impl.feature;

/** Video stabilization as a groupable feature. */
public final class VideoStabilizationFeature {
    private VideoStabilizationFeature() {}

    /** Off, on for preview and video, or on for preview only. */
    public enum StabilizationMode {
        OFF,
        ON,
        PREVIEW
    }
}
