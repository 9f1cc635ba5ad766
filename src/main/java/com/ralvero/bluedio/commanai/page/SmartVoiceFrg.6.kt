package com.ralvero.bluedio.commanai.page

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Lifecycle
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.alexa.AlexaAudioPlayer
import com.ralvero.bluedio.commanai.alexa.AlexaManager
import com.ralvero.bluedio.commanai.alexa.AuthorizationCallback
import com.ralvero.bluedio.commanai.alexa.MyAuthorizationManager
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.api.ConnectLsn
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.blue.BleConn
import com.ralvero.bluedio.commanai.blue.BrConn
import com.ralvero.bluedio.commanai.dialog.BleListDg
import com.ralvero.bluedio.commanai.dialog.CloundLoginDialog
import com.ralvero.bluedio.commanai.dialog.HearSelectDialog
import com.ralvero.bluedio.commanai.dialog.LangSelectDialog
import com.ralvero.bluedio.commanai.oauth.api.BaiduOauthImplicitGrant
import com.ralvero.bluedio.commanai.util.NetWorkUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import com.ralvero.bluedio.commanai.util.SnackbarUtils
import ee.ioc.phon.android.speechutils.RawAudioRecorder

class SmartVoiceFrg : MyBaseFrg(), View.OnClickListener,
    BrConn.ConnectImple, ConnectLsn, BleListDg.DevicesListFragmentListener, AuthorizationCallback,
    BleConn.Lsn, CloundLoginDialog.CloudLoginCallback, LangSelectDialog.LanSelCallback, HearSelectDialog.HearSelCallback {

    private var alexaManager: AlexaManager? = null
    private var audioPlayerAlexa: AlexaAudioPlayer? = null
    private var authorizationManager: MyAuthorizationManager? = null
    private var recorderAlexa: RawAudioRecorder? = null
    private var isPlayAlexa = false  //云是否正在播放音频
    private var canRecordAlexa = false
    private var isAlexaPause = false
    private var start = false
    private var end: Byte = 0
    private var bottomSheetDialogFragment: CloundLoginDialog? = null
    private var isReg = false
    private val handler = Handler(Looper.getMainLooper())
    private var playCallbackAlexa: AlexaAudioPlayer.Callback? = null
    private var mReceiver: BroadcastReceiver? = null

    private val autoRate: Int = 16000
    private val filename = "end.wav"

    var audioManager: AudioManager? = null

    // Starts recording a voice request unless a recording or playback is already active
    fun clickAlexa() {
        // Any active recorder, playback, registered receiver or pending recording blocks a second
        // start, so only one request runs at a time.
        if (recorderAlexa != null || audioPlayerAlexa!!.isPlaying || isReg || isPlayAlexa || canRecordAlexa) {
            return
        }
        isMusic(false)
        recorderAlexa = RawAudioRecorder(autoRate, ClickAlexaLsn())
        ac?.runOnUiThread { binding!!.ivMic!!.isSelected = true }
        recorderAlexa?.start()

        // The recorded audio is sent 4.6 s (4600 ms) after recording starts, whatever the speaker
        // says.
        handler.postDelayed({ sendAlexaAudio() }, 4600)
    }

    private fun stopListeningAlexa(isClic: Boolean, isMusic: Boolean) {
        // Nothing is reset outside STARTED or RESUMED, including the Bluetooth SCO routing below.
        if (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED) {
            return
        }
        isAlexaPause = false
        if (recorderAlexa != null) {
            // The chime and end byte go out only for a recorder that is not pausing. BLE is used
            // when a GATT link exists, otherwise the classic connection.
            if (!recorderAlexa!!.isPausing) {
                playWav(filename, MyApp.instance!!.applicationContext.assets)
                if (BleConn.instance.gatt != null) {
                    BleConn.instance.sendBleData(end)
                } else {
                    BrConn.instance.sendData(end)
                }
            }

            recorderAlexa?.stop()
            recorderAlexa?.release()
            // Clearing the recorder lets the guard in clickAlexa allow the next recording.
            recorderAlexa = null
            canRecordAlexa = false
        }

        audioPlayerAlexa?.stop()
        // The flag is inverted before it is passed on.
        isMusic(!isMusic)
        binding!!.pbCloud!!.isIndeterminate = isClic
        // unregisterReceiver throws for a receiver that is not registered, so isReg tracks that
        // state.
        if (isReg) {
            mContext?.unregisterReceiver(mReceiver)
            isReg = false
        }
        isPlayAlexa = false

        // Returns audio routing to normal mode and releases the SCO link.
        audioManager?.mode = AudioManager.MODE_NORMAL
        audioManager?.isBluetoothScoOn = false
        audioManager?.stopBluetoothSco()
    }

    private fun initAlexa(isPhone: Boolean) {
        // Playback is stopped before the lifecycle check, so it stops even when setup is skipped.
        stopAll(true)
        if (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED) {
            return
        }
        if (mContext == null) {
            return
        }
        if (alexaManager == null) {
            alexaManager = AlexaManager.instance
        }
        // The Alexa path uses cloud type 0 and the Baidu path uses 1.
        AlexaManager.instance.setCloundType(0)
        authorizationManager = alexaManager?.authorizationManager


        // The shared player and its callback are set up once per fragment, so the callback is not
        // added twice.
        if (audioPlayerAlexa == null) {
            audioPlayerAlexa = AlexaAudioPlayer.getInstance()
            audioPlayerAlexa?.addCallback(playCallbackAlexa)
        }
        authorizationManager?.initRequestContext(mContext!!, this)
        alexaManager?.authorizationManager?.isLogin(mContext, InitAlexaLoginCallback(isPhone))
    }

    private fun initBaidu(isPhone: Boolean) {
        stopAll(true)
        if (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED) {
            return
        }
        if (alexaManager == null) {
            alexaManager = AlexaManager.instance
        }
        alexaManager?.setCloundType(1)
        if (audioPlayerAlexa == null) {
            audioPlayerAlexa = AlexaAudioPlayer.getInstance()
            audioPlayerAlexa?.addCallback(playCallbackAlexa)
        }
        val clientId = MyApp.instance!!.getString(R.string.client_id)

        // Baidu is saved as the cloud before the client id is checked. With an empty id, later
        // calls still pick Baidu and return here.
        PreferenceUtil.put(Constances.SP_USR, Constances.cloudType, Constances.baidu)
        if (TextUtils.isEmpty(clientId)) {
            return
        }
        val authSession = BaiduOauthImplicitGrant(clientId, MyApp.instance!!)
        // isPhone chooses clickAlexa over startAlexa once a session exists.
        if (authSession.isSessionValid) {
            if (!isPhone) {
                startAlexa()
            } else {
                clickAlexa()
            }
        } else {
            // If not authorized, display a Baidu Dialog to authorize the user.
            authSession.authorize((mContext as Activity?)!!, true, false, InitBaiduListener(isPhone))
        }//未登录百度

    }

    // Starts the cloud service saved in the preferences, or asks the user to pick one
    private fun whichCloud(isPhone: Boolean) {
        ac?.runOnUiThread {
            // The state is checked again because this block may run after the fragment has
            // stopped.
            if (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED) {
                return@runOnUiThread
            }
            if (!NetWorkUtil.isNetworkConnected(mContext)) {
                SnackbarUtils.Short(binding.root, getString(R.string.not_net))
                return@runOnUiThread
            }
            binding!!.pbCloud!!.isIndeterminate = true

            if (audioManager == null) {
                audioManager = MyApp.instance!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            }
            // An empty or unknown saved type falls through to the selection dialog.
            val type = PreferenceUtil.get(Constances.SP_USR, Constances.cloudType, "") as String

            if (type == Constances.baidu) {
                binding!!.tvCloudName!!.text = getString(R.string.duros)

                initBaidu(isPhone)

            } else if (type == Constances.alexa) { //avs

                binding!!.tvCloudName!!.text = getString(R.string.alexas)
                initAlexa(isPhone)

            } else {
                showCloudSeleDg()
            }
        }
    }

    //显示dialog提示用户登录
    private fun showCloudSeleDg() {
        // The dialog instance is reused, but its callback is set again on every show.
        if (bottomSheetDialogFragment == null) {
            bottomSheetDialogFragment = CloundLoginDialog.newInstance()
        }
        bottomSheetDialogFragment?.setCloudLoginCallback(this)
        showDialog(bottomSheetDialogFragment!!, "Log In")
    }

    companion object {
        fun newInstance(): SmartVoiceFrg {
            return SmartVoiceFrg()
        }
    }
}
