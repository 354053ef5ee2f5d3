// Stand-in for CameraX's OptionsBundle.
package androidx.camera.core.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import A0.u_2;

/** Options kept in the order they were first set. */
public class OptionsBundle implements Config {
    /**
     * Options are kept in insertion order with one value each, unlike CameraX, which sorts them by
     * id and keeps a value per priority.
     */
    protected final LinkedHashMap<ConfigOption, Object> options;

    protected OptionsBundle(Map<ConfigOption, Object> options) {
        this.options = new LinkedHashMap<>(options);
    }

    /** A copy of config's options. */
    public static OptionsBundle from(Config config) {
        LinkedHashMap<ConfigOption, Object> copy = new LinkedHashMap<>();
        config.forEachOption(option -> {
            copy.put((ConfigOption) option, config.retrieveOption((ConfigOption) option, null));
            return true;
        });
        return new OptionsBundle(copy);
    }

    @Override
    public Object retrieveOption(ConfigOption option, Object valueIfMissing) {
        return options.containsKey(option) ? options.get(option) : valueIfMissing;
    }

    @Override
    public void forEachOption(u_2 matcher) {
        for (ConfigOption option : new ArrayList<>(options.keySet())) {
            if (!Boolean.TRUE.equals(matcher.invoke(option))) {
                return;
            }
        }
    }
}
