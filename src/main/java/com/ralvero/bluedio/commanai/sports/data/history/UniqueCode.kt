package com.ralvero.bluedio.commanai.sports.data.history

import android.provider.Settings
import android.util.Log
import com.ralvero.bluedio.commanai.androidapp.MyApp

class UniqueCode {
    private val uniqueCode: String

    /**
     * Reads the device's Android ID once, on first use of instance (apps are given one fixed
     * Bluetooth address, so that can't tell installs apart).
     */
    constructor() {
        uniqueCode = Settings.Secure.getString(MyApp.instance.contentResolver, Settings.Secure.ANDROID_ID)
        Log.d(TAG, "UniqueCode:" + uniqueCode)

    }

    companion object {
        private val TAG = UniqueCode::class.java.simpleName
        val instance = UniqueCode()
    }
}
