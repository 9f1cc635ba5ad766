/*
 * Runs on the UI thread after an Alexa recorder state report: calls isMusic(true), deselects the
 * mic icon, logs, and makes the cloud progress bar determinate.
 */
package com.ralvero.bluedio.commanai.page

import com.ralvero.bluedio.commanai.util.LogUtil

class ClickAlexaStateRunnable(private val listener: ClickAlexaRecorderListener):Runnable {
    override fun run() {
        listener.frg.isMusic(true)
        listener.frg.binding.ivMic.isSelected=false
        LogUtil.e(listener.frg.TAG!!,"===========clickAlexaRawAudioRecorder==")
        listener.frg.binding.pbCloud.isIndeterminate = false
    }

}
