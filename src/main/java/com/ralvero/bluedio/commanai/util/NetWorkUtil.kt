package com.ralvero.bluedio.commanai.util

import android.content.Context
import android.net.ConnectivityManager

object NetWorkUtil {
    /**
     * True when an active network is connected. A null context counts as no network.
     */
    fun isNetworkConnected(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        return info != null && info.isConnected
    }
}
