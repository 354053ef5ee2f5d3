package capture;

import androidx.camera.core.impl.OptionsBundle;

/** Capture request options, fixed when built. */
public final class CaptureRequestSettings {
    public final OptionsBundle config;

    public CaptureRequestSettings(OptionsBundle config) {
        this.config = config;
    }
}
