/*
 * Drives the map snapshot method channel through DartSide, the test's Dart end, and checks each
 * kind of reply. A success carries PNG bytes whose pixel size is width and height times the ratio.
 * A newer request answers an older unanswered one with a cancel error. Missing arguments, a style
 * path with no asset behind it and an unknown method each give their own error. A finished
 * snapshot is expected to leave the shared SnapshotState with no snapshotter.
 */
package app.platform

import android.graphics.BitmapFactory
import com.zalredex.messenger.app.DartSide
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 24: `wivo/map_snapshot` snapshot, PNG bytes of the asked size. */
@RunWith(RobolectricTestRunner::class)
class MapSnapshotTest {
    private val style = "assets/map/style.json"

    /**
     * Casts the reply value to bytes, decodes them as an image and returns its pixel size as
     * "WxH", so one string compares both sides; a reply that is not a byte array fails the cast.
     */
    private fun size(bytes: Any?): String {
        val png = bytes as ByteArray
        val bitmap = BitmapFactory.decodeByteArray(png, 0, png.size)
        return "${bitmap.width}x${bitmap.height}"
    }

    @Test
    fun snapshotRepliesPngOfTheAskedSizeTimesTheRatio() {
        val dart = DartSide()
        val args = mapOf("lat" to 59.91, "lng" to 10.75, "width" to 120, "height" to 80, "ratio" to 1.5, "style" to style)
        val reply = dart.call("wivo/map_snapshot", "snapshot", args)
        assertEquals("success", reply.kind)
        // PNG signature.
        assertEquals(listOf(0x89, 'P'.code, 'N'.code, 'G'.code), (reply.value as ByteArray).take(4).map { it.toInt() and 0xff })
        // The request asks 120 x 80 at ratio 1.5, so 120 * 1.5 = 180 and 80 * 1.5 = 120 pixels are
        // expected.
        assertEquals("180x120", size(reply.value))
        // Defaults: 240 by 160 at ratio 2.
        assertEquals("480x320", size(dart.call("wivo/map_snapshot", "snapshot", mapOf("lat" to 1.0, "lng" to 2.0, "style" to style)).value))
        assertEquals(null, SnapshotState.snapshotter)
    }

    @Test
    fun aNewerSnapshotAnswersTheOneItCancels() {
        val dart = DartSide()
        val args = mapOf("lat" to 1.0, "lng" to 2.0, "style" to style)
        val first = DartSide.Reply()
        // Sent without waiting for the reply, so this request is still open when the next call
        // arrives, and it is the one expected to get the cancel error.
        dart.messenger().sendFromDart("wivo/map_snapshot", MethodCall("snapshot", args), first)
        assertEquals("success", dart.call("wivo/map_snapshot", "snapshot", args).kind)
        assertEquals("error SNAPSHOT: cancelled", first.toString())
    }

    @Test
    fun missingArgumentsOrStyleAreErrors() {
        val dart = DartSide()
        val noStyle = dart.call("wivo/map_snapshot", "snapshot", mapOf("lat" to 1.0, "lng" to 2.0))
        assertEquals("error BAD_ARGS: lat/lng/style required", noStyle.toString())
        assertEquals("BAD_ARGS", dart.call("wivo/map_snapshot", "snapshot", mapOf("lng" to 2.0, "style" to style)).code)
        // This path clears the argument check but fails when the snapshot is made, hence code
        // SNAPSHOT rather than BAD_ARGS.
        val missing = dart.call("wivo/map_snapshot", "snapshot", mapOf("lat" to 1.0, "lng" to 2.0, "style" to "assets/none.json"))
        assertEquals("SNAPSHOT", missing.code)
        assertEquals("notImplemented", dart.call("wivo/map_snapshot", "render").toString())
    }
}
