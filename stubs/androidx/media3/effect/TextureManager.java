// Stand-in for Media3 effect's TextureManager, the input side of a frame processor.
package androidx.media3.effect;

import androidx.media3.common.VideoFrameProcessingException;

/** Feeds frames of one input kind; release releases it. */
public abstract class TextureManager {
    public final Object glObjects;
    public final y0_2 taskExecutor;

    protected TextureManager(Object glObjects, y0_2 taskExecutor) {
        this.glObjects = glObjects;
        this.taskExecutor = taskExecutor;
    }

    /** Releases the input; this stand-in holds no GL resources, so there is nothing to free. */
    public void release() throws VideoFrameProcessingException {
    }
}
