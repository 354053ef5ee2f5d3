// Stand-in for CameraX's OptionsBundle (obfuscated impl.k0_2).
package androidx.camera.core.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import A0.u_2;

/** Options kept in the order they were first set. */
public class k0_2 implements O_2 {
    protected final LinkedHashMap<g_2, Object> options;

    protected k0_2(Map<g_2, Object> options) {
        this.options = new LinkedHashMap<>(options);
    }

    /** A copy of config's options. */
    public static k0_2 g(O_2 config) {
        LinkedHashMap<g_2, Object> copy = new LinkedHashMap<>();
        config.c(option -> {
            copy.put((g_2) option, config.i((g_2) option, null));
            return true;
        });
        return new k0_2(copy);
    }

    @Override
    public Object i(g_2 option, Object valueIfMissing) {
        return options.containsKey(option) ? options.get(option) : valueIfMissing;
    }

    @Override
    public void c(u_2 matcher) {
        for (g_2 option : new ArrayList<>(options.keySet())) {
            if (!Boolean.TRUE.equals(matcher.invoke(option))) {
                return;
            }
        }
    }
}
