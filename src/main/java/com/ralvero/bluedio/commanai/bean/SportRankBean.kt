/*
 * Carries a sport ranking result (a success flag, a message, the ranked UsrSport entries and
 * today's entry) and can be passed between Android components as a Parcelable through the CREATOR
 * below.
 */
package com.ralvero.bluedio.commanai.bean

import android.os.Parcel
import android.os.Parcelable
import com.ralvero.bluedio.chats.bean.UsrSport

class SportRankBean : Parcelable {
    var result = false
    var items: ArrayList<UsrSport>? = null
    var message: String? = ""
    var todaySport: UsrSport? = null

    /**
     * Reads fields in the same order writeToParcel writes them, and the UsrSport class loader lets
     * the nested parcelable be found and rebuilt.
     */
    constructor(parcel: Parcel) {
        result = parcel.readByte() != 0.toByte()
        message = parcel.readString()
        todaySport = parcel.readParcelable(UsrSport::class.java.classLoader)
    }

    constructor()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (result) 1 else 0)
        parcel.writeString(message)
        parcel.writeParcelable(todaySport, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SportRankBean> {
        override fun createFromParcel(parcel: Parcel): SportRankBean {
            return SportRankBean(parcel)
        }

        override fun newArray(size: Int): Array<SportRankBean?> {
            return arrayOfNulls(size)
        }
    }

}
