/*
 * Reacts to Bluetooth SCO audio state broadcasts to start a voice capture. When SCO connects while
 * the fragment is visible, it resets the retry counter, switches off music, starts a
 * RawAudioRecorder, sends the begin marker to the headset over BLE or BrConn, plays the start
 * sound, schedules MReceiverPlayRunnable and unregisters itself. Any other state schedules
 * MReceiverBluetoothRunnable one second later. conn2Dev counts broadcasts, so a repeated failure
 * tears SCO down.
 */
package com.ralvero.bluedio.commanai.page

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import androidx.lifecycle.Lifecycle
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.blue.BleConn
import com.ralvero.bluedio.commanai.blue.BrConn
import com.ralvero.bluedio.commanai.util.LogUtil
import com.ralvero.bluedio.commanai.util.SnackbarUtils
import ee.ioc.phon.android.speechutils.RawAudioRecorder

class SmartVoiceFrgReceiver(val frg: SmartVoiceFrg) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1)
        LogUtil.d(frg.TAG!!, "Audio SCO state: $state")
        // conn2Dev counts every broadcast since the last reset, including ones that return early
        // below.
        frg.conn2Dev++
        if (AudioManager.SCO_AUDIO_STATE_CONNECTED == state) {
            if (frg.lifecycle.currentState != Lifecycle.State.STARTED && frg.lifecycle.currentState != Lifecycle.State.RESUMED) {
                return
            }
            frg.conn2Dev = 0
            frg.isMusic(false)
            frg.ac?.runOnUiThread(MReceiverMicRunnable(this))
            // A recorder left from an earlier attempt is reused, and SendAlexaAudioCallback.start
            // sets it to null after release.
            if (frg.recorderAlexa == null) {
                //音频录制对象
                frg.recorderAlexa = RawAudioRecorder(frg.autoRate, MReceiverStateListener(this))
            }
            if (BleConn.instance.gatt != null) {
                //发送bt/ble 音频数据: 开始
                BleConn.instance.sendBleData(frg.begin)
            } else
                BrConn.getInstance().sendData(frg.begin)
            //播放开始音频
            frg.playWav(frg.filename, MyApp.instance.applicationContext.assets)
            if (frg.recorderAlexa != null) {
                //开启录音
                frg.recorderAlexa!!.start()
            }
            // MReceiverPlayRunnable is posted to the fragment's handler 4600 milliseconds after
            // recording starts.
            frg.handler.postDelayed(MReceiverPlayRunnable(this), 4600)
            // isReg guards the unregister, since unregistering a receiver that is not registered
            // throws IllegalArgumentException.
            if (frg.isReg) {
                frg.mContext?.unregisterReceiver(this)
                frg.isReg = false
            }
        } else
            frg.handler.postDelayed(MReceiverBluetoothRunnable(this), 1000)

        // States 1 and 2 are SCO_AUDIO_STATE_CONNECTED and SCO_AUDIO_STATE_CONNECTING. For
        // example, a first disconnected broadcast makes conn2Dev 1 and only schedules a retry. A
        // second broadcast that is neither connected nor connecting makes it 2, so SCO is stopped,
        // music resumes and the SCO error is shown.
        if (frg.conn2Dev > 1 && 1 != state && 2 != state) {
            frg.conn2Dev = 0
            if (frg.isReg) {
                frg.mContext?.unregisterReceiver(this)
                frg.isReg = false
            }
            if (frg.audioManager != null) {
                frg.audioManager!!.mode = AudioManager.MODE_NORMAL
                frg.audioManager!!.isBluetoothScoOn = false
                frg.audioManager!!.stopBluetoothSco()
            }
            frg.isMusic(true)
            LogUtil.e(frg.TAG!!, "==========SCO_AUDIO_STATE_CONNECTED==")
            frg.binding.pbCloud.isIndeterminate = false
            SnackbarUtils.Short(frg.binding.root, frg.getString(R.string.error_sco))
        }
    }
}
