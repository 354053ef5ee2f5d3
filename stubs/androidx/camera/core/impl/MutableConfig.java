// Stand-in for CameraX's MutableConfig.
package androidx.camera.core.impl;

/** A config whose options can be set. */
public interface MutableConfig extends Config {
    /** Sets option to value, replacing any earlier value. */
    void insertOption(ConfigOption option, Object value);
}
