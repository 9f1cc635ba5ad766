/*
 * Serves both as a Room row of usr_sport and as a Parcelable. Its nullable properties become
 * nullable columns, and its Int and Long properties become NOT NULL columns, as the schema in
 * ChatDataBase_Impl shows. The Parcel constructor reads the fields in exactly the order that
 * writeToParcel writes them. Nullable numbers travel through writeValue and readValue so that a
 * null survives the round trip, which writeLong or writeDouble could not carry.
 */
package com.ralvero.bluedio.chats.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One sport record: the day record saved when a step session stops (cmd 0x42), the rank request
 * (cmd 66) and the ranking rows the server sends back. Distance is in metres, duration in seconds.
 */
@Entity(tableName = "usr_sport")
class UsrSport() : Parcelable {
    /**
     * A keyid of 0 lets Room assign the next row id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var keyid: Long = 0
    var type: Int = 0
    var cmd: Int = 0
    var userid: String? = null
    var usrname: String? = null
    var username: String? = null
    var iso: String? = null
    /**
     * A Long? rather than a Long, so the column allows NULL and the Parcel code has to go through
     * writeValue.
     */
    var whichday: Long? = null
    var date: String? = null
    var year: String? = null
    var month: String? = null
    var ym: String? = null
    var ymd: String? = null
    /**
     * Non-null in the table, so a record without steps stores 0.
     */
    var steps: Int = 0
    var duration: Double? = null
    var distance: Double? = null
    var kcals: Double? = null
    var title: String? = null
    var num: Int = 0

    /**
     * The sequence must mirror writeToParcel field for field. Inserting a field in one place only
     * would shift every later value.
     */
    constructor(parcel: Parcel) : this() {
        keyid = parcel.readLong()
        type = parcel.readInt()
        cmd = parcel.readInt()
        userid = parcel.readString()
        usrname = parcel.readString()
        username = parcel.readString()
        iso = parcel.readString()
        // readValue returns null for a null that writeValue wrote, and the safe cast then keeps
        // that null instead of throwing.
        whichday = parcel.readValue(Long::class.java.classLoader) as? Long
        date = parcel.readString()
        year = parcel.readString()
        month = parcel.readString()
        ym = parcel.readString()
        ymd = parcel.readString()
        steps = parcel.readInt()
        duration = parcel.readValue(Double::class.java.classLoader) as? Double
        distance = parcel.readValue(Double::class.java.classLoader) as? Double
        kcals = parcel.readValue(Double::class.java.classLoader) as? Double
        title = parcel.readString()
        num = parcel.readInt()
    }

    /**
     * The primitives are written directly, and each nullable Long or Double goes through
     * writeValue, which records its type together with the value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(keyid)
        parcel.writeInt(type)
        parcel.writeInt(cmd)
        parcel.writeString(userid)
        parcel.writeString(usrname)
        parcel.writeString(username)
        parcel.writeString(iso)
        parcel.writeValue(whichday)
        parcel.writeString(date)
        parcel.writeString(year)
        parcel.writeString(month)
        parcel.writeString(ym)
        parcel.writeString(ymd)
        parcel.writeInt(steps)
        parcel.writeValue(duration)
        parcel.writeValue(distance)
        parcel.writeValue(kcals)
        parcel.writeString(title)
        parcel.writeInt(num)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UsrSport> {
        override fun createFromParcel(parcel: Parcel): UsrSport {
            return UsrSport(parcel)
        }

        override fun newArray(size: Int): Array<UsrSport?> {
            return arrayOfNulls(size)
        }
    }
}
