// Stand-in for CameraX's MutableOptionsBundle (obfuscated impl.i0_2).
package androidx.camera.core.impl;

import java.util.LinkedHashMap;

/** Options that can be set. */
public final class i0_2 extends k0_2 implements h0_2 {
    private i0_2() {
        super(new LinkedHashMap<>());
    }

    /** A new empty bundle. */
    public static i0_2 j() {
        return new i0_2();
    }

    @Override
    public void m(g_2 option, Object value) {
        options.put(option, value);
    }
}
