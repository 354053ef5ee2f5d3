package sharing;

import A0.u_2;

import androidx.camera.core.impl.M0_2;
import androidx.camera.core.impl.g_2;
import androidx.camera.core.impl.k0_2;

/** The config of a StreamSharing use case, over a fixed set of options. */
public final class StreamSharingConfig implements M0_2<StreamSharing> {
    private final k0_2 config;

    public StreamSharingConfig(k0_2 config) {
        this.config = config;
    }

    @Override
    public Object i(g_2 option, Object valueIfMissing) {
        return config.i(option, valueIfMissing);
    }

    @Override
    public void c(u_2 matcher) {
        config.c(matcher);
    }
}
