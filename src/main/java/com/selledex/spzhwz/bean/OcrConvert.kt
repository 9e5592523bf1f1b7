/*
 * Holds a file conversion result and implements Parcelable by hand. writeToParcel and
 * createFromParcel must keep the same field order. Each nullable Int is written as a 0/1 presence
 * flag, followed by the value only when the flag is 1. The inherited code, message and requestUrl
 * are not parceled, so a restored copy has their defaults and isSuccess returns false.
 */
package com.selledex.spzhwz.bean

import android.os.Parcel
import android.os.Parcelable

data class OcrConvert(
    //格式转换状态详细提示
    var statusdetail: String?="",

    //原始文件大小
    var filesize: Int?,

    //转换后文件大小
    var fileconvertsize: Int?,

    //转换后文件信息
    var fileconvertinfos: String?,

    //txt文件text
    var txtcontent: String?
) : RCApiData(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(statusdetail)
        // For example, a null filesize writes only 0, while a filesize of 2048 writes 1 and then
        // 2048.
        if (filesize == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(filesize!!)
        }
        if (fileconvertsize == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(fileconvertsize!!)
        }
        parcel.writeString(fileconvertinfos)
        parcel.writeString(txtcontent)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OcrConvert> {
        override fun createFromParcel(parcel: Parcel): OcrConvert {
            return OcrConvert(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OcrConvert?> {
            return arrayOfNulls(size)
        }
    }
}
