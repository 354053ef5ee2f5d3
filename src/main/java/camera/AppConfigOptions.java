/*
 * Declares a config option key for a CaptureRequestConfigurator, with no default value.
 */
package camera;

import androidx.camera.core.impl.ConfigOption;

public abstract class AppConfigOptions {
    public static final ConfigOption captureRequestConfiguratorKey = new ConfigOption("camerax.core.appConfig.captureRequestConfigurator", CaptureRequestConfigurator.class, null);
}
