package com.ralvero.bluedio.commanai.page

import com.ralvero.bluedio.commanai.androidapp.MyApp

class MReceiverPlayRunnable(private val receiver: SmartVoiceFrgReceiver) :Runnable {
    override fun run() {
        // Plays the end chime from app assets first, then sends the Alexa audio.
        receiver.frg.playWav(receiver.frg.endFilename,MyApp.instance.applicationContext.assets)
        receiver.frg.sendAlexaAudio()
    }

}
