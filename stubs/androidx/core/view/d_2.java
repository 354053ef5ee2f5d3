// Stand-in for AndroidX Core's ContentInfoCompat.BuilderCompat (obfuscated d_2): builds a ContentInfoCompat.
package androidx.core.view;

import android.net.Uri;
import android.os.Bundle;

public interface d_2 {
    /** Sets the link uri. */
    void a(Uri linkUri);

    void setExtras(Bundle extras);

    ContentInfoCompat build();
}
