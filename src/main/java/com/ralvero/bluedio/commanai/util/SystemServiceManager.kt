package com.ralvero.bluedio.commanai.util

import android.content.Context

import com.ralvero.bluedio.commanai.androidapp.MyApp

/**
 * The application context for code that needs system services outside an activity.
 */
object SystemServiceManager {
    val appContext: Context?
        get() = MyApp.instance.applicationContext
}
