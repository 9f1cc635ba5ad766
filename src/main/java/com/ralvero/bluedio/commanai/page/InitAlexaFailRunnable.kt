/*
 * Handles a failed Alexa login on the UI thread: logs, stops the cloud progress animation, and
 * shows a short Snackbar asking to open the browser.
 */
package com.ralvero.bluedio.commanai.page

import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.util.LogUtil
import com.ralvero.bluedio.commanai.util.SnackbarUtils

class InitAlexaFailRunnable(private val listener: InitAlexaLoginCallback) :Runnable {
    override fun run() {
        LogUtil.e(listener.frg.TAG!!, "======authorizationManagerisLogin==")
        listener.frg.binding.pbCloud.isIndeterminate = false
        // Fragment.getString needs the fragment attached to a context, or it throws.
        SnackbarUtils.Short(listener.frg.binding.root, listener.frg.getString(R.string.open_browse))
    }
}
