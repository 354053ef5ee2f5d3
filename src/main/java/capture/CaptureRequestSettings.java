package capture;

import androidx.camera.core.impl.k0_2;

/** Capture request options, fixed when built. */
public final class CaptureRequestSettings {
    public final k0_2 config;

    public CaptureRequestSettings(k0_2 config) {
        this.config = config;
    }
}
