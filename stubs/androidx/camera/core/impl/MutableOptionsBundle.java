// Stand-in for CameraX's MutableOptionsBundle.
package androidx.camera.core.impl;

import java.util.LinkedHashMap;

/** Options that can be set. */
public final class MutableOptionsBundle extends OptionsBundle implements MutableConfig {
    private MutableOptionsBundle() {
        super(new LinkedHashMap<>());
    }

    /** A new empty bundle. */
    public static MutableOptionsBundle create() {
        return new MutableOptionsBundle();
    }

    @Override
    public void insertOption(ConfigOption option, Object value) {
        options.put(option, value);
    }
}
