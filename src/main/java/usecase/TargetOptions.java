package usecase;

import androidx.camera.core.impl.ConfigOption;

/** Config options naming the class and the name of a use case's target. */
public final class TargetOptions {
    private TargetOptions() {}

    public static final ConfigOption TARGET_CLASS = new ConfigOption("camerax.core.target.class", Class.class, null);
    public static final ConfigOption TARGET_NAME = new ConfigOption("camerax.core.target.name", String.class, null);
}
