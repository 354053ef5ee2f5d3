/*
 * Checks that StyleableAttrs arrays are read by position through obtainStyledAttributes, and that
 * each public array is ascending, which the lookup needs. It also checks that ThrowableHelper
 * attaches a suppressed exception to its cause, and adds none to an exception built with
 * suppression disabled.
 */
package resources

import android.graphics.Color
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import util.throwable.ThrowableHelper

/** Job 40: attribute arrays read by position; suppressed exceptions added through the helper. */
@RunWith(RobolectricTestRunner::class)
class StyleableAttrsTest {

    @Test
    fun attributesAreReadBackByTheirPositionInTheArrays() {
        // A set-up activity gives a themed context for obtainStyledAttributes.
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.background, "#ff112233")
            .addAttribute(android.R.attr.insetTop, "7px")
            .addAttribute(android.R.attr.insetLeft, "3px")
            .build()
        // Index 0 of themeAttrs holds background, read back as the parsed color.
        val theme = activity.obtainStyledAttributes(attrs, StyleableAttrs.themeAttrs)
        assertEquals(Color.parseColor("#ff112233"), theme.getColor(0, 0))
        theme.recycle()
        val text = activity.obtainStyledAttributes(attrs, StyleableAttrs.textAttrs)
        // In textAttrs, index 0 reads insetLeft as 3 and index 2 reads insetTop as 7, while index
        // 1 has no value and gives the default -1.
        assertEquals(3, text.getDimensionPixelSize(0, -1))
        assertEquals(7, text.getDimensionPixelSize(2, -1))
        assertEquals(-1, text.getDimensionPixelSize(1, -1))
        text.recycle()
        // The framework looks attributes up in order, so every array must stay ascending.
        for (field in StyleableAttrs::class.java.fields) {
            // A null receiver reads a static field; every public field is taken to be an IntArray.
            val ids = field.get(null) as IntArray
            assertArrayEquals(field.name, ids.sortedArray(), ids)
        }
    }

    @Test
    fun suppressedExceptionsJoinTheCauseUnlessItRefusesThem() {
        val cause = java.io.IOException("first")
        val later = java.io.IOException("second")
        ThrowableHelper().addSuppressed(cause, later)
        assertEquals(listOf(later), cause.suppressed.toList())
        // Built with suppression disabled, so the exception records no suppressed entries; the
        // helper returns without throwing.
        val closed = object : Exception("no suppression", null, false, true) {}
        ThrowableHelper().addSuppressed(closed, later)
        assertTrue(closed.suppressed.isEmpty())
    }
}
