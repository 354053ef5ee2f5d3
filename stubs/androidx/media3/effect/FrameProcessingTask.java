// Stand-in for Media3 effect's VideoFrameProcessingTaskExecutor.Task.
package androidx.media3.effect;

/** A unit of frame-processing work. */
public interface FrameProcessingTask {
    void run() throws Exception;
}
