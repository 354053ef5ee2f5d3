package camera;

import androidx.camera.core.impl.g_2;

public abstract class AppConfigOptions {
    /**
     * The id string and class together define this app-config option key.
     */
    public static final g_2 captureRequestConfiguratorKey = new g_2("camerax.core.appConfig.captureRequestConfigurator", CaptureRequestConfigurator.class, null);
}
