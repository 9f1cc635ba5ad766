/*
 * Carries a group number and an optional user through an Android Parcel. The parcel constructor
 * reads the fields in the same order that writeToParcel writes them.
 */
package com.ralvero.bluedio.chats.bean

import android.os.Parcel
import android.os.Parcelable

class ChatDataBean() : Parcelable {

    /**
     * Starts at 100 on a fresh instance, and the parcel constructor overwrites it with the value
     * read.
     */
    var group = 100
    var user: User? = null

    constructor(parcel: Parcel) : this() {
        group = parcel.readInt()
        user = parcel.readParcelable(User::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(group)
        parcel.writeParcelable(user, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChatDataBean> {
        override fun createFromParcel(parcel: Parcel): ChatDataBean {
            return ChatDataBean(parcel)
        }

        override fun newArray(size: Int): Array<ChatDataBean?> {
            return arrayOfNulls(size)
        }
    }
}
