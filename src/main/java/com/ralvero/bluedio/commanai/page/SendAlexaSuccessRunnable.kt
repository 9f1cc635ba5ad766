/*
 * Runs on the UI thread after a successful Alexa send and, while the fragment is started or
 * resumed, reports a response that carried no audio.
 */
package com.ralvero.bluedio.commanai.page

import androidx.lifecycle.Lifecycle
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.util.LogUtil
import com.ralvero.bluedio.commanai.util.SnackbarUtils

class SendAlexaSuccessRunnable(private val callback: SendAlexaAudioCallback) : Runnable {

    override fun run() {
        if(callback.frg.lifecycle.currentState != Lifecycle.State.STARTED && callback.frg.lifecycle.currentState != Lifecycle.State.RESUMED) {
            return
        }

        // sizeAlexa is 0 when the response was null or empty, and only then does the progress stop
        // and the short voice error snackbar appear.
        if (callback.frg.sizeAlexa == 0) {
            LogUtil.e(callback.frg.TAG!!, "======success==")
            callback.frg.binding.pbCloud.isIndeterminate = false
            SnackbarUtils.Short(callback.frg.binding.root, callback.frg.getString(R.string.voice_err_msg))
        }
    }
}
