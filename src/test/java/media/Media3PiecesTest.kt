package media

import android.app.Notification
import android.os.SystemClock
import builders.NotificationBuilderHolder
import notification.NotificationStyleExtender
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import selection.WeightedSelector
import sources.WeightedEntry
import subtitle.SubtitleFormat

/** Job 38: the Media3 pieces, called as Media3 calls them. */
@RunWith(RobolectricTestRunner::class)
class Media3PiecesTest {

    @Test
    fun mediaStyleGoesOnTheNotification() {
        val builder = Notification.Builder(RuntimeEnvironment.getApplication(), "media")
            .setSmallIcon(android.R.drawable.ic_media_play)
        NotificationStyleExtender().apply(NotificationBuilderHolder(builder))
        val extras = builder.build().extras
        assertEquals(Notification.MediaStyle::class.java.name, extras.getString(Notification.EXTRA_TEMPLATE))
        // No session token and no remote device are set by this extender.
        assertFalse(extras.containsKey(Notification.EXTRA_MEDIA_SESSION))
        assertFalse(extras.containsKey(Notification.EXTRA_MEDIA_REMOTE_DEVICE))
    }

    @Test
    fun weightedPickAmongTheLowestPriorityIsKeptPerCandidateSet() {
        val selector = WeightedSelector()
        val a = WeightedEntry("a", 1, 0)
        val b = WeightedEntry("b", 1, 5)
        val backup = WeightedEntry("c", 2, 100)
        // Weight 0 is never drawn, and the priority-2 entry is not a candidate while priority 1 has two.
        repeat(5) { assertSame(b, selector.pick(listOf(backup, a, b))) }
        assertEquals(1, selector.pickedCache.size)
        // A lone lowest-priority entry needs no draw; zero candidates give null.
        assertSame(a, selector.pick(listOf(backup, a)))
        assertNull(selector.pick(emptyList()))
        // Excluded locations and priorities are skipped until their time has passed.
        val now = SystemClock.elapsedRealtime()
        selector.expiresByKeyA["b"] = now + 60_000
        selector.expiresByKeyB[2] = now
        assertSame(a, selector.pick(listOf(backup, a, b)))
        assertTrue(selector.expiresByKeyB.isEmpty())
        assertTrue(runCatching { WeightedSelector().pick(listOf(a, WeightedEntry("d", 1, 0))) }
            .exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun ssaFormatLinesGiveTheirColumns() {
        val full = SubtitleFormat.parse("Format: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text")!!
        assertEquals(listOf(0, 1, 2, 3, 9, 10), listOf(full.layer, full.start, full.end, full.style, full.text, full.fieldCount))
        val short = SubtitleFormat.parse("Format:START,end , text")!!
        assertEquals(listOf(-1, 0, 1, -1, 2, 3), listOf(short.layer, short.start, short.end, short.style, short.text, short.fieldCount))
        assertNull(SubtitleFormat.parse("Format: Start, End, Style"))
        assertTrue(runCatching { SubtitleFormat.parse("Dialogue: 0,0:00:01.00") }.exceptionOrNull() is IllegalArgumentException)
    }
}
