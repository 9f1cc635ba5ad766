package com.ralvero.bluedio.commanai.util

import android.os.Looper
import android.widget.Toast
import com.ralvero.bluedio.commanai.androidapp.MyApp

object ToastUtil {
    fun toast(s: String) {
        try {
            // Throws if this thread already has a looper, e.g. the main thread; the toast is then
            // skipped.
            Looper.prepare()
            Toast.makeText(MyApp.instance.applicationContext, s, Toast.LENGTH_SHORT).show()
            Looper.loop()
        } catch (e: Exception) {
        }
    }
    fun toastS(s: String) {
        Toast.makeText(MyApp.instance.applicationContext, s, Toast.LENGTH_SHORT).show()
    }
}
