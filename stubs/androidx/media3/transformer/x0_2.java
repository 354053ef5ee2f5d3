// Stand-in for the minified Media3 Transformer x0_2 (Transformer.Builder): encoder factory (m),
// asset loader factory (n), output video (c) and audio (b) MIME types, listeners (j); a() builds.
package androidx.media3.transformer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class x0_2 {
    private final Context context;
    public y_2 m;
    public h0_2 n;
    public String c;
    public String b;
    public final Listeners j = new Listeners();

    public x0_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public y0_2 a() {
        return new y0_2(context, j.listeners);
    }

    /** The export listeners the built transformer starts with; a adds one. */
    public static final class Listeners {
        final List<Object> listeners = new ArrayList<>();

        public void a(Object listener) {
            listeners.add(listener);
        }
    }
}
