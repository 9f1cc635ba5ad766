package com.ralvero.bluedio.commanai.util

import android.util.Log

import com.ralvero.bluedio.commanai.base.Constances

/**
 * Log output, written only while Constances.debug is set.
 */
object LogUtil {
    fun e(tag: String?, msg: String?) {
        if (Constances.debug) Log.e(tag, msg ?: "null")
    }

    fun d(tag: String?, msg: String?) {
        if (Constances.debug) Log.d(tag, msg ?: "null")
    }

    /**
     * Bytes as "0x.." hex text, for logging frames.
     */
    fun getStringFromBytes(bytes: ByteArray?): String {
        return CommUtil.getStringFromBytes(bytes)
    }
}
