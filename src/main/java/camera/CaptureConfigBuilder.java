package camera;

import app.videoedit.ActionHandler;

import androidx.camera.core.B_2;
import androidx.camera.core.impl.O_2;
import androidx.camera.core.impl.h0_2;
import androidx.camera.core.impl.i0_2;
import androidx.camera.core.impl.k0_2;

import capture.CaptureRequestSettings;

public final class CaptureConfigBuilder implements B_2 {
    /**
     * The handler is registered on the options before the builder is returned. Callers get the
     * builder back at once.
     */
    public static CaptureConfigBuilder create(O_2 captureRequestOptions) {
        final CaptureConfigBuilder builder = new CaptureConfigBuilder();
        captureRequestOptions.c(new ActionHandler(16, builder, captureRequestOptions));
        return builder;
    }

    @Override
    public final h0_2 h() {
        return optionsBuilder;
    }

    public final i0_2 optionsBuilder = i0_2.j();

    /**
     * Each call builds a new CaptureRequestSettings from optionsBuilder's contents at that moment.
     */
    public final CaptureRequestSettings toCaptureConfig() {
        return new CaptureRequestSettings(k0_2.g(this.optionsBuilder));
    }
}
