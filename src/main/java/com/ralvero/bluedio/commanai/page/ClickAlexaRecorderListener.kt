/*
 * Listens for recorder state changes and, while the fragment still holds an Alexa recorder, posts
 * a UI reset to the UI thread.
 */
package com.ralvero.bluedio.commanai.page

import ee.ioc.phon.android.speechutils.RawAudioRecorder

class ClickAlexaRecorderListener(val frg:SmartVoiceFrg) :RawAudioRecorder.Lsn{
    override fun onState(s: String?) {
        if (frg.recorderAlexa == null) return
        frg.ac?.runOnUiThread(ClickAlexaStateRunnable(this))
    }
}
