/*
 * Holds one group's details and moves them through an Android Parcel, including member users,
 * owner fields and a nested Group under data. The constructor reads fields in exactly the order
 * writeToParcel writes them, which is not the declaration order. A new field must therefore go at
 * the same position in both methods. Nullable Int and Long fields use writeValue/readValue so that
 * null survives. Plain Int fields use writeInt/readInt.
 */
package com.ralvero.bluedio.chats.bean

import android.os.Parcel
import android.os.Parcelable

class Group() : Parcelable {
    var id: String? = ""
    var nick: String? = ""
    var terminal: String? = ""
    var group_id: String? = ""
    var name : String? = ""
    /**
     * Defaults to 5000 on a fresh instance, and the parcel constructor replaces it with the value
     * read.
     */
    var num = 5000
    var cmd: Int = 0
    var result: Int = 0
    /**
     * A parcel carries the whole chain of nested data links until one of them is null.
     */
    var data: Group? = null
    var avatar : String? = null
    var online : Int? = null
    var users: List<User>? = null
    var group_info: String? = null
    var group_owner: String? = null
    var owner_id: String? = null
    var isjoin = 0
    var createat :Long? = null
    var ispublic = 0
    var annoucement : String? = null
    var topicid: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        nick = parcel.readString()
        terminal = parcel.readString()
        cmd = parcel.readInt()
        result = parcel.readInt()
        // Rebuilds the nested Group by calling this same constructor recursively. A null written
        // by writeParcelable reads back as null.
        data = parcel.readParcelable(Group::class.java.classLoader)
        group_id = parcel.readString()
        name = parcel.readString()
        avatar = parcel.readString()
        online = parcel.readValue(Int::class.java.classLoader) as? Int
        users = parcel.createTypedArrayList(User)
        group_info = parcel.readString()
        group_owner = parcel.readString()
        owner_id = parcel.readString()
        isjoin = parcel.readInt()
        num = parcel.readInt()
        createat = parcel.readValue(Long::class.java.classLoader) as? Long
        ispublic = parcel.readInt()
        annoucement = parcel.readString()
        topicid = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(nick)
        parcel.writeString(terminal)
        parcel.writeInt(cmd)
        parcel.writeInt(result)
        parcel.writeParcelable(data, flags)
        parcel.writeString(group_id)
        parcel.writeString(name)
        parcel.writeString(avatar)
        parcel.writeValue(online)
        parcel.writeTypedList(users)
        parcel.writeString(group_info)
        parcel.writeString(group_owner)
        parcel.writeString(owner_id)
        parcel.writeInt(isjoin)
        parcel.writeInt(num)
        parcel.writeValue(createat)
        parcel.writeInt(ispublic)
        parcel.writeString(annoucement)
        parcel.writeString(topicid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Group> {
        override fun createFromParcel(parcel: Parcel): Group {
            return Group(parcel)
        }

        override fun newArray(size: Int): Array<Group?> {
            return arrayOfNulls(size)
        }
    }



}
