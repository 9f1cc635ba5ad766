/*
 * Turns Bluetooth SCO audio routing on through the fragment's AudioManager, if one exists.
 */
package com.ralvero.bluedio.commanai.page

class MReceiverBluetoothRunnable(private val receiver: SmartVoiceFrgReceiver) :Runnable {
    override fun run() {
        receiver.frg.audioManager?.isBluetoothScoOn = true
    }

}
