/*
 * Builds capture-request settings from a mutable options bundle. create() seeds the bundle by
 * visiting each option of a given config. getMutableConfig exposes the bundle for further edits,
 * and toCaptureConfig wraps it as an OptionsBundle inside CaptureRequestSettings.
 */
package camera;

import app.videoedit.ActionHandler;

import androidx.camera.core.ExtendableBuilder;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.MutableConfig;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.OptionsBundle;

import capture.CaptureRequestSettings;

public final class CaptureConfigBuilder implements ExtendableBuilder {
    public static CaptureConfigBuilder create(Config captureRequestOptions) {
        final CaptureConfigBuilder builder = new CaptureConfigBuilder();
        // Visits each option of the source config, giving the handler both the new builder and
        // that config.
        captureRequestOptions.forEachOption(new ActionHandler(16, builder, captureRequestOptions));
        return builder;
    }

    @Override
    public final MutableConfig getMutableConfig() {
        return optionsBuilder;
    }

    public final MutableOptionsBundle optionsBuilder = MutableOptionsBundle.create();

    public final CaptureRequestSettings toCaptureConfig() {
        return new CaptureRequestSettings(OptionsBundle.from(this.optionsBuilder));
    }
}
