/*
 * Parcelable model wrapping one nullable string read by Gson from the key value; the Parcel holds
 * only that string, so writing and reading stay in step.
 */
package com.jaltezo.sdk.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FieldValue(
    @SerializedName(value = "value") val value: String?
) : Parcelable {

    class Creator : Parcelable.Creator<FieldValue> {
        override fun createFromParcel(parcel: Parcel): FieldValue {
            return FieldValue(parcel.readString())
        }

        override fun newArray(size: Int): Array<FieldValue?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FieldValue> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(value)
    }
}
