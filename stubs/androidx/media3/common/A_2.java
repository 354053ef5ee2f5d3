// Stand-in for Media3's MediaItem.Builder (obfuscated A_2): the uri (b) and clipping (d) of a
// media item; a() builds the item.
package androidx.media3.common;

import android.net.Uri;

public final class A_2 {
    public Uri b;
    public C_2.Builder d = new C_2.Builder();

    /** Builds the media item. */
    public MediaItem a() {
        return new MediaItem(b, new C_2(d));
    }

    /** A media item (its callers never name its own class): uri and clipping (e). */
    public static final class MediaItem {
        public final Uri uri;
        public final C_2 e;

        MediaItem(Uri uri, C_2 clipping) {
            this.uri = uri;
            this.e = clipping;
        }

        /** A builder holding this item's values. */
        public A_2 a() {
            A_2 builder = new A_2();
            builder.b = uri;
            builder.d = e.a();
            return builder;
        }
    }
}
