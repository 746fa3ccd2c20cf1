package com.jaltezo.sdk.data.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * RuleDetail is a simple data class conveying details of a rule.
 *
 * @property name the name of the rule.
 * @property result the [InterimRuleResult] of the rule.
 */
data class RuleDetail(
    @SerializedName("name")
    val name: String?,

    @SerializedName("result")
    val result: InterimRuleResult?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Layout: name, a 0/1 presence flag, then the enum constant's name; createFromParcel reads in
     * this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        if (result == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(result.name)
        }
    }

    companion object CREATOR : Parcelable.Creator<RuleDetail> {
        /**
         * valueOf throws when the stored name matches no InterimRuleResult constant.
         */
        override fun createFromParcel(parcel: Parcel) = RuleDetail(
            parcel.readString(),
            if (parcel.readInt() == 0) null else InterimRuleResult.valueOf(parcel.readString()!!)
        )

        override fun newArray(size: Int) = arrayOfNulls<RuleDetail?>(size)
    }
}
