/*
 * Carries group data between components as a Parcelable. GroupData writes its id, group name, user
 * and group list in a fixed order, and its Parcel constructor reads them back in the same order.
 * Each GroupItem parcels its own id and member list, and the members are FridAdapter.FridInfo
 * users parcelled by User's code. Any change to a field must touch both the constructor and
 * writeToParcel of the same class, in the same position.
 */
package com.ralvero.bluedio.chats.bean

import android.os.Parcel
import android.os.Parcelable
import com.ralvero.bluedio.chats.main.FridAdapter

/**
 * Data of command 9: the user who joined, the group joined, and the groups with their members.
 */
class GroupData() : Parcelable {
    var id: String? = null
    var group: String? = null
    var user: User? = null
    var groups: List<GroupItem>? = null

    /**
     * The reads must follow the order of writeToParcel exactly, since a Parcel has no field names.
     * Swapping id and group would swap their values.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        group = parcel.readString()
        // writeParcelable stored the concrete class name, so a FridInfo written as user comes back
        // as a FridInfo. A null user comes back as null.
        user = parcel.readParcelable(User::class.java.classLoader)
        // Uses the CREATOR companion of GroupItem for each element. A null list written by
        // writeTypedList reads back as null, not as an empty list.
        groups = parcel.createTypedArrayList(GroupItem)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(group)
        parcel.writeParcelable(user, flags)
        parcel.writeTypedList(groups)
    }

    override fun describeContents(): Int {
        // Returns 0 because none of the parcelled data contains file descriptors.
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Parcel looks up to
     * rebuild a GroupData.
     */
    companion object CREATOR : Parcelable.Creator<GroupData> {
        override fun createFromParcel(parcel: Parcel): GroupData {
            return GroupData(parcel)
        }

        override fun newArray(size: Int): Array<GroupData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * One group and its members.
     */
    class GroupItem() : Parcelable {
        /**
         * The group's id, which can be null when the data does not set it.
         */
        var group_id: String? = null
        /**
         * Never null after construction: it starts empty, and the Parcel constructor replaces a
         * null list with an empty one.
         */
        var users: ArrayList<FridAdapter.FridInfo> = ArrayList()

        constructor(parcel: Parcel) : this() {
            group_id = parcel.readString()
            // The elvis keeps users non-null when a null list was written.
            users = parcel.createTypedArrayList(FridAdapter.FridInfo) ?: ArrayList()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(group_id)
            parcel.writeTypedList(users)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<GroupItem> {
            override fun createFromParcel(parcel: Parcel): GroupItem {
                return GroupItem(parcel)
            }

            override fun newArray(size: Int): Array<GroupItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
