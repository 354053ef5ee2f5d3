/*
 * Checks that ActivityResult and IntentSenderRequest cross a Parcel intact through their CREATORs,
 * null intents included, and that PickerOptions' builder keeps a style that is set and fills in
 * defaults for the rest. Each parcel case writes a typed array of two values and reads it back.
 * The second value shows that reading the first took exactly what was written.
 */
package app.result

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Binder
import android.os.Parcel
import android.provider.MediaStore
import options.ScopeSpec
import options.ThemeSpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 36: the activity-result values survive a parcel through their creators; picker options build. */
@RunWith(RobolectricTestRunner::class)
class ActivityResultTest {

    /**
     * Runs write, rewinds to position 0 so read starts at the first byte written, and recycles the
     * parcel even when a step throws; without the rewind the read would begin past the data.
     */
    private fun <T> roundTrip(write: (Parcel) -> Unit, read: (Parcel) -> T): T {
        val parcel = Parcel.obtain()
        try {
            write(parcel)
            parcel.setDataPosition(0)
            return read(parcel)
        } finally {
            parcel.recycle()
        }
    }

    @Test
    fun activityResultsCrossAParcelWithAndWithoutData() {
        val withData = ActivityResult(Activity.RESULT_OK, Intent("pick").putExtra("uri", "content://x/1"))
        val noData = ActivityResult(7, null)
        // A typed array goes through newArray and createFromParcel; the presence flag keeps the
        // second value readable after a null Intent.
        val back = roundTrip({ it.writeTypedArray(arrayOf(withData, noData), 0) }) {
            it.createTypedArray(ActivityResult.CREATOR)!!
        }
        assertEquals(Activity.RESULT_OK, back[0]!!.resultCode)
        assertEquals("pick", back[0]!!.data!!.action)
        assertEquals("content://x/1", back[0]!!.data!!.getStringExtra("uri"))
        assertEquals(7, back[1]!!.resultCode)
        assertNull(back[1]!!.data)
        // RESULT_OK is -1 and is printed by name, while other codes such as 7 are printed as
        // numbers.
        assertEquals("ActivityResult{resultCode=RESULT_OK, data=${withData.data}}", withData.toString())
        assertEquals("ActivityResult{resultCode=7, data=null}", noData.toString())
    }

    @Test
    fun intentSenderRequestKeepsSenderFillInAndFlags() {
        // Robolectric's PendingIntent senders carry no binder, so the sender is made over one.
        val sender = IntentSender(Binder())
        // The flag values and mask are arbitrary numbers; the assertions only check that they come
        // back unchanged.
        val request = IntentSenderRequest(sender, Intent("fill").putExtra("k", 5), 0x10000000, 0x30000000)
        // A null fill-in intent must come back null, with the values after it still read
        // correctly.
        val bare = IntentSenderRequest(sender, null, 0, 0x4)
        val back = roundTrip({ it.writeTypedArray(arrayOf(request, bare), 0) }) {
            it.createTypedArray(IntentSenderRequest.CREATOR)!!
        }
        assertEquals(sender, back[0]!!.sender)
        assertEquals(5, back[0]!!.fillInIntent!!.getIntExtra("k", 0))
        assertEquals(0x10000000, back[0]!!.flagValues)
        assertEquals(0x30000000, back[0]!!.flagMask)
        assertNull(back[1]!!.fillInIntent)
        assertEquals(0, back[1]!!.flagValues)
        assertEquals(0x4, back[1]!!.flagMask)
    }

    @Test
    fun pickerOptionsTakeTheBuildersStyleAndTheDefaults() {
        // Only style is set here; theme and duration are the builder's defaults.
        val options = PickerOptions.PickerOptionsBuilder().apply { style = ScopeSpec.VIDEO_ONLY }.build()
        assertEquals(ScopeSpec.VIDEO_ONLY, options.style)
        assertEquals(ThemeSpec.PHOTOS, options.theme)
        // On SDK 35 the limit comes from the picker API.
        assertEquals(MediaStore.getPickImagesMaxLimit(), options.duration)
        // A builder with nothing set gives IMAGE_AND_VIDEO as the style.
        assertEquals(ScopeSpec.IMAGE_AND_VIDEO, PickerOptions.PickerOptionsBuilder().build().style)
    }
}
