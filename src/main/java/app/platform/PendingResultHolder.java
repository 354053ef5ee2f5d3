package app.platform;

import io.flutter.plugin.common.MethodChannel;

/** Holds a pending MethodChannel.Result. */
public abstract class PendingResultHolder {

    /**
     * Single static slot: storing a new pending result replaces any earlier one, so only the
     * latest can be answered from here.
     */
    public static MethodChannel.Result result;
}
