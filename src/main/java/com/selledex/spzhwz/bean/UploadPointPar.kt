/*
 * Carries a task tag, a task token and an Int timestamp as a Parcelable, written and read in one
 * fixed order. The inherited response fields are not parceled.
 */
package com.selledex.spzhwz.bean

import android.os.Parcel
import android.os.Parcelable

data class UploadPointPar(
    var tasktag: String,
    var tasktoken: String,
    var timestamp: Int
) : RCApiData(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tasktag)
        parcel.writeString(tasktoken)
        parcel.writeInt(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UploadPointPar> {
        override fun createFromParcel(parcel: Parcel): UploadPointPar {
            return UploadPointPar(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<UploadPointPar?> {
            return arrayOfNulls(size)
        }
    }
}
