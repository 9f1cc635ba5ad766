package com.ralvero.bluedio.commanai.util

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.bean.ProlsBean

/**
 * Key-value store over SharedPreferences. The first argument of every call names the preferences
 * file (Constances.SP_*), the second the key in it.
 */
object PreferenceUtil {

    private fun sp(name: String): SharedPreferences =
        MyApp.instance.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Returns the stored value as it was put (String, Int, Long, Boolean or Float), or default
     * when the key is absent.
     */
    operator fun get(name: String, key: String, default: Any?): Any? {
        val stored = sp(name).all[key]
        return stored ?: default
    }

    /**
     * A null value removes the key. Types other than String, Int, Long, Boolean and Float are
     * stored as their text.
     */
    fun put(name: String, key: String, value: Any?) {
        val editor = sp(name).edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun remove(name: String, key: String) {
        sp(name).edit().remove(key).apply()
    }

    fun clear(name: String) {
        sp(name).edit().clear().apply()
    }

    /**
     * Reads the device list stored under key. Both stored shapes are read: the object form
     * {"devices":[..]} and a bare array [..]. Anything missing or unreadable gives an empty list.
     */
    fun getDataList(name: String, key: String): ArrayList<ProlsBean.DeviceCon> {
        val list = ArrayList<ProlsBean.DeviceCon>()
        val json = get(name, key, "")?.toString() ?: ""
        if (json.isBlank()) {
            return list
        }
        try {
            val element = JsonParser.parseString(json)
            val array = if (element.isJsonObject) {
                element.asJsonObject.getAsJsonArray("devices")
            } else if (element.isJsonArray) {
                element.asJsonArray
            } else null
            if (array != null) {
                val type = object : TypeToken<ArrayList<ProlsBean.DeviceCon>>() {}.type
                val devices: ArrayList<ProlsBean.DeviceCon>? = Gson().fromJson(array, type)
                if (devices != null) {
                    list.addAll(devices)
                }
            }
        } catch (e: Exception) {
            LogUtil.e("PreferenceUtil", "getDataList: $e")
        }
        return list
    }

    /**
     * Stores the list as a JSON array; a null list removes the key.
     */
    fun setDataList(name: String, key: String, list: List<ProlsBean.DeviceCon>?) {
        if (list == null) {
            remove(name, key)
        } else {
            put(name, key, Gson().toJson(list))
        }
    }
}
