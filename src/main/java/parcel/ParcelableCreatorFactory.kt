package parcel

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import app.result.ActivityResult
import app.result.IntentSenderRequest

/**
 * Parcelable creators of the activity-result values; [kind] picks the type. Each reads the fields
 * in the order its writeToParcel wrote them: kind 12 [ActivityResult] (code, presence flag, data),
 * kind 13 [IntentSenderRequest] (sender, fill-in intent, flag values, flag mask).
 */
class ParcelableCreatorFactory(private val kind: Int) : Parcelable.Creator<Any> {
    @Suppress("DEPRECATION")
    override fun createFromParcel(source: Parcel): Any = when (kind) {
        12 -> ActivityResult(
            source.readInt(),
            if (source.readInt() == 0) null else Intent.CREATOR.createFromParcel(source),
        )
        else -> IntentSenderRequest(
            source.readParcelable<IntentSender>(IntentSender::class.java.classLoader)!!,
            source.readParcelable<Intent>(Intent::class.java.classLoader),
            source.readInt(),
            source.readInt(),
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> = when (kind) {
        12 -> arrayOfNulls<ActivityResult>(size)
        else -> arrayOfNulls<IntentSenderRequest>(size)
    } as Array<Any?>
}
