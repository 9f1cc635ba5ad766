/*
 * Parcelable holder for a music item, so it can be passed in a Bundle or Intent. The parcel
 * constructor and writeToParcel must handle fields in exactly the same order and with the same
 * types. That order differs from declaration order (canplay before allowplay, favorite before
 * createat), so a new field has to go in at the same position in both. CREATOR rebuilds instances
 * through the parcel constructor.
 */
package com.ralvero.bluedio.commanai.bean

import android.os.Parcel
import android.os.Parcelable

class HomeBean(): Parcelable {
    var id: String? = ""
    var musicname: String? = ""
    var description: String? = ""
    var url: String? = ""
    var cover: String? = ""
    var playcover: String? = ""
    var allowplay = false//是否允许播放
    var canplay = false//是否能播放
    var createat: String? = ""
    var hasfavorite = false
    var playcount: String? = "0"
    var criticno: String? = "0"
    var favorite: String? = ""
    var ispay=false//是否已购买
    var author: String? = ""
    var type=0
    var balace=0.0
    var price=0.0

    /**
     * Starts from the empty constructor's defaults, then overwrites every field from the parcel;
     * readString can return null, which is why the string fields are nullable.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        musicname = parcel.readString()
        description = parcel.readString()
        url = parcel.readString()
        cover = parcel.readString()
        playcover = parcel.readString()
        // Each boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads
        // back as true.
        canplay = parcel.readByte() != 0.toByte()
        allowplay = parcel.readByte() != 0.toByte()
        favorite = parcel.readString()
        createat = parcel.readString()
        hasfavorite = parcel.readByte() != 0.toByte()
        playcount = parcel.readString()
        criticno = parcel.readString()
        ispay = parcel.readByte() != 0.toByte()
        author = parcel.readString()
        // The last three values are an int and two doubles, matching the end of writeToParcel.
        type = parcel.readInt()
        balace = parcel.readDouble()
        price = parcel.readDouble()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(musicname)
        parcel.writeString(description)
        parcel.writeString(url)
        parcel.writeString(cover)
        parcel.writeString(playcover)
        parcel.writeByte(if (canplay) 1 else 0)
        parcel.writeByte(if (allowplay) 1 else 0)
        parcel.writeString(favorite)
        parcel.writeString(createat)
        parcel.writeByte(if (hasfavorite) 1 else 0)
        parcel.writeString(playcount)
        parcel.writeString(criticno)
        parcel.writeByte(if (ispay) 1 else 0)
        parcel.writeString(author)
        parcel.writeInt(type)
        parcel.writeDouble(balace)
        parcel.writeDouble(price)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because the companion is named CREATOR, Kotlin exposes it as the static CREATOR field that
     * the Parcelable framework looks up.
     */
    companion object CREATOR : Parcelable.Creator<HomeBean> {
        override fun createFromParcel(parcel: Parcel): HomeBean {
            return HomeBean(parcel)
        }

        /**
         * Slots start as null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<HomeBean?> {
            return arrayOfNulls(size)
        }
    }
}
