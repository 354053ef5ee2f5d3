package app.result

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import parcel.ParcelableCreatorFactory

/**
 * A simple data object that holds an [IntentSender] to launch.
 * 一个简单的数据对象，保存要启动的“IntentSender”。
 */
public class IntentSenderRequest(
    /**
     * [IntentSender] to launch. 启动“IntentSender”。
     */
    public val sender: IntentSender,
    /**
     * Additional [Intent] data. 额外的“Intent”数据。
     */
    public val fillInIntent: Intent?,
    /**
     * Intent flags in which values are set.
     */
    flagsValues: Int,
    /**
     * Intent flags mask.
     */
    flagsMask: Int
) : Parcelable {
    /**
     * Intent flags in which values are set.
     */
    public val flagValues: Int = flagsValues
    /**
     * Intent flags mask.
     */
    public val flagMask: Int = flagsMask

    public override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order is sender, fill-in intent, flag values, flag mask. The reader must use the
     * same order. The fill-in intent may be null.
     */
    public override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(sender, flags)
        dest.writeParcelable(fillInIntent, flags)
        // The two flag words go out as plain ints with no presence marker, so both are always
        // written.
        dest.writeInt(flagValues)
        dest.writeInt(flagMask)
    }

    public companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        public val CREATOR: Parcelable.Creator<IntentSenderRequest> =
            ParcelableCreatorFactory(13) as Parcelable.Creator<IntentSenderRequest>
    }
}
