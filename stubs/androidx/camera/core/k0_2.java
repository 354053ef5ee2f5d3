// Stand-in for CameraX's MetadataImageReader (obfuscated k0_2): pairs the images of a reader with
// the capture results that describe them. Written from its callers.
package androidx.camera.core;

import android.util.Pair;

import androidx.camera.core.impl.c0_2;
import androidx.core.util.Consumer;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;

public final class k0_2 {
    /** Guards the fields below. */
    public final Object a = new Object();
    /** Images the reader has announced. */
    public int c;
    /** Set once closed; nothing is stored after that. */
    public boolean e;
    /** Capture results by sensor timestamp, waiting for their image. */
    public final LinkedHashMap<Long, Object> v = new LinkedHashMap<>();

    private final ArrayDeque<g0_2> images = new ArrayDeque<>();
    private final Consumer<Pair<Object, g0_2>> output;

    public k0_2(Consumer<Pair<Object, g0_2>> output) {
        this.output = output;
    }

    /** Takes the reader's newest image and matches it. */
    public void d(c0_2 reader) {
        g0_2 image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        synchronized (a) {
            if (e) {
                image.close();
                return;
            }
            images.add(image);
        }
        g();
    }

    /** Hands on each image with its result; both arrive in capture order, so they pair in turn. */
    public void g() {
        while (true) {
            Pair<Object, g0_2> match;
            synchronized (a) {
                if (images.isEmpty() || v.isEmpty()) {
                    return;
                }
                Long first = v.keySet().iterator().next();
                match = new Pair<>(v.remove(first), images.poll());
            }
            output.accept(match);
        }
    }
}
