// Stand-in for AndroidX Core's ContentInfoCompat.BuilderCompat31Impl (obfuscated c_2): a builder from clip and source.
package androidx.core.view;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

public final class c_2 implements d_2 {
    private final ContentInfoCompat.Builder builder;

    public c_2(ClipData clip, int source) {
        builder = new ContentInfoCompat.Builder(clip, source);
    }

    @Override
    public void a(Uri linkUri) {
        builder.setLinkUri(linkUri);
    }

    @Override
    public void setExtras(Bundle extras) {
        builder.setExtras(extras);
    }

    @Override
    public ContentInfoCompat build() {
        return builder.build();
    }
}
