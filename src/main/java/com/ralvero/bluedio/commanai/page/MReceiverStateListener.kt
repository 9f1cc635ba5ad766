/*
 * Recorder state listener used by the receiver: on any state report it resets the fragment UI on
 * the UI thread (isMusic(true), mic deselected, progress stopped), then stops listening.
 */
package com.ralvero.bluedio.commanai.page

import com.ralvero.bluedio.commanai.util.LogUtil
import ee.ioc.phon.android.speechutils.RawAudioRecorder

class MReceiverStateListener(private val receiver: SmartVoiceFrgReceiver) :RawAudioRecorder.Lsn{
    override fun onState(s: String?) {
        receiver.frg.ac?.runOnUiThread {
            receiver.frg.isMusic(true)
            receiver.frg.binding.ivMic.isSelected = false
            LogUtil.e(receiver.frg.TAG!!, "======RawAudioRecorderonState==")
            receiver.frg.binding.pbCloud.isIndeterminate = false
            // stopListening runs last, after the UI reset, inside the same UI-thread block.
            receiver.frg.stopListening()
        }
    }

}
