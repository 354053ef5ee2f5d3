// Stand-in for AndroidX ProfileInstaller's DiagnosticsCallback (obfuscated b_2): told the result of a profile install step.
package androidx.profileinstaller;

public interface b_2 {
    /** A result code of the install and its data, if any. */
    void e(int code, Object data);
}
