package com.ralvero.bluedio.commanai.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.text.TextUtils

import com.ralvero.bluedio.commanai.base.Constances

import java.util.UUID

/**
 * A device id that needs no phone permission: ANDROID_ID, or, where that is missing or the value
 * many old devices share, a random id generated once and kept in the preferences.
 */
object StandbyDeviceIdUtil {
    private const val SHARED_ANDROID_ID = "9774d56d682e549c"
    private const val KEY = "standby_device_id"

    @SuppressLint("HardwareIds")
    fun getStandbyDeviceId(context: Context): String? {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        if (!TextUtils.isEmpty(androidId) && androidId != SHARED_ANDROID_ID) {
            return androidId
        }
        var id = PreferenceUtil.get(Constances.SP_USR, KEY, "") as String
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString()
            PreferenceUtil.put(Constances.SP_USR, KEY, id)
        }
        return id
    }
}
