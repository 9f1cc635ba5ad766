package com.ralvero.bluedio.commanai.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.ralvero.bluedio.commanai.androidapp.MyApp

object ToastUtil {
    fun toast(s: String) {
        try {
            // Shows the toast on the main thread, whichever thread this is called from.
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(MyApp.instance.applicationContext, s, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
        }
    }
    fun toastS(s: String) {
        Toast.makeText(MyApp.instance.applicationContext, s, Toast.LENGTH_SHORT).show()
    }
}
