package app.platform;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.flutter.plugin.common.MethodChannel;

import org.maplibre.android.snapshotter.MapSnapshotter;

/** Holds the main handler, background executor, and the in-flight snapshotter with its reply. */
public abstract class SnapshotState {

    /**
     * Static, so at most one snapshotter is held at a time; assigning a new one drops the
     * reference to the previous.
     */
    public static MapSnapshotter snapshotter;

    /** The reply of the in-flight snapshotter's caller. */
    public static MethodChannel.Result snapshotResult;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread runs background work one task at a time, in submission order.
     */
    public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
}
