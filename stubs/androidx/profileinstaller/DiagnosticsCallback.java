// Stand-in for AndroidX ProfileInstaller's DiagnosticsCallback (not served): told the result of a profile install step.
package androidx.profileinstaller;

public interface DiagnosticsCallback {
    /** A result code of the install and its data, if any. */
    void onResultReceived(int code, Object data);
}
