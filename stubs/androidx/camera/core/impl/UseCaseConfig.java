// Stand-in for CameraX's UseCaseConfig.
package androidx.camera.core.impl;

/** The config of a use case. */
public interface UseCaseConfig<T> extends Config {
    /** The option holding the use case's capture type. */
    ConfigOption OPTION_CAPTURE_TYPE = new ConfigOption("camerax.core.useCase.captureType", UseCaseConfigFactory.CaptureType.class, null);

    /** The capture type set in this config, or null. */
    default UseCaseConfigFactory.CaptureType getCaptureType() {
        return (UseCaseConfigFactory.CaptureType) retrieveOption(OPTION_CAPTURE_TYPE, null);
    }
}
