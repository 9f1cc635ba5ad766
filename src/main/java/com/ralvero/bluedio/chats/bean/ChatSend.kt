/*
 * Bundles a command string, a code string and a SendData payload so they can pass through an
 * Android Parcel. The parcel constructor reads them back in the write order: command, then code,
 * then data.
 */
package com.ralvero.bluedio.chats.bean

import android.os.Parcel
import android.os.Parcelable

class ChatSend() : Parcelable {

    var command = ""
    var data = SendData()
    var code = ""

    constructor(parcel: Parcel) : this() {
        // The non-null assertions throw if the parcel holds null at these positions. writeToParcel
        // only writes these non-null fields, so a round trip through this class restores them.
        command = parcel.readString()!!
        code = parcel.readString()!!
        data = parcel.readParcelable<SendData>(SendData::class.java.classLoader)!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(command)
        parcel.writeString(code)
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChatSend> {
        override fun createFromParcel(parcel: Parcel): ChatSend {
            return ChatSend(parcel)
        }

        override fun newArray(size: Int): Array<ChatSend?> {
            return arrayOfNulls(size)
        }
    }
}
