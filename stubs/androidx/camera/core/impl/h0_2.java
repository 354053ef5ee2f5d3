// Stand-in for CameraX's MutableConfig (obfuscated impl.h0_2).
package androidx.camera.core.impl;

/** A config whose options can be set. */
public interface h0_2 extends O_2 {
    /** Sets option to value, replacing any earlier value. */
    void m(g_2 option, Object value);
}
