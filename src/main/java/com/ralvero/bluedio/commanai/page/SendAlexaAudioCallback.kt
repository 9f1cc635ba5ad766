/*
 * Drives one Alexa audio upload by writing results into shared fields of SmartVoiceFrg and posting
 * UI work to its activity. start ends local recording and tells the headset the stream is over.
 * success drops Bluetooth SCO routing, stores the response item count in sizeAlexa and hands
 * playable items to the fragment's player. success, failure and complete each post a Runnable that
 * reads those fields later on the UI thread, so sizeAlexa and isPlayAlexa must be set before the
 * Runnable is posted.
 */
package com.ralvero.bluedio.commanai.page

import android.content.Context
import android.media.AudioManager
import androidx.lifecycle.Lifecycle
import com.ralvero.bluedio.commanai.alexa.AsyncCallback
import com.ralvero.bluedio.commanai.alexa.AvsPlayRemoteItem
import com.ralvero.bluedio.commanai.alexa.AvsResponse
import com.ralvero.bluedio.commanai.alexa.AvsSpeakItem
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.blue.BleConn
import com.ralvero.bluedio.commanai.blue.BrConn
import com.ralvero.bluedio.commanai.util.LogUtil

class SendAlexaAudioCallback(val frg: SmartVoiceFrg) : AsyncCallback<AvsResponse, Exception> {

    override fun start() {

        // The recorder is stopped before it is released and then set to null, so the next SCO
        // connection in SmartVoiceFrgReceiver builds a fresh one.
        if (frg.recorderAlexa != null) {
            frg.recorderAlexa!!.stop()
        }
        if (frg.recorderAlexa != null) {
            frg.recorderAlexa!!.release()
        }
        frg.recorderAlexa = null
        //发送bt/ble 音频数据: 终止
        if (BleConn.instance.gatt != null) {
            // The end marker goes over BLE when a GATT connection exists, and over the classic
            // BrConn link otherwise.
            BleConn.instance.sendBleData(frg.end)
        } else
            BrConn.getInstance().sendData(frg.end)
    }

    override fun success(result: AvsResponse?) {
        LogUtil.e("", "=================successresult=====")
        frg.isSendAlexa = false
        if (frg.audioManager == null)
            frg.audioManager = MyApp.instance.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        frg.audioManager?.mode = AudioManager.MODE_NORMAL
        if (frg.audioManager?.isBluetoothScoOn!!) {
            frg.audioManager?.isBluetoothScoOn = false
            frg.audioManager?.stopBluetoothSco()
        }

        frg.sizeAlexa = 0
        if (result != null)
            frg.sizeAlexa = result.size
        // With sizeAlexa left at 0, SendAlexaSuccessRunnable later shows the no-voice message.
        if (frg.sizeAlexa == 0) {// 没有返回的音频项

        } else if (frg.audioPlayerAlexa == null) {
            // Returning here means SendAlexaSuccessRunnable is never posted for this response.
            return
        } else {
            for (item in result!!) {
                if (item is AvsSpeakItem) {
                    // An item reaches playItem only while the player reports it is not playing,
                    // and item types other than AvsSpeakItem and AvsPlayRemoteItem are skipped.
                    if (!frg.audioPlayerAlexa!!.isPlaying) {
                        frg.isPlayAlexa = true
                        if (frg.audioPlayerAlexa != null) {
                            frg.audioPlayerAlexa!!.playItem(item)
                        }
                    }
                } else if (item is AvsPlayRemoteItem) {
                    if (!frg.audioPlayerAlexa!!.isPlaying) {
                        frg.isPlayAlexa = true
                        if (frg.audioPlayerAlexa != null) {
                            frg.audioPlayerAlexa!!.playItem(item)
                        }
                    }
                }
            }

        }

        frg.ac?.runOnUiThread(SendAlexaSuccessRunnable(this))
    }

    override fun failure(error: String) {
        // Errors that arrive after the fragment has left the started or resumed state are dropped.
        if(frg.lifecycle.currentState != Lifecycle.State.STARTED && frg.lifecycle.currentState != Lifecycle.State.RESUMED) {
            return
        }

        // An unLogin error sets isSendAlexa instead of posting the network error Runnable.
        if ("unLogin" == error) {
            frg.isSendAlexa = true
        } else
            frg.ac?.runOnUiThread(SendAlexaFailureRunnable(this))
    }

    override fun complete() {
        if (frg.audioManager != null && frg.audioManager!!.isBluetoothScoOn) {
            frg.audioManager?.mode = AudioManager.MODE_NORMAL
            frg.audioManager?.isBluetoothScoOn = false
            frg.audioManager?.stopBluetoothSco()
        }
        frg.canRecordAlexa = false

        frg.ac?.runOnUiThread(SendAlexaCompleteRunnable(this))
    }
}
