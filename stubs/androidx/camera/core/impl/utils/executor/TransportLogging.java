// Stand-in for datatransport Logging's tag helper (private getTag there), which R8 inlined into its callers and
// placed in a CameraX package: the log tag under which Logging writes a class's lines.
package androidx.camera.core.impl.utils.executor;

public final class TransportLogging {
    private TransportLogging() {}

    /** The log tag for tag. */
    public static String getTag(String tag) {
        return "TRuntime." + tag;
    }
}
