/*
 * Loads the user's profile from Preferences once and shares it through a lazily created singleton,
 * using defaults when a value is absent.
 */
package com.ralvero.bluedio.commanai.sports.data

import android.content.Context

class User private constructor(context: Context) {
    var userId: Int = Preferences.getPreferences(context, Preferences.KEY_USER_ID, -1) as Int
    var sex: Sex
    var height: Int = Preferences.getPreferences(context, Preferences.KEY_USER_HEIGHT, 170) as Int
    var weight: Int = Preferences.getPreferences(context, Preferences.KEY_USER_WEIGHT, 60) as Int
    var stepWidth: Int = Preferences.getPreferences(context, Preferences.KEY_USER_STEP_WIDTH, 70) as Int

    enum class Sex {
        MALE,
        FEMALE
    }

    init {
        val sexInt = Preferences.getPreferences(context, Preferences.KEY_USER_SEX, 0) as Int
        // A stored 0 means MALE; any other value maps to FEMALE.
        sex = if (sexInt == 0) {
            Sex.MALE
        } else {
            Sex.FEMALE
        }
    }

    companion object {
        private var sUser : User? = null

        /**
         * The lock is taken only while sUser is null; only the first caller's context is used.
         */
        fun getInstance(context: Context) = sUser ?: synchronized(User::class.java) {
            sUser ?: User(context).also {
                sUser = it
            }
        }
    }

}
