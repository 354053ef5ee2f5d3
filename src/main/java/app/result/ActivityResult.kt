/*
 * Holds an activity result code with optional Intent data and writes it to a Parcel. The intent is
 * written after a presence flag, and reading is delegated to a shared creator factory.
 */
package app.result

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import parcel.ParcelableCreatorFactory

/**
 * A simple data object that holds a result code and optional [Intent] data.
 * 一个简单的数据对象，保存结果码和可选的“Intent”数据。
 */
public class ActivityResult(
    public val resultCode: Int,
    public val data: Intent?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resultCode)
        // The 1 or 0 flag tells the reader whether an Intent follows; without it, a null intent
        // could not be told apart.
        dest.writeInt(if (data == null) 0 else 1)
        data?.writeToParcel(dest, flags)
    }

    override fun toString(): String {
        // Only RESULT_OK and RESULT_CANCELED get names; other codes print as numbers.
        val code = when (resultCode) {
            Activity.RESULT_OK -> "RESULT_OK"
            Activity.RESULT_CANCELED -> "RESULT_CANCELED"
            else -> resultCode.toString()
        }
        return "ActivityResult{resultCode=$code, data=$data}"
    }

    public companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        public val CREATOR: Parcelable.Creator<ActivityResult> =
            ParcelableCreatorFactory(12) as Parcelable.Creator<ActivityResult>
    }
}
