/*
 * Parcelable wrapper for a group id, a name, a Long code, an Int command, a message and an
 * optional GroupData payload. The parcel constructor reads fields in the same order writeToParcel
 * writes them. msg comes last there, even though it is declared in the middle.
 */
package com.ralvero.bluedio.chats.bean

import android.os.Parcel
import android.os.Parcelable

class GroupChatFriend() : Parcelable {

    internal var group_id: String? = ""
    internal var name  : String? = ""
    /**
     * A fresh instance has code 1 and command 0 until they are set or read from a parcel. code is
     * written with writeLong and read with readLong to keep eight bytes in step.
     */
    internal var code : Long  = 1
    var msg: String? = ""
    internal var command: Int = 0
    var data: GroupData? = null

    constructor(parcel: Parcel) : this() {
        group_id = parcel.readString()
        name = parcel.readString()
        code = parcel.readLong()
        command = parcel.readInt()
        data = parcel.readParcelable(GroupData::class.java.classLoader)
        msg = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(group_id)
        parcel.writeString(name)
        parcel.writeLong(code)
        parcel.writeInt(command)
        parcel.writeParcelable(data, flags)
        parcel.writeString(msg)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GroupChatFriend> {
        override fun createFromParcel(parcel: Parcel): GroupChatFriend {
            return GroupChatFriend(parcel)
        }

        override fun newArray(size: Int): Array<GroupChatFriend?> {
            return arrayOfNulls(size)
        }
    }

}
