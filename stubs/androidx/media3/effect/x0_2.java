// Stand-in for Media3 effect's VideoFrameProcessingTaskExecutor.Task (obfuscated x0_2).
package androidx.media3.effect;

/** A unit of frame-processing work. */
public interface x0_2 {
    void run() throws Exception;
}
