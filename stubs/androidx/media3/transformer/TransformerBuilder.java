// Stand-in for Media3 Transformer's Transformer.Builder: encoder factory, asset loader factory,
// output video and audio MIME types, listeners; build() builds.
package androidx.media3.transformer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class TransformerBuilder {
    private final Context context;
    public DefaultEncoderFactory encoderFactory;
    public DefaultAssetLoaderFactory assetLoaderFactory;
    public String videoMimeType;
    public String audioMimeType;
    public final Listeners listeners = new Listeners();

    public TransformerBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public Transformer build() {
        return new Transformer(context, listeners.listeners);
    }

    /** The export listeners the built transformer starts with; add adds one. */
    public static final class Listeners {
        final List<Object> listeners = new ArrayList<>();

        public void add(Object listener) {
            listeners.add(listener);
        }
    }
}
