/*
 * Holds a user's VIP status, with the burningVip and musicVip flags, an expiry string, an amount
 * and traffic and storage quota details in Traffic. It is Parcelable, so writeToParcel and the
 * parcel constructor must list the same eight fields in the same order.
 */
package com.ralvero.bluedio.commanai.bean

import android.os.Parcel
import android.os.Parcelable

class VipState : Parcelable {
    var code: Int = 0
    var username: String? = null
    var burningVip: Boolean = false
    var musicVip: Boolean = false
    var result: Boolean = false
    var expired: String? = null
    var message: String? = null
    var status: String? = null
    var amount: Double = 0.toDouble()
    var traffic: Traffic? = null

    constructor() {

    }

    /**
     * Each boolean is stored as a single byte, 1 for true and 0 for false, and the reads turn any
     * non-zero byte back into true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(username)
        parcel.writeByte(if (burningVip) 1 else 0)
        parcel.writeByte(if (musicVip) 1 else 0)
        parcel.writeByte(if (result) 1 else 0)
        parcel.writeString(expired)
        parcel.writeString(message)
        parcel.writeString(status)
        parcel.writeDouble(amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each read must mirror the write order above, because username, expired, message and status
     * are all strings and swapping two readString calls would silently shuffle them.
     */
    constructor(parcel: Parcel) {
        username = parcel.readString()
        burningVip = parcel.readByte() != 0.toByte()
        musicVip = parcel.readByte() != 0.toByte()
        result = parcel.readByte() != 0.toByte()
        expired = parcel.readString()
        message = parcel.readString()
        status = parcel.readString()
        amount = parcel.readDouble()
    }

    companion object CREATOR : Parcelable.Creator<VipState> {
        override fun createFromParcel(parcel: Parcel): VipState {
            return VipState(parcel)
        }

        override fun newArray(size: Int): Array<VipState?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * Traffic and storage quota details.
     */
    class Traffic {
        /**
         * Every quota value is kept as a string and only storageValid and expireRate are typed, so
         * any arithmetic on these fields needs parsing first.
         */
        var free: String = ""
        var freeStorage: String = ""
        var monthUsed: String = ""
        var monthOverage: String = ""
        var overage: String = ""
        var storageUsed: String = ""
        var storageUsable: String = ""
        var storageExpire: String = ""
        var storagePurchase: String = ""
        var purchase: String = ""
        var usabl: String = ""
        var usable: String = ""
        var storageValid: Boolean = false
        var expireRate: Float = 0f

    }
}
