package usecase;

import androidx.camera.core.impl.g_2;

/** Config options naming the class and the name of a use case's target. */
public final class TargetOptions {
    private TargetOptions() {}

    public static final g_2 TARGET_CLASS = new g_2("camerax.core.target.class", Class.class, null);
    public static final g_2 TARGET_NAME = new g_2("camerax.core.target.name", String.class, null);
}
