// Stand-in for CameraX's Config (obfuscated impl.O_2).
package androidx.camera.core.impl;

import A0.u_2;

/** A readable set of options. */
public interface O_2 {
    /** The value of option, or valueIfMissing when it is not set. */
    Object i(g_2 option, Object valueIfMissing);

    /** Hands each option to matcher, which answers whether to go on (false stops the walk). */
    void c(u_2 matcher);
}
