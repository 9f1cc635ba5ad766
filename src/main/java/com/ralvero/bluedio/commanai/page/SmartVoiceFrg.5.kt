package com.ralvero.bluedio.commanai.page

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.view.View
import androidx.lifecycle.Lifecycle
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.alexa.AlexaAudioPlayer
import com.ralvero.bluedio.commanai.alexa.AlexaManager
import com.ralvero.bluedio.commanai.alexa.AuthorizationCallback
import com.ralvero.bluedio.commanai.alexa.MyAuthorizationManager
import com.ralvero.bluedio.commanai.api.ConnectLsn
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.blue.BleConn
import com.ralvero.bluedio.commanai.blue.BrConn
import com.ralvero.bluedio.commanai.dialog.BleListDg
import com.ralvero.bluedio.commanai.dialog.CloundLoginDialog
import com.ralvero.bluedio.commanai.dialog.HearSelectDialog
import com.ralvero.bluedio.commanai.dialog.LangSelectDialog
import com.ralvero.bluedio.commanai.util.LogUtil
import ee.ioc.phon.android.speechutils.RawAudioRecorder

class SmartVoiceFrg : MyBaseFrg(), View.OnClickListener, BrConn.ConnectImple, ConnectLsn,
    BleListDg.DevicesListFragmentListener, AuthorizationCallback, BleConn.Lsn, CloundLoginDialog.CloudLoginCallback,
    LangSelectDialog.LanSelCallback, HearSelectDialog.HearSelCallback {
    private var mmDevice: BluetoothDevice? = null

    private var isStopListenReceiving = false
    private lateinit var handler: Handler
    var audioManager: AudioManager? = null

    private var canRecord = false

    private var mReceiver: BroadcastReceiver? = null
    private var isReg = false

    var recorderAlexa: RawAudioRecorder? = null
    var audioPlayerAlexa: AlexaAudioPlayer? = null
    var authorizationManager: MyAuthorizationManager? = null
    internal var isPlayAlexa = false
    var isSendAlexa = false
    private lateinit var audioFocusChangeListener: AudioManager.OnAudioFocusChangeListener
    var alexaManager: AlexaManager? = null
    internal var canRecordAlexa = false
    internal var sizeAlexa = 0
    internal var end: Byte = 0
    internal var begin: Byte = 0
    var lastClic: Long = 0
    private var num = 0

    private var flag = 0

    override fun readData(bytes: ByteArray) {
        changeSwitStau(bytes)
    }

    override fun connectState() {
        // If either link is up, BLE data is read; otherwise the remembered device, if any, is
        // reconnected.
        if (BleConn.getInstance().isConn() || BrConn.getInstance().isSppConn()) {
            BleConn.getInstance().readBleData()
        } else {
            if (null != mmDevice)
                conn2dev(mmDevice!!)
        }
        showPush()
    }

    override fun disConnect() {
        if (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED) return
        binding.tvBleStau.text = getString(R.string.disconnect)
        LogUtil.e(TAG!!, "==========disConnect==")

        BleConn.getInstance().disConn()
        BrConn.getInstance().disconnect()

        stopListeningAlexa(false)
        stopAll(false)
        // -1 marks this as a deliberate disconnect, so bleDisConn does not open the device list.
        flag = -1
        showPush()
    }

    override fun bleDisConn() {
        ac?.runOnUiThread {
            binding.tvBleStau.text = getString(R.string.disconnect)
            LogUtil.e(TAG!!, "======bleDisConn==")
            binding.pbCloud.isIndeterminate = false
        }
        // This check runs on the calling thread; only the view updates above are posted to the UI
        // thread.
        if (flag != -1) {
            showBleDg()
        }
    }

    override fun onConnectionError(error: Int) {
        ac?.runOnUiThread {
            // Unlike disConnect, CREATED is accepted here as well.
            if (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED && lifecycle.currentState != Lifecycle.State.CREATED
            )
                return@runOnUiThread
            binding.tvBleStau.text = getString(R.string.disconnect)
        }
        // The first two errors retry the classic link through reconnectToDevice; from the third
        // on, a BLE connect to mmDevice is tried. onCommunicationRunning sets num back to 0.
        if (num < 2) {
            LogUtil.e(TAG!!, "=======onConnectionError==reconnectToDevice======")
            num++
            BrConn.getInstance().reconnectToDevice()
        } else {
            LogUtil.e(TAG!!, "=======onConnectionError==bleConn======")
            //reconnect
            BleConn.getInstance().connect(mmDevice)
        }
    }

    override fun onCommunicationRunning() {
        num = 0
        if (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED && lifecycle.currentState != Lifecycle.State.CREATED
        )
            return
        ac?.runOnUiThread {
            binding.tvBleStau.text = getString(R.string.connected)
        }
    }

    override fun onDataFound() {
        whichCloud(false)
    }

    override fun startAi() {
        whichCloud(false)
    }

    fun isMusic(isM: Boolean) {
        if (null == audioManager) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {

                val playbackAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()

                val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(playbackAttributes)
                        .setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(audioFocusChangeListener)
                        .build()

                // false stops music and takes focus for Alexa; true resumes music and gives focus
                // back.
                when (isM) {
                    false -> {
                        ac?.stopMusic()
                        audioManager?.requestAudioFocus(focusRequest)
                    }
                    else -> {
                        ac?.playMusic()
                        audioManager?.abandonAudioFocusRequest(focusRequest)
                    }
                }
            } catch (e: Exception) {
                // If the API 26+ path throws, it falls back to the stream-based focus calls with
                // transient gain, as on older versions.
                when (isM) {
                    false -> {
                        ac?.stopMusic()
                        audioManager?.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    }
                    else -> {
                        ac?.playMusic()
                        audioManager?.abandonAudioFocus(audioFocusChangeListener)
                    }
                }
            }
        } else {
            when (isM) {
                false -> {
                    ac?.stopMusic()
                    audioManager?.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                }
                else -> {
                    ac?.playMusic()
                    audioManager!!.abandonAudioFocus(audioFocusChangeListener)
                }
            }
        }
    }

    // send alexa
    fun sendAlexaAudio() {
        // canRecordAlexa is true only while a recorder exists; its buffered audio is sent to
        // Alexa.
        recorderAlexa?.let {
            canRecordAlexa = true
            alexaManager?.sendAudioRequest(it.consumeRecording(), AlexaAudioCallback(this))
        } ?: run {
            canRecordAlexa = false
        }
    }

    //open phone mic
    private fun startListening() {
        isMusic(false)
        // Music is stopped and audio focus requested right away; the SCO switch runs 200 ms later
        // on the handler.
        handler.postDelayed({
            // The receiver is unregistered first so it is never registered twice; isReg records
            // that a registration exists.
            if (isReg)
                mContext?.unregisterReceiver(mReceiver)
            // If SCO is already on, it is turned off and stopped so the start below begins from
            // the off state.
            if (audioManager!!.isBluetoothScoOn) {
                audioManager?.isBluetoothScoOn = false
                audioManager?.stopBluetoothSco()
            }
            // The receiver is registered before startBluetoothSco, so the SCO state update
            // broadcast that follows is not missed.
            mContext?.registerReceiver(mReceiver, IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED))
            audioManager?.isBluetoothScoOn = true
            audioManager?.startBluetoothSco()
            isReg = true
        }, 200)
    }

    fun stopListening() {
        audioManager?.mode = AudioManager.MODE_NORMAL
        audioManager?.isBluetoothScoOn = false
        audioManager?.stopBluetoothSco()
    }


    //stop mic and Alexa playback, give focus back to music
    private fun stopAll(isPro: Boolean) {
        // Views are touched only while the fragment is started or resumed; otherwise nothing is
        // stopped.
        if (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED) return
        isStopListenReceiving = false
        binding.ivMic.isSelected = false
        audioPlayerAlexa?.let {
            if (it.isPlaying) {
                audioPlayerAlexa?.stop()
            }
        }
        LogUtil.e(TAG!!, "========stopAll===")
        binding.pbCloud.isIndeterminate = isPro
        isMusic(true)
        stopListening()
        binding.btnPlayPause.isSelected = false
    }

    fun startAlexa(){
        LogUtil.e(TAG!!, "====performClick==")
        LogUtil.e(TAG!!, "====recorderAlexa==$recorderAlexa")
        LogUtil.e(TAG!!, "====isReg==$isReg")
        LogUtil.e(TAG!!, "====isPlayAlexa==$isPlayAlexa")
        LogUtil.e(TAG!!, "====canRecordAlexa==$canRecord")
        LogUtil.e(TAG!!, "====audioPlayer.isPlaying()==" + audioPlayerAlexa!!.isPlaying)
        // Playback stops before the lifecycle check, so it stops even when the fragment is not
        // visible.
        if (audioPlayerAlexa!!.isPlaying) audioPlayerAlexa?.stop()
        if (
            lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED
        )
            return
        // The mic is opened only when there is no recorder, no registered SCO receiver and no
        // active Alexa recording.
        if (recorderAlexa == null && !isReg && !canRecordAlexa)
            startListening()
    }

    fun fastClick(): Boolean {
        val current = System.currentTimeMillis()
        // lastClic moves only on an accepted click. Clicks at 0, 400 and 800 ms: 0 is accepted,
        // 400 is rejected, and 800 is accepted because it is 800 ms after 0.
        if (current - lastClic < 500) return true
        lastClic = current
        return false
    }


}
