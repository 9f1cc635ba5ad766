/*
 * Finishes the UI on the UI thread after an Alexa send completes, but only while the fragment is
 * started or resumed, and always deselects the mic button on that path.
 */
package com.ralvero.bluedio.commanai.page

import androidx.lifecycle.Lifecycle
import com.ralvero.bluedio.commanai.util.LogUtil

class SendAlexaCompleteRunnable(private val callback: SendAlexaAudioCallback) : Runnable {

    override fun run() {
        if(callback.frg.lifecycle.currentState != Lifecycle.State.STARTED && callback.frg.lifecycle.currentState != Lifecycle.State.RESUMED) {
            return
        }

        if (callback.frg.audioPlayerAlexa == null) {
            callback.frg.binding.ivMic.isSelected = false
            return
        }
        // isPlayAlexa is set before any playItem call, so music and the progress bar are restored
        // only when no reply playback began.
        if (!callback.frg.isPlayAlexa && !callback.frg.audioPlayerAlexa!!.isPlaying) {
            callback.frg.isMusic(true)
            LogUtil.e(callback.frg.TAG!!, "======complete==")
            callback.frg.binding.pbCloud.isIndeterminate = false
        }
        callback.frg.binding.ivMic.isSelected = false
    }
}
