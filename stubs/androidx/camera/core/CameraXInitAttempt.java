// Stand-in for CameraX's initialization attempt, run on the camera executor.
package androidx.camera.core;

import android.content.Context;

import androidx.concurrent.futures.Completer;

import java.util.concurrent.Executor;

/** One attempt to initialize CameraX; completes the init completer. */
public final class CameraXInitAttempt implements Runnable {
    private final CameraX cameraX;
    private final Context context;
    private final Executor executor;
    private final int attemptsLeft;
    private final Completer completer;
    private final long startTime;

    public CameraXInitAttempt(CameraX cameraX, Context context, Executor executor, int attemptsLeft, Completer completer, long startTime) {
        this.cameraX = cameraX;
        this.context = context;
        this.executor = executor;
        this.attemptsLeft = attemptsLeft;
        this.completer = completer;
        this.startTime = startTime;
    }

    /** There is no camera hardware behind this stand-in to set up, so the init succeeds at once. */
    @Override
    public void run() {
        completer.set(null);
    }
}
