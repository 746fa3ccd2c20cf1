/*
 * Holds an issuing country code, country name and document type. Gson reads each field from either
 * a camelCase or a snake_case key. As a Parcelable it writes the three strings in order and reads
 * them back in that same order, because the parcel stores no field names.
 */
package com.jaltezo.sdk.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Document Recognition type
 */
data class DocumentRecognition(

    @SerializedName(value = "issuingCountryCode", alternate = ["issuing_country_code"])
    val issuingCountryCode: String? = "",

    @SerializedName(value = "issuingCountryName", alternate = ["issuing_country_name"])
    val issuingCountryName: String? = "",

    @SerializedName(value = "documentType", alternate = ["document_type"])
    val documentType: String? = ""

) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocumentRecognition> = object : Parcelable.Creator<DocumentRecognition> {
            override fun createFromParcel(parcel: Parcel): DocumentRecognition {
                // readString may return null, so a field written as null comes back as null rather
                // than the "" default.
                return DocumentRecognition(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<DocumentRecognition?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(issuingCountryCode)
        out.writeString(issuingCountryName)
        out.writeString(documentType)
    }

    /**
     * Zero declares that the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
