// Stand-in for Media3's AudioAttributes (obfuscated g_2): how played audio is meant to be used.
package androidx.media3.common;

public final class g_2 {
    private final android.media.AudioAttributes platform;

    public g_2(android.media.AudioAttributes platform) {
        this.platform = platform;
    }

    /** The platform's form of these attributes. */
    public android.media.AudioAttributes a() {
        return platform;
    }
}
