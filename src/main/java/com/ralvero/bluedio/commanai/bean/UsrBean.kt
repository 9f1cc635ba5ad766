/*
 * Holds one user's account details and score on top of the id and creation fields it inherits from
 * BaseOj. These seven values cross a Parcel in one fixed order.
 */
package com.ralvero.bluedio.commanai.bean

import android.os.Parcel
import android.os.Parcelable

class UsrBean : BaseOj, Parcelable {
   var username: String? = "123"
   var password: String? = "******"
   var email: String? = "user@mail.example"
   var scoresum: Long = 0

   override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeLong(id)
      parcel.writeLong(createat)
      parcel.writeString(createby)
      parcel.writeString(username)
      parcel.writeString(password)
      parcel.writeString(email)
      parcel.writeLong(scoresum)
   }

   override fun describeContents(): Int {
      return 0
   }

   constructor()

   /**
    * Runs the no-argument constructor first so the defaults are set, then replaces each field with
    * the parcel's values in the order writeToParcel uses: id, createat, createby, then the user
    * fields.
    */
   constructor(parcel: Parcel) : this() {
      id = parcel.readLong()
      createat = parcel.readLong()
      createby = parcel.readString()
      username = parcel.readString()
      password = parcel.readString()
      email = parcel.readString()
      scoresum = parcel.readLong()
   }

   companion object CREATOR : Parcelable.Creator<UsrBean> {
      override fun createFromParcel(parcel: Parcel): UsrBean {
         return UsrBean(parcel)
      }

      override fun newArray(size: Int): Array<UsrBean?> {
         return arrayOfNulls(size)
      }
   }
}
