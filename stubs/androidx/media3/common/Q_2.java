// Stand-in for Media3's MimeTypes helpers (obfuscated Q_2), on the real MimeTypes.
package androidx.media3.common;

public final class Q_2 {
    private Q_2() {}

    /** The usual form of a MIME type: an alias such as "audio/mp3" becomes "audio/mpeg". */
    public static String n(String mimeType) {
        return MimeTypes.normalizeMimeType(mimeType);
    }

    /** Whether the MIME type is a video type. */
    public static boolean m(String mimeType) {
        return MimeTypes.isVideo(mimeType);
    }

    /** Whether the MIME type is an audio type. */
    public static boolean i(String mimeType) {
        return MimeTypes.isAudio(mimeType);
    }
}
