/*
 * Bundles sender and recipient identifiers, message content, a timestamp and group membership
 * fields, and carries them through an Android Parcel. Both parcel methods visit all nineteen
 * fields in declaration order. A new field must be added at the same place in writeToParcel and in
 * the parcel constructor.
 */
package com.ralvero.bluedio.chats.bean

import android.os.Parcel
import android.os.Parcelable

class GroupSendData() : Parcelable {
    /**
     * chatType and cmd both default to 1, and every other Int or Long field defaults to 0. A fresh
     * instance keeps these values until they are set or read from a parcel.
     */
    var chatType = 1
    var from: String? = ""
    var fromalias: String? = ""
    var group_id: String? = ""
    var msgType: String? = ""
    var to: String? = ""
    var content: String? = ""
    var cmd = 1
    var nick: String? = ""
    var createTime : Long = 0
    var level : Int = 0
    var dowhat: Int = 0
    var toNick : String? = null
    var toAvatar : String? = null
    var name : String? = null
    var group_owner: String? = null
    var owner_id: String? = null
    var isjoin: Int = 0
    var ispublic: Int = 0



    constructor(parcel: Parcel) : this() {
        chatType = parcel.readInt()
        from = parcel.readString()
        fromalias = parcel.readString()
        group_id = parcel.readString()
        msgType = parcel.readString()
        to = parcel.readString()
        content = parcel.readString()
        cmd = parcel.readInt()
        nick = parcel.readString()
        // createTime is a Long, so it uses readLong to match writeLong in writeToParcel. Reading
        // it with readInt would misalign every field after it.
        createTime = parcel.readLong()
        level = parcel.readInt()
        dowhat = parcel.readInt()
        toNick = parcel.readString()
        toAvatar = parcel.readString()
        name = parcel.readString()
        group_owner = parcel.readString()
        owner_id = parcel.readString()
        isjoin = parcel.readInt()
        ispublic = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(chatType)
        parcel.writeString(from)
        parcel.writeString(fromalias)
        parcel.writeString(group_id)
        parcel.writeString(msgType)
        parcel.writeString(to)
        parcel.writeString(content)
        parcel.writeInt(cmd)
        parcel.writeString(nick)
        parcel.writeLong(createTime)
        parcel.writeInt(level)
        parcel.writeInt(dowhat)
        parcel.writeString(toNick)
        parcel.writeString(toAvatar)
        parcel.writeString(name)
        parcel.writeString(group_owner)
        parcel.writeString(owner_id)
        parcel.writeInt(isjoin)
        parcel.writeInt(ispublic)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GroupSendData> {
        override fun createFromParcel(parcel: Parcel): GroupSendData {
            return GroupSendData(parcel)
        }

        override fun newArray(size: Int): Array<GroupSendData?> {
            return arrayOfNulls(size)
        }
    }

}
