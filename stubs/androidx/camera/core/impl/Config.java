// Stand-in for CameraX's Config.
package androidx.camera.core.impl;

import A0.u_2;

/** A readable set of options. */
public interface Config {
    /** The value of option, or valueIfMissing when it is not set. */
    Object retrieveOption(ConfigOption option, Object valueIfMissing);

    /** Hands each option to matcher, which answers whether to go on (false stops the walk). */
    void forEachOption(u_2 matcher);
}
