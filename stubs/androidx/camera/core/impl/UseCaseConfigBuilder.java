// Stand-in for CameraX's UseCaseConfig.Builder.
package androidx.camera.core.impl;

import androidx.camera.core.ExtendableBuilder;

/** Builds a use-case config from its mutable options. */
public interface UseCaseConfigBuilder extends ExtendableBuilder {
    UseCaseConfig getUseCaseConfig();
}
