/*
 * Sets the fragment's mic icon to its selected state.
 */
package com.ralvero.bluedio.commanai.page

class MReceiverMicRunnable(private val receiver: SmartVoiceFrgReceiver) :Runnable {
    override fun run() {
        receiver.frg.binding.ivMic.isSelected = true
    }
}
