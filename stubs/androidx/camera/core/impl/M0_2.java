// Stand-in for CameraX's UseCaseConfig (obfuscated impl.M0_2).
package androidx.camera.core.impl;

/** The config of a use case. */
public interface M0_2<T> extends O_2 {
    /** The option holding the use case's capture type. */
    g_2 d0 = new g_2("camerax.core.useCase.captureType", UseCaseConfigFactory.CaptureType.class, null);

    /** The capture type set in this config, or null. */
    default UseCaseConfigFactory.CaptureType getCaptureType() {
        return (UseCaseConfigFactory.CaptureType) i(d0, null);
    }
}
