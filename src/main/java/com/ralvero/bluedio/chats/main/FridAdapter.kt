/*
 * Binds fridList into rows of list_frid_item, one name per row. Callers fill fridList directly and
 * must notify the adapter themselves, because nothing here does so. The nested FridInfo is the
 * member type that GroupData.GroupItem parcels.
 */
package com.ralvero.bluedio.chats.main

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvero.bluedio.chats.bean.User
import com.ralvero.bluedio.chats.R

/**
 * Lists friends (or the members of a group) by nick name, falling back to the id.
 */
class FridAdapter() : RecyclerView.Adapter<FridAdapter.ViewHolder>() {
    /**
     * This is a public and mutable list. A change to it shows only after a notify call from
     * outside, and changing it without one can make getItemCount disagree with the rows on screen.
     */
    val fridList = ArrayList<FridInfo>()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // The !! throws if list_frid_item has no tv_frid_name.
        val tvName: TextView = view.findViewById(R.id.tv_frid_name)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_frid_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = fridList[position]
        // Falls back to the id only when nick is null. An empty nick still shows as an empty name,
        // and when both are null the row is blank.
        holder.tvName.text = info.nick ?: info.id
    }

    override fun getItemCount() = fridList.size

    /**
     * A friend or group member as the server sends it: a chat [User], parcelled the same way.
     */
    class FridInfo : User {
        /**
         * Both constructors only forward to User, so a FridInfo holds exactly User's id and nick.
         */
        constructor() : super()
        constructor(parcel: Parcel) : super(parcel)

        /**
         * This own CREATOR makes createTypedArrayList(FridInfo) build FridInfo objects. User's
         * CREATOR would build plain User objects.
         */
        companion object CREATOR : Parcelable.Creator<FridInfo> {
            override fun createFromParcel(parcel: Parcel): FridInfo {
                return FridInfo(parcel)
            }

            override fun newArray(size: Int): Array<FridInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
