/*
 * Carries an NFC read's face photo and extracted fields across an Android Parcel. writeToParcel
 * writes the photo, then a 0/1 presence flag for the map, then its size and each key followed by
 * that FieldValue's own parcel data. createFromParcel reads in exactly that order, so any change
 * to one side must be mirrored in the other.
 */
package com.jaltezo.sdk.data.models

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

import java.util.HashMap

data class NFCResult(
    val facePhoto: Bitmap?,
    val extractedFields: HashMap<String, FieldValue>?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(facePhoto, flags)
        // Null is written as a lone 0 flag, while an empty map is flag 1 with size 0. This keeps
        // null and empty distinct after reading.
        if (extractedFields == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(extractedFields.size)
            extractedFields.forEach {
                dest.writeString(it.key)
                it.value.writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<NFCResult> {
        override fun createFromParcel(parcel: Parcel): NFCResult {
            val facePhoto = parcel.readParcelable<Bitmap>(NFCResult::class.java.classLoader)
            @Suppress("UNCHECKED_CAST")
            return NFCResult(
                facePhoto,
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val count = parcel.readInt()
                    // Keys from readString are nullable, so the map is built with nullable keys
                    // and then cast. The initial capacity is the stored entry count.
                    HashMap<String?, FieldValue>(count).apply {
                        repeat(count) {
                            put(parcel.readString(), FieldValue.CREATOR.createFromParcel(parcel))
                        }
                    } as HashMap<String, FieldValue>
                }
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<NFCResult?>(size)
    }
}
