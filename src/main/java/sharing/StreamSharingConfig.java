/*
 * Presents a fixed OptionsBundle as the UseCaseConfig of a StreamSharing use case. Every option
 * lookup and every iteration over options goes straight to that bundle, and nothing is added or
 * changed on the way.
 */
package sharing;

import A0.u_2;

import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.ConfigOption;
import androidx.camera.core.impl.OptionsBundle;

/** The config of a StreamSharing use case, over a fixed set of options. */
public final class StreamSharingConfig implements UseCaseConfig<StreamSharing> {
    private final OptionsBundle config;

    public StreamSharingConfig(OptionsBundle config) {
        this.config = config;
    }

    @Override
    public Object retrieveOption(ConfigOption option, Object valueIfMissing) {
        return config.retrieveOption(option, valueIfMissing);
    }

    @Override
    public void forEachOption(u_2 matcher) {
        config.forEachOption(matcher);
    }
}
