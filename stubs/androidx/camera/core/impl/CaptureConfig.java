// Stand-in for CameraX's CaptureConfig.
package androidx.camera.core.impl;

import java.util.List;

/** One capture: its options, callbacks and tag bundle. */
public final class CaptureConfig {
    /** The rotation option. */
    public static final ConfigOption OPTION_ROTATION = new ConfigOption("camerax.core.captureConfig.rotation", Integer.class, null);
    /** The JPEG quality option. */
    public static final ConfigOption OPTION_JPEG_QUALITY = new ConfigOption("camerax.core.captureConfig.jpegQuality", Integer.class, null);

    public final Config implementationOptions;
    public final List<CameraCaptureCallback> cameraCaptureCallbacks;
    public final Object tagBundle;

    public CaptureConfig(Config options, List<CameraCaptureCallback> callbacks, Object tagBundle) {
        this.implementationOptions = options;
        this.cameraCaptureCallbacks = callbacks;
        this.tagBundle = tagBundle;
    }
}
