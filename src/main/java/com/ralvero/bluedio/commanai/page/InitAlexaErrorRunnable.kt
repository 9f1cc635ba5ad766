/*
 * Handles an Alexa login error on the UI thread: logs it and stops the indeterminate cloud
 * progress animation.
 */
package com.ralvero.bluedio.commanai.page

import com.ralvero.bluedio.commanai.util.LogUtil

class InitAlexaErrorRunnable(private val listener: InitAlexaLoginCallback):Runnable {
    override fun run() {
        LogUtil.e(listener.frg.TAG!!, "===========clickAlexaerror==")
        listener.frg.binding.pbCloud.isIndeterminate = false
    }
}
