/*
 * Parcels a chat member as its id and then its nick, and reads them back in that order. The class
 * is open so that FridAdapter.FridInfo can reuse the same fields and Parcel code.
 */
package com.ralvero.bluedio.chats.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A chat member as the server lists it in groups and friend lists.
 */
open class User() : Parcelable {
    var id: String? = null
    var nick: String? = null

    /**
     * The subclass constructor FridInfo(parcel) calls this, so the order here is also the order
     * inside every parcelled FridInfo.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        nick = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(nick)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel finds this companion through its static CREATOR field. A subclass needs its own
     * CREATOR to come back as the subclass.
     */
    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }
}
