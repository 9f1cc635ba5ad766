/*
 * Runs on the UI thread after a failed Alexa send, stopping the indeterminate cloud progress and
 * showing the network error as a long snackbar; unlike the other Runnables it makes no lifecycle
 * check.
 */
package com.ralvero.bluedio.commanai.page

import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.util.LogUtil
import com.ralvero.bluedio.commanai.util.SnackbarUtils

class SendAlexaFailureRunnable(private val callback: SendAlexaAudioCallback) : Runnable {

    override fun run() {
        LogUtil.e(callback.frg.TAG!!, "======sendAlexaAudio==")
        callback.frg.binding.pbCloud.isIndeterminate = false
        SnackbarUtils.Long(callback.frg.binding.root, MyApp.instance.getString(R.string.err_net_msg))
    }
}
