// Stand-in for CameraX's MetadataImageReader: pairs the images of a reader with
// the capture results that describe them. Written from its callers.
package androidx.camera.core;

import android.util.Pair;

import androidx.camera.core.impl.ImageReaderProxy;
import androidx.core.util.Consumer;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;

public final class MetadataImageReader {
    /** Guards the fields below. */
    public final Object lock = new Object();
    /** Images the reader has announced. */
    public int unAcquiredAvailableImageCount;
    /** Set once closed; nothing is stored after that. */
    public boolean closed;
    /** Capture results by sensor timestamp, waiting for their image. */
    public final LinkedHashMap<Long, Object> pendingImageInfos = new LinkedHashMap<>();

    private final ArrayDeque<ImageProxy> images = new ArrayDeque<>();
    private final Consumer<Pair<Object, ImageProxy>> output;

    public MetadataImageReader(Consumer<Pair<Object, ImageProxy>> output) {
        this.output = output;
    }

    /** Takes the reader's newest image and matches it. */
    public void imageIncoming(ImageReaderProxy reader) {
        ImageProxy image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        synchronized (lock) {
            if (closed) {
                image.close();
                return;
            }
            images.add(image);
        }
        matchImages();
    }

    /** Hands on each image with its result; both arrive in capture order, so they pair in turn. */
    public void matchImages() {
        while (true) {
            Pair<Object, ImageProxy> match;
            synchronized (lock) {
                if (images.isEmpty() || pendingImageInfos.isEmpty()) {
                    return;
                }
                Long first = pendingImageInfos.keySet().iterator().next();
                match = new Pair<>(pendingImageInfos.remove(first), images.poll());
            }
            output.accept(match);
        }
    }
}
