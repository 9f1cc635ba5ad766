/*
 * Shows a long Snackbar with the reset-Bluetooth error text when the fragment's lifecycle is
 * CREATED, STARTED or RESUMED and it has an activity.
 */
package com.ralvero.bluedio.commanai.page

import androidx.lifecycle.Lifecycle
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.util.SnackbarUtils

internal class ConnectBtServiceRunnable(private val listener: ConnectBtServiceListener):Runnable {
    override fun run() {
        // Any other state, INITIALIZED or DESTROYED, returns without showing anything.
        if (listener.frg.lifecycle.currentState != Lifecycle.State.STARTED && listener.frg.lifecycle.currentState != Lifecycle.State.RESUMED && listener.frg.lifecycle.currentState != Lifecycle.State.CREATED) return
        if (listener.frg.ac != null) SnackbarUtils.Long(listener.frg.binding.root, MyApp.instance.getString(R.string.err_reset_ble))
    }
}
