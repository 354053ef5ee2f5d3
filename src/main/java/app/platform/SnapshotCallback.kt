/*
 * Receives a map snapshot's outcome and answers the Flutter result. On success the bitmap goes to
 * a deferred task on SnapshotState's background executor; on failure the reply is an error with
 * the code SNAPSHOT. Both paths first release the shared snapshotter slot.
 */
package app.platform

import androidx.media3.effect.DeferredTask
import io.flutter.plugin.common.MethodChannel
import org.maplibre.android.snapshotter.MapSnapshot
import org.maplibre.android.snapshotter.MapSnapshotter

class SnapshotCallback(
    private val snapshotter: MapSnapshotter,
    private val result: MethodChannel.Result,
) : MapSnapshotter.SnapshotReadyCallback, MapSnapshotter.ErrorHandler {
    override fun onSnapshotReady(s: MapSnapshot) {
        // The identity check clears the shared slot only while it still holds this snapshotter, so
        // a newer snapshotter started in the meantime stays registered.
        if (SnapshotState.snapshotter === snapshotter) SnapshotState.snapshotter = null
        val bitmap = s.bitmap
        SnapshotState.backgroundExecutor.execute(
            DeferredTask(
                28,
                bitmap,
                result,
            ),
        )
    }

    override fun onError(err: String) {
        if (SnapshotState.snapshotter === snapshotter) SnapshotState.snapshotter = null
        result.error("SNAPSHOT", err, null)
    }
}
