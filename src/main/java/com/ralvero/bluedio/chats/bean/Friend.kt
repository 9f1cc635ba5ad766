/*
 * Parcelable holder for a group id, a name and a list of users. writeToParcel and the parcel
 * constructor must keep the same field order.
 */
package com.ralvero.bluedio.chats.bean

import android.os.Parcel
import android.os.Parcelable

class Friend() : Parcelable {
    var group_id: Long? = 0
    var name: String? = ""
    var users: List<User>? = null

    constructor(parcel: Parcel) : this() {
        // readValue returns the boxed Long that writeValue stored, or null. The safe cast gives
        // null instead of throwing if another type comes back.
        group_id = parcel.readValue(Long::class.java.classLoader) as? Long
        name = parcel.readString()
        // Rebuilds the list with User's CREATOR. A null list written by writeTypedList reads back
        // as null.
        users = parcel.createTypedArrayList(User)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(group_id)
        parcel.writeString(name)
        parcel.writeTypedList(users)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Friend> {
        override fun createFromParcel(parcel: Parcel): Friend {
            return Friend(parcel)
        }

        override fun newArray(size: Int): Array<Friend?> {
            return arrayOfNulls(size)
        }
    }
}
