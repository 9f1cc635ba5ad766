/*
 * Runs the main headset control screen. It learns from the Bluetooth adapter whether a headset
 * profile is connected, then links to the headset over classic SPP (BrConn) or BLE (BleConn). It
 * shows or hides feature panels according to the status packets the headset sends back, which
 * readData and dataStatus pass into changeSwitStau. Switch clicks store the new state in
 * PreferenceUtil, build a frame with BrConn.frameSendSingle or frameSendAnc and write it through
 * sendData; if the write fails, both the preference and the switch are rolled back. Voice requests
 * go through whichCloud to initAlexa or initBaidu, which record, send through AlexaManager and
 * play replies through AlexaAudioPlayer, while isMusic takes audio focus and the app's own music
 * and hands them back. Most callbacks first check that the lifecycle is STARTED or RESUMED, and
 * some also accept CREATED, because binding throws once onDestroyView has cleared it.
 */
package com.ralvero.bluedio.commanai.page

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.location.LocationManager
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.lifecycle.Lifecycle
import com.google.gson.Gson
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.adapter.DevicesListAdapter
import com.ralvero.bluedio.commanai.alexa.AlexaAudioPlayer
import com.ralvero.bluedio.commanai.alexa.AlexaManager
import com.ralvero.bluedio.commanai.alexa.AuthorizationCallback
import com.ralvero.bluedio.commanai.alexa.AvsItem
import com.ralvero.bluedio.commanai.alexa.MyAuthorizationManager
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.api.ConnectLsn
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.base.Constances.ANCFF
import com.ralvero.bluedio.commanai.base.Constances.ISLOGIN
import com.ralvero.bluedio.commanai.base.Constances.LOGIN
import com.ralvero.bluedio.commanai.base.Constances.SMARTF
import com.ralvero.bluedio.commanai.base.Constances.SPORT_MAIN
import com.ralvero.bluedio.commanai.base.Constances.SP_SWITCH
import com.ralvero.bluedio.commanai.base.Constances.SP_USR
import com.ralvero.bluedio.commanai.base.Constances.ancFFClose
import com.ralvero.bluedio.commanai.base.Constances.ancFFOpen
import com.ralvero.bluedio.commanai.base.Constances.clound
import com.ralvero.bluedio.commanai.base.Constances.cloundClose
import com.ralvero.bluedio.commanai.base.Constances.cloundOpen
import com.ralvero.bluedio.commanai.base.Constances.gestureClose
import com.ralvero.bluedio.commanai.base.Constances.gestureOpen
import com.ralvero.bluedio.commanai.base.Constances.gestures
import com.ralvero.bluedio.commanai.base.Constances.light
import com.ralvero.bluedio.commanai.base.Constances.lightClose
import com.ralvero.bluedio.commanai.base.Constances.lightOpen
import com.ralvero.bluedio.commanai.base.Constances.sleep
import com.ralvero.bluedio.commanai.base.Constances.sleepClose
import com.ralvero.bluedio.commanai.base.Constances.sleepOpen
import com.ralvero.bluedio.commanai.base.Constances.tap
import com.ralvero.bluedio.commanai.base.Constances.tapClose
import com.ralvero.bluedio.commanai.base.Constances.tapOpen
import com.ralvero.bluedio.commanai.base.Constances.voice
import com.ralvero.bluedio.commanai.base.Constances.voiceClose
import com.ralvero.bluedio.commanai.base.Constances.voiceOpen
import com.ralvero.bluedio.commanai.base.Constances.volumeDown
import com.ralvero.bluedio.commanai.base.Constances.volumeUp
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.bean.ProlsBean
import com.ralvero.bluedio.commanai.blue.BleConn
import com.ralvero.bluedio.commanai.blue.BrConn
import com.ralvero.bluedio.commanai.databinding.FrgMainBinding
import com.ralvero.bluedio.commanai.dialog.BleListDg
import com.ralvero.bluedio.commanai.dialog.CloundLoginDialog
import com.ralvero.bluedio.commanai.dialog.HearSelectDialog
import com.ralvero.bluedio.commanai.dialog.LangSelectDialog
import com.ralvero.bluedio.commanai.dialog.MyDialogFragment
import com.ralvero.bluedio.commanai.internet.NetClient
import com.ralvero.bluedio.commanai.oauth.api.BaiduOauthImplicitGrant
import com.ralvero.bluedio.commanai.receiver.BleRecevier
import com.ralvero.bluedio.commanai.sports.SportActivity
import com.ralvero.bluedio.commanai.util.Constants
import com.ralvero.bluedio.commanai.util.LogUtil
import com.ralvero.bluedio.commanai.util.NetWorkUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import com.ralvero.bluedio.commanai.util.SnackbarUtils
import com.ralvero.bluedio.commanai.util.ToastUtil
import ee.ioc.phon.android.speechutils.RawAudioRecorder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.DataInputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.ArrayList
import kotlin.collections.copyOfRange

/**
 * The fragment is its own listener for every interface it implements. init sets it as
 * BleConn.instance.lsn, showPush passes it to BrConn.setConnectImple, and the device list, cloud
 * login, language and hearing dialogs each get it as their callback. Callbacks from those objects
 * can arrive off the main thread, which is why many handlers wrap their view work in
 * ac?.runOnUiThread.
 */
class SmartVoiceFrg : MyBaseFrg(), View.OnClickListener,
    BrConn.ConnectImple, ConnectLsn, BleListDg.DevicesListFragmentListener,
    AuthorizationCallback, BleConn.Lsn,
    CloundLoginDialog.CloudLoginCallback, LangSelectDialog.LanSelCallback,
    HearSelectDialog.HearSelCallback {
    internal val filename="du.wav"
    // Chime played when a voice request ends (filename is the start chime).
    internal val endFilename = "end.wav"
    override var TAG: String? = "SmartVoiceFrg"

    /**
     * Holds the view binding from onCreateView until onDestroyView sets it back to null.
     */
    private var _binding: FrgMainBinding? = null
    /**
     * Throws while _binding is null, so any code that can run after onDestroyView must check the
     * lifecycle state or _binding before it touches a view.
     */
    internal val binding get() = _binding!!

    private var alexaManager: AlexaManager? = null
    internal var authorizationManager: MyAuthorizationManager? = null
    private var bleListDg: BleListDg? = null
    private var bluetoothLeScanner: BluetoothLeScanner? = null
    private var bottomSheetDialogFragment: CloundLoginDialog? = null
    private var hearSelectDialog: HearSelectDialog? = null
    private var langSelectDialog: LangSelectDialog? = null
    private var canRecord = false
    private var isInit = false
    /**
     * Time in milliseconds of the last fastClick call that got through. The swi_light click and
     * the position-1 byte of a status packet share it, so either one opens a 500 ms window that
     * blocks the other.
     */
    private var lastClic = 0L
    private var mDevicesAdapter: DevicesListAdapter? = null
    private var mIsScanning = false
    private var mLeScanCallback: MyLeScanCallback? = null
    internal var proxyBl: BluetoothProfile? = null
    private var startHear = false
    /**
     * Languages offered by LangSelectDialog. init fills it in a fixed order (Chinese, English,
     * Spanish, French = indexes 0 to 3), and onLanClk's index branch and the posSpin checks in
     * changeSwitStau depend on that order. Byte 10 of a status packet only ever adds entries to
     * it.
     */
    private val mList = ArrayList<String>()
    /**
     * Hearing modes offered by HearSelectDialog, filled by init in the order normal, protect,
     * child, violent. Byte 11 of a status packet adds entries to it or removes them.
     */
    private val mListHear = ArrayList<String>()

    /**
     * The headset this screen controls. It is restored from preferences in init and replaced in
     * onItemClick. Its name prefix decides whether sendData wraps frames with frameCSR, whether
     * dataStatus answers with frameSend, and whether playWav plays chimes.
     */
    var mmDevice: BluetoothDevice? = null
    internal var msg = ""
    private var start = false

    internal var conn2Dev = 0

    /**
     * Index that changeSwitStau compares with the reported language. When the packet is 12 bytes
     * or shorter, or mList is empty, the label is rewritten only if this index differs from the
     * reported language's position.
     */
    private var posSpin = 0
    /**
     * Index into mListHear that changeSwitStau reads before it rewrites the hearing label.
     */
    private var posSpinHear = 0


    private var mBtAdapter: BluetoothAdapter? = null
    /**
     * Time of the last language frame that was sent successfully. changeSwitStau ignores language
     * reports (byte 9) for 5000 ms after it, so the label set from the user's choice stays in
     * place during that window.
     */
    private var swiTime = 0L
    /**
     * Time of the last hearing frame that was sent successfully. Hearing reports (byte 11) are
     * ignored for 5000 ms after it, in the same way as swiTime.
     */
    private var swiTimeHear =0L

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View {
        // The filter is built here and registered with bleRecevier in onResume, so onResume relies
        // on onCreateView having run first. The receiver gets adapter on/off changes and the
        // connection-state action from Constances.
        filter = IntentFilter()
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED")
        filter.addAction(Constances.ACTION_CONNECTION_STATE_CHANGED)

        _binding = FrgMainBinding.inflate(inflater, container, false)
        return binding.root

    }

    /**
     * Marks the fragment as no longer set up, so onStart skips its work until init runs again. It
     * then stops call-state listening, unregisters bleRecevier and closes the A2DP proxy. Any
     * exception in those steps is swallowed; for example, unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    override fun onDestroyView() {
        isInit = false
        super.onDestroyView()
        try {
            (MyApp.instance.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
            if (bleRecevier != null) {
                mContext?.unregisterReceiver(bleRecevier)
            }
            if (proxyBl != null) {
                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(
                    BluetoothProfile.A2DP,
                    proxyBl
                )
            }
        } catch (e: Exception) {
        }

        // Clears the BleConn listener only while it still points at this fragment, so a listener
        // set by another screen is left alone.
        if (BleConn.instance.lsn === this) BleConn.instance.lsn = null
        _binding = null
    }

    /**
     * Uses the no-argument Handler constructor, which binds it to the looper of the constructing
     * thread. It posts the 200 ms SCO start in startListening and the 4600 ms send in clickAlexa.
     */
    internal val handler = Handler()


    /**
     * Sample rate that playWav uses for the chime AudioTrack.
     */
    private val AUDIO_RATE = 16000
    /**
     * Control bytes written to the headset. stopListeningAlexa writes end over BLE when a GATT
     * exists and over SPP otherwise, each time a recording is stopped.
     */
    internal var begin: Byte = 5
    internal var end: Byte = 6

    var audioPlayerAlexa: AlexaAudioPlayer? = null
    var recorderAlexa: RawAudioRecorder? = null
    var audioManager: AudioManager? = null
    private var bleRecevier: BleRecevier? = null
    internal var isSendAlexa = false
    /**
     * True while mReceiver is registered for SCO state updates. startListening sets it and
     * stopListeningAlexa clears it. While it is true, clickAlexa returns at once and startAlexa
     * does not start listening again.
     */
    internal var isReg=false


    /**
     * Tracks Alexa playback in the play button. Each callback returns early unless the fragment is
     * STARTED or RESUMED, because it writes to binding. Progress ticks take audio focus, and
     * completion gives it back.
     */
    private var playCallbackAlexa: AlexaAudioPlayer.Callback =
        object : AlexaAudioPlayer.Callback {
            override fun playerPrepared(pendingItem: AvsItem?) {
                if (lifecycle.currentState != Lifecycle.State.STARTED &&
                    lifecycle.currentState != Lifecycle.State.RESUMED
                ) {
                    return
                }
                isPlayAlexa = true
                binding.btnPlayPause.isSelected = true
            }

            override fun playerProgress(
                currentItem: AvsItem?, offsetInMilliseconds: Long,
                percent: Float
            ) {
                if (lifecycle.currentState != Lifecycle.State.STARTED &&
                    lifecycle.currentState != Lifecycle.State.RESUMED
                ) {
                    return
                }
                // Runs on every progress tick, so focus is requested again each time. duckMusic
                // only sets musicDucked when the app's player is really playing, so repeated calls
                // do not mark music that was already stopped.
                isMusic(false)
                isPlayAlexa = true
                binding.btnPlayPause.isSelected = true

            }

            override fun itemComplete(completedItem: AvsItem?) {
                if (lifecycle.currentState != Lifecycle.State.STARTED &&
                    lifecycle.currentState != Lifecycle.State.RESUMED
                ) {
                    return
                }
                isPlayAlexa = false
                // Gives focus back and, if a voice request paused the app's music, plays that
                // music again through resumeMusic.
                isMusic(true)
                LogUtil.e(TAG!!, "======itemComplete==");
                binding.pbCloud.isIndeterminate = false
                binding.btnPlayPause.isSelected = isPlayAlexa
            }

            override fun playerError(
                item: AvsItem?,
                what: Int,
                extra: Int
            ): Boolean {
                if (lifecycle.currentState != Lifecycle.State.STARTED &&
                    lifecycle.currentState != Lifecycle.State.RESUMED
                ) {
                    return false
                }
                isPlayAlexa = false
                binding.btnPlayPause.isSelected = false
                return false
            }

            override fun dataError(item: AvsItem?, e: Exception) {
                if (lifecycle.currentState != Lifecycle.State.STARTED &&
                    lifecycle.currentState != Lifecycle.State.RESUMED
                ) {
                    return
                }
                isPlayAlexa = false
                binding.btnPlayPause.isSelected = false
            }
        }


    /**
     * Registered in startListening for ACTION_SCO_AUDIO_STATE_UPDATED, then unregistered either by
     * the next startListening or by stopListeningAlexa. isReg records whether it is currently
     * registered.
     */
    private var mReceiver: BroadcastReceiver? = SmartVoiceFrgReceiver(this)
    /**
     * Only a permanent loss of focus does anything: while the fragment is visible, it broadcasts a
     * pause command to music players. Transient losses, ducking and gains are only logged.
     */
    private val audioFocusChangeListener: AudioManager.OnAudioFocusChangeListener =
        object : AudioManager.OnAudioFocusChangeListener {
            override fun onAudioFocusChange(focusChange: Int) {
                LogUtil.e(TAG!!, "=========focusChange8888888888888888===" + focusChange);
                when (focusChange) {
                    AudioManager.AUDIOFOCUS_LOSS -> {
                        if (lifecycle.currentState != Lifecycle.State.STARTED &&
                            lifecycle.currentState != Lifecycle.State.RESUMED
                        ) {
                            return
                        }
                        // Ask other music players to pause
                        val i = Intent("com.android.music.musicservicecommand")
                        i.putExtra("command", "pause")
                        mContext?.sendBroadcast(i)
                        LogUtil.e(TAG!!, "=========AUDIOFOCUS_LOSS===" + focusChange);
                    }
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ->
                        LogUtil.e(TAG!!, "=========AUDIOFOCUS_LOSS_TRANSIENT===" + focusChange);
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                        LogUtil.e(TAG!!, "=========AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK===" + focusChange);

                    }
                    AudioManager.AUDIOFOCUS_GAIN ->
                        LogUtil.e(TAG!!, "=========AUDIOFOCUS_GAIN===" + focusChange);
                    else -> LogUtil.e(TAG!!, "=========focusChange===" + focusChange);
                }
            }
        }
    lateinit var filter: IntentFilter
    /**
     * Sample rate of the RawAudioRecorder that clickAlexa creates for phone-microphone requests.
     */
    internal val autoRate = 16000

    /**
     * Set when the user pauses Alexa playback. pauseAlexa uses it to decide between resuming the
     * player and showing the reset_cloud snackbar.
     */
    var isAlexaPause = false
    /**
     * Set once a recording has been handed to AlexaManager.sendAudioRequest and cleared by
     * stopListeningAlexa. While it is set, clickAlexa and startAlexa will not start a new capture.
     */
    internal var canRecordAlexa = false
    internal var sizeAlexa = 0
    private val gson = Gson()
    internal var isPlayAlexa = false


    /**
     * Registered for call-state changes in init and removed in onDestroyView. Ringing or an active
     * call counts as non-idle. When Alexa is the chosen cloud and the play button shows playback,
     * the reply is paused so it does not play over the call.
     */
    private val phoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            if (incomingNumber != null) {
                super.onCallStateChanged(state, incomingNumber)
            }
            val isOpenMic = state != TelephonyManager.CALL_STATE_IDLE
            val cloud = PreferenceUtil.get(
                Constances.SP_USR,
                Constances.cloudType, ""
            ) as String
            if (cloud == Constances.alexa) {
                if (isOpenMic) {
                    if (binding.btnPlayPause.isSelected) {
                        pauseAlexa()
                    }
                }
            }


        }
    }


    /**
     * -1 when neither the A2DP, HEADSET nor HEALTH profile reports STATE_CONNECTED, otherwise that
     * connected state. getConnectBt recomputes it and disConnect forces it to -1. bleDisConn and
     * img_ble_list check it, and so do onStart and onResume before they dismiss the device list.
     * Its starting value of 0 is not -1, so it counts as connected until getConnectBt first runs.
     */
    private var flag = 0
    private var pairedDevices: Set<BluetoothDevice>? = null
    private var REQUEST_CODE_PERMISSION_LOCATION = 111

    /**
     * Created only from Lollipop on; on older releases it stays null and scanDevices uses classic
     * discovery. Results without a device name are dropped, and named ones go into the list
     * adapter with their RSSI.
     */
    private var scanCallback: ScanCallback? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) object :
        ScanCallback() {

        // Callback when a BLE advertisement has been found.
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)
            val device = result.getDevice()
            if (mDevicesAdapter != null) {
                if (device.name != null && device.name.length > 0)
                    mDevicesAdapter!!.add(device, result.getRssi())
            }
        }
    } else {
        null
    }

    // Stops the running scan and the list's refresh indicator
    private val mStopScanRunnable = object : Runnable {
        override fun run() {
            scanDevices(false)
            bleListDg?.stopRefreshing()
        }
    }


    private var isStopListenReceiving = false

    var prolsBean: ProlsBean?=null



    /**
     * Counts SPP reconnect attempts after a connection error. onCommunicationRunning and conn2dev
     * reset it to 0. Example: the first and second errors call reconnectToDevice (num goes 0 to 1,
     * then 1 to 2), and the third falls back to BleConn.connect.
     */
    private var num=0

    /**
     * Legacy LE scan callback that reaches the fragment through a WeakReference, so a pending
     * callback does not keep the fragment alive; once the fragment is collected, results are
     * dropped. Like scanCallback, it only lists devices that have a non-empty name.
     */
    private class MyLeScanCallback constructor(fragment: SmartVoiceFrg) : BluetoothAdapter.LeScanCallback {
        private val fragmentRef = WeakReference(fragment)

        //实现扫描回调方法
        override fun onLeScan(device: BluetoothDevice?, rssi: Int, scanRecord: ByteArray) {
            //获取Fragment
            val fragment = fragmentRef.get()
            if (fragment != null) {
                if (fragment.mDevicesAdapter != null) {
                    if (device != null && device.name != null && device.name.length > 0) {
                        fragment.mDevicesAdapter?.add(device, rssi)
                    }
                }
            }
        }
    }

    /**
     * Maps the label picked in LangSelectDialog to a language value stored under
     * Constances.language. When mList has entries, which is normal after init, the label is
     * matched by its localized string, and Russian is recognised only on this path. The stored
     * value is then sent as the ninth argument of frameSendSingle. Example: picking the English
     * string stores enOpen and sends frameSendSingle(0,0,0,0,0,0,0,0,enOpen,0).
     */
    override fun onLanClk(what: String) {
        if (!mList.isEmpty()){
            if (what ==  MyApp.instance.getString(R.string.chinese)){
                PreferenceUtil.put(Constances.SP_SWITCH, Constances.language,Constances.zhOpen)
            }else if (what ==  MyApp.instance.getString(R.string.english)){
                PreferenceUtil.put(Constances.SP_SWITCH, Constances.language,Constances.enOpen)

            }else if (what ==  MyApp.instance.getString(R.string.el_espa_ol)){
                PreferenceUtil.put(Constances.SP_SWITCH, Constances.language,Constances.spaniOpen)
            }else if (what ==  MyApp.instance.getString(R.string.fran_ais)){
                PreferenceUtil.put(Constances.SP_SWITCH, Constances.language, Constances.franOpen)
            }else if (what ==  MyApp.instance.getString(R.string.russian)){
                PreferenceUtil.put(Constances.SP_SWITCH, Constances.language, Constances.russOpen)
            }
        }else{
            when(mList.indexOf(what)){
                0->{
                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.language,Constances.zhOpen)
                }
                1->{
                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.language,Constances.enOpen)
                }
                2->{
                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.language,Constances.spaniOpen)
                }
                3->{
                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.language, Constances.franOpen)
                }
            }
        }


        // The value is read back from preferences instead of being taken from the branch above. If
        // no language was ever stored, enOpen is sent.
        val mode= PreferenceUtil.get(Constances.SP_SWITCH, Constances.language, Constances.enOpen) as Int
        val langBytes = BrConn.frameSendSingle(
            0,
            0,
            0,
            0, 0, 0, 0, 0,mode
            , 0
        )
        // sendData returns false when the fragment is past CREATED or the write fails. In that
        // case the dialog stays open and neither the label nor swiTime changes.
        if (sendData(langBytes, true)){
            langSelectDialog?.dismissAllowingStateLoss()

            swiTime = System.currentTimeMillis()
            binding.tvLange.text = what
        }else{
            if (!mList.isEmpty()){
                if (what ==  MyApp.instance.getString(R.string.chinese)){
                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.language,Constances.zhOpen)
                }else if (what ==  MyApp.instance.getString(R.string.english)){
                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.language,Constances.enOpen)

                }else if (what ==  MyApp.instance.getString(R.string.el_espa_ol)){
                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.language,Constances.spaniOpen)
                }else if (what ==  MyApp.instance.getString(R.string.fran_ais)){
                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.language, Constances.franOpen)
                }else if (what ==  MyApp.instance.getString(R.string.russian)){
                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.language, Constances.russOpen)
                }
            }else{
                when(mList.indexOf(what)){
                    0->{
                        PreferenceUtil.put(Constances.SP_SWITCH, Constances.language,Constances.zhOpen)
                    }
                    1->{
                        PreferenceUtil.put(Constances.SP_SWITCH, Constances.language,Constances.enOpen)
                    }
                    2->{
                        PreferenceUtil.put(Constances.SP_SWITCH, Constances.language,Constances.spaniOpen)
                    }
                    3->{
                        PreferenceUtil.put(Constances.SP_SWITCH, Constances.language, Constances.franOpen)
                    }
                }
            }
        }
    }



    /**
     * Handles the hearing mode picked in HearSelectDialog the same way onLanClk handles languages.
     * The stored Constances.hearing value becomes the tenth argument of frameSendSingle. Example:
     * picking the protect string stores hearProtect, sends frameSendSingle(0,...,0,hearProtect)
     * and, on success, shows the hear_mode text, " : ", and the protect string.
     */
    override fun onHearClk(what: String) {
        if(what == null) return
        if (!mListHear.isEmpty()){
            if (what ==  MyApp.instance.getString(R.string.normal)){
                PreferenceUtil.put(Constances.SP_SWITCH, Constances.hearing,Constances.hearNormal)
            }else if (what ==  MyApp.instance.getString(R.string.protect)){
                PreferenceUtil.put(Constances.SP_SWITCH, Constances.hearing,Constances.hearProtect)

            }else if (what ==  MyApp.instance.getString(R.string.child)){
                PreferenceUtil.put(Constances.SP_SWITCH, Constances.hearing,Constances.hearChild)
            }else if (what ==  MyApp.instance.getString(R.string.violent)){
                PreferenceUtil.put(Constances.SP_SWITCH, Constances.hearing, Constances.hearViolent)
            }
        }else{
            when(mListHear.indexOf(what)){
                0->{
                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.hearing,Constances.hearNormal)
                }
                1->{
                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.hearing,Constances.hearProtect)
                }
                2->{
                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.hearing,Constances.hearChild)
                }
                3->{
                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.hearing, Constances.hearViolent)
                }
            }
        }


        // Read back from preferences with hearNormal as the default, so a mode that matched no
        // label still sends normal.
        val mode= PreferenceUtil.get(Constances.SP_SWITCH, Constances.hearing, Constances.hearNormal) as Int
        val ansBytes  = BrConn.frameSendSingle(
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0, 0, mode
        )
        // Only a successful write stamps swiTimeHear, which holds off device hearing reports for 5
        // s, and closes the dialog.
        if (sendData(ansBytes, true)){
            swiTimeHear = System.currentTimeMillis()
            hearSelectDialog?.dismissAllowingStateLoss()
            binding.tvHear.text = MyApp.instance.getString(R.string.hear_mode)+" : "+what
        }else{
            if (!mList.isEmpty()){
                if (what ==  MyApp.instance.getString(R.string.normal)){
                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.hearing,Constances.hearNormal)
                }else if (what ==  MyApp.instance.getString(R.string.protect)){
                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.hearing,Constances.hearProtect)

                }else if (what ==  MyApp.instance.getString(R.string.child)){
                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.hearing,Constances.hearChild)
                }else if (what ==  MyApp.instance.getString(R.string.violent)){
                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.hearing, Constances.hearViolent)
                }
            }else{
                when(mListHear.indexOf(what)){
                    0->{
                        PreferenceUtil.put(Constances.SP_SWITCH, Constances.hearing,Constances.hearNormal)
                    }
                    1->{
                        PreferenceUtil.put(Constances.SP_SWITCH, Constances.hearing,Constances.hearProtect)
                    }
                    2->{
                        PreferenceUtil.put(Constances.SP_SWITCH, Constances.hearing,Constances.hearChild)
                    }
                    3->{
                        PreferenceUtil.put(Constances.SP_SWITCH, Constances.hearing, Constances.hearViolent)
                    }
                }
            }
        }

    }

    /**
     * Receives SPP data from BrConn. For a device whose name begins with one of the two prefixes
     * that playWav checks (case ignored), it answers with BrConn.frameSend() before the packet is
     * parsed. Every packet, from any device, then goes to changeSwitStau.
     */
    override fun dataStatus(bytes: ByteArray) {
        if (mmDevice != null){
            if (mmDevice!!.name.startsWith("v2",true)){
                sendData(BrConn.frameSend(), true)
            }else if(mmDevice!!.name.startsWith("V Monitor",true)){
                sendData(BrConn.frameSend(), true)
            }
        }
        changeSwitStau(bytes)
    }

    /**
     * Called by BleListDg. The adapter is stored first because both scan callbacks add their
     * results to mDevicesAdapter, and while it is null they add nothing.
     */
    override fun startScan(mDevicesListAdapter: DevicesListAdapter?) {
        mDevicesAdapter = mDevicesListAdapter
        scanDevices(true)
    }

    // The chosen device is stored, by its address as Gson JSON, under the "device" key of the
    // "BluedioAlexa" store (a BluetoothDevice itself does not serialize).
    override fun onItemClick(device: BluetoothDevice) {
        // Gson turns the address string into a JSON string literal, so the stored text is the
        // address wrapped in double quotes. init removes those quotes with trim('"') before
        // checkBluetoothAddress.
        val deviceStr=  Gson().toJson(device.address)
        PreferenceUtil.put(StringBuilder().append("Bluedio").append("Alexa").toString(), "device",deviceStr)
        scanDevices(false)
        mmDevice = device
        // conn2dev chooses between SPP and BLE from the device type. The dialog is closed after
        // the connection has been started.
        conn2dev(device)
        bleListDg?.dismissAllowingStateLoss()
    }

    /**
     * Also accepts CREATED, since login can finish while the screen is not fully started. Both
     * branches pass true, so after login the request is recorded from the phone microphone by
     * clickAlexa, not through the headset's SCO link.
     */
    override fun onSuccessCloudLogin(type: String) {
        if (lifecycle.currentState == Lifecycle.State.STARTED || lifecycle.currentState == Lifecycle.State.RESUMED
            || lifecycle.currentState == Lifecycle.State.CREATED
        ) {
            LogUtil.e(TAG!!, "=======onSuccessCloudLogin==")
            binding.pbCloud.isIndeterminate = false
            if (bottomSheetDialogFragment!= null && bottomSheetDialogFragment?.isVisible == true )bottomSheetDialogFragment?.dismiss()
            // Any type other than Constances.alexa is treated as the DuerOS cloud and takes the
            // initBaidu path.
            if (type == Constances.alexa){
                binding.tvCloudName.text = getString(R.string.alexas)
                initAlexa(true)
            }else{
                binding.tvCloudName.text = getString(R.string.duros)
                initBaidu(true)
            }
        }


    }

    /**
     * The dialog is created once and reused. setItms gets the live mList after showDialog, so
     * languages added by later status packets show up the next time it opens.
     */
    private fun showLanDg() {
        if (langSelectDialog == null) {
            langSelectDialog = LangSelectDialog.newInstance()
            langSelectDialog?.lanSelCallback = this

        }
        showDialog(langSelectDialog!!, "langSelectDialog")
        langSelectDialog?.setItms(mList)
    }

    /**
     * Same reuse pattern as showLanDg, with the hearing list.
     */
    private fun showHearDg() {
        if (hearSelectDialog == null) {
            hearSelectDialog = HearSelectDialog.newInstance()
            hearSelectDialog?.hearSelCallback = this

        }
        showDialog(hearSelectDialog!!, "hearSelectDialog")
        hearSelectDialog?.setItms(mListHear)
    }

    ///////////////////////////////////////////////////////////////////ble的监听///////////////////////////////////////////
    override fun gattSuccess() {
        // 只有界面处于前台时才处理
        if (lifecycle.currentState != Lifecycle.State.STARTED
            && lifecycle.currentState != Lifecycle.State.RESUMED
        ) {
            return
        }
        ac?.runOnUiThread {
            binding.tvBleStau.text = getString(R.string.connected)
            LogUtil.e(TAG!!, "=============gattSuccess==")
            if (bleListDg != null && bleListDg!!.isVisible && isInit) {
                bleListDg?.dismissAllowingStateLoss()
            }
        }
        //连接的同时,开启读取ble数据的权限（订阅蓝牙的通知）
        BleConn.instance.readBleData()
    }

    /**
     * Turns one status byte into visibility and switch state for one feature. A low nibble of 0
     * with a high nibble of 1 to 8 or A counts as BLE, and a low nibble of 1 with the same high
     * nibbles counts as TWS; any other value is treated as unknown. Examples: 0x10 shows the row
     * and leaves the switch unchecked, 0x21 shows it checked, and 0x90 or 0x00 hides the row only
     * when transsize is above 12.
     */
    private fun resetSwit(
        chipState: Int,
        switchCompat: SwitchCompat?,
        buttons: ConstraintLayout?,
        transsize: Int
    ) {
        // Rows that have no switch or container in the layout are skipped.
        if(switchCompat==null||buttons==null) return
        // The switch is kept at !isBle, so 0x10 (BLE) leaves it unchecked and 0x11 (TWS) checks it.
        var isBle = when (chipState) {
            0x10,0x20,0x30,0x40,0x50,0x60,0x70,0x80,0xA0-> {//ble蓝牙
                true
            }

            0x11,0x21,0x31,0x41,0x51,0x61,0x71,0x81,0xA1->{//TWS
                false
            }

            else -> {null}
        }
        if (isBle != null) {
            binding.lnBleNone.visibility = View.GONE //主页
            // The speech switch shows the whole intelligence panel, the top banner and the cloud
            // warning, while other switches show just their own switch and row.
            if(switchCompat==binding.switSpeech){
                binding.lnIntell.visibility = View.VISIBLE //控件位://智能语音
                binding.topLinearLayout.visibility= View.VISIBLE //建议使用入耳式头戴
                binding.tvCloudWarn.visibility=View.VISIBLE
            }else{
                switchCompat.visibility= View.VISIBLE
                buttons.visibility= View.VISIBLE
            }
            //界面你的控件显示完了后,会接收状态的回调,导致上面的这些控件回隐藏,
            //所以需要把switch的checked 和 "当前状态" 的true false一致才展示
            if(switchCompat.isChecked!=!isBle){
                switchCompat.isChecked=!isBle//目的是去触发了listener
            }
        }else {
            //状态不对的话,直接隐藏
            if (transsize > 12) {
                if (switchCompat == binding.switSpeech) {
                    binding.ivIntelle.visibility = View.GONE
                    binding.ivInteChange.visibility = View.GONE
                    binding.switSpeech.visibility = View.GONE
                    binding.btnPlayPause.visibility = View.GONE
                    binding.pbCloud.visibility = View.GONE
                    binding.ivMic.visibility = View.GONE
                    binding.tvCloudName.visibility = View.GONE
                    binding.imgBleList.visibility = View.GONE
                    binding.imbStop.visibility = View.GONE
                    binding.tvBleStau.visibility = View.GONE
                    binding.topLinearLayout.visibility = View.GONE
                    binding.btnVolumDown.visibility = View.GONE
                    binding.btnVolumUp.visibility = View.GONE
                    binding.tvCloudWarn.visibility = View.GONE
                } else {
                    switchCompat.visibility = View.GONE
                    buttons.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Applies the switch states reported by the device on the UI thread.
     * A packet that does not start with 0xAA must carry the expected 9-byte header,
     * which is stripped; each following byte position then updates one setting.
     */
    private fun changeSwitStau(bytesArr: ByteArray) {
       // The packet is held in a var because a framed packet is replaced by its stripped copy. All
       // parsing runs on the UI thread and stops if the fragment is no longer STARTED or RESUMED.
       var bytes = bytesArr
        ac?.runOnUiThread {
            if (lifecycle!!.currentState != Lifecycle.State.STARTED && lifecycle!!.currentState != Lifecycle.State.RESUMED) {
                return@runOnUiThread
            }

            if (bytes!![0].toInt() and 255 != 170) {
                if (bytes!!.size < 9) {
                    return@runOnUiThread
                }
                // Only positions 0 to 7 are compared with the expected header. Position 8 is not
                // checked, but it is still removed by the copy below.
                if (bytes!![0].toInt() and 255 != 255 || bytes!![1].toInt() and 255 != 1 || bytes!![2].toInt() and 255 != 0 || bytes!![3].toInt() and 255 != 15 || bytes!![4].toInt() and 255 != 0 || bytes!![5].toInt() and 255 != 10 || bytes!![6].toInt() and 255 != 64 || bytes!![7].toInt() and 255 != 3) {
                    return@runOnUiThread
                }
                // Drops positions 0 to 8. Example: a 22-byte framed packet leaves 13 bytes,
                // positions 0 to 12, which passes the "size > 12" tests further down and lets
                // position 12 drive the ANC row.
                bytes = bytes!!.copyOfRange(9, bytes!!.size)
            }
            LogUtil.e(TAG!!, "==========readData===" + LogUtil.getStringFromBytes(bytes!!))
            val cur = System.currentTimeMillis()
            // Each position has a fixed meaning: 1 to 8 and 12 are feature switches passed to
            // resetSwit, 9 is the current language, 10 holds the supported-language bits and 11
            // the hearing bits. Position 0 and positions above 12 are ignored.
            for ((i, b) in bytes!!.withIndex()) {
                when (i) {
                    1 -> {
                        // Applies to a device whose name begins with the prefix that
                        // handleResponse adds to the product list. return@runOnUiThread leaves the
                        // whole lambda, so reaching position 1 for such a device ends parsing and
                        // no later position is read.
                        if(mmDevice!=null&&mmDevice!!.name.startsWith("ΩMS NECK+")){
                            return@runOnUiThread
                        }
                        // fastClick returns false here only if 500 ms have passed since lastClic.
                        // Calling it also moves lastClic. Example: a packet at t=1000 ms updates
                        // the light switch and sets lastClic to 1000, so a light-switch tap at
                        // t=1300 gets the audio_default snackbar.
                        fastClick()?.apply {
                            if (!this) {
                                resetSwit(b.toInt() and 255, binding.swiLight, binding.lnLight, bytes!!.size)
                            }
                        }
                    }
                    2 -> {
                        if(mmDevice!=null&&mmDevice!!.name.startsWith("ΩMS NECK+")){
                            return@runOnUiThread
                        }
                        resetSwit(b.toInt() and 255, binding.swiSleep, binding.lnSleep, bytes!!.size) }
                    3 -> resetSwit(b.toInt() and 255, binding.swiTap, binding.lnTap, bytes!!.size)
                    4 -> resetSwit(b.toInt() and 255, binding.swiStep, binding.lnStep, bytes!!.size)
                    5 -> { //Artificial intelligence switch control
                        if(mmDevice!=null&&mmDevice!!.name.startsWith("ΩMS NECK+")){
                            return@runOnUiThread
                        }
                        resetSwit(b.toInt() and 255, binding.switSpeech,  binding.lnIntell, bytes!!.size)
                    }
                    6 -> resetSwit(b.toInt() and 255, binding.swiVoice, binding.lnVoice, bytes!!.size)
                    7 -> resetSwit(b.toInt() and 255, binding.swiGesture, binding.lnGesture, bytes!!.size)
                    8 -> { //paysign   open and close control
                        resetSwit(b.toInt() and 255, binding.swiCard, binding.lnCard, bytes!!.size)
                    }
                    12 -> {
                        resetSwit(b.toInt() and 255, binding.swiAnc, binding.lnAnc, bytes!!.size)
                    }
                    9 -> {
                        // Reports are ignored for 5000 ms after a language send. Example: the user
                        // picks French at t, a report at t+3000 is skipped, and a report at t+6000
                        // is applied.
                        if (cur - swiTime > 5000) {//大于5秒
                            when (b.toInt() and 255) {
                                // The capitalised constants are the codes the device reports. Each
                                // one is stored as the matching lower-case preference value and
                                // makes the language row visible.
                                Constances.ZhOpen -> {
                                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.language, Constances.zhOpen)
                                    binding.lnLange.visibility = View.VISIBLE
                                    // With a full packet and a non-empty list, the label always
                                    // follows the device. Otherwise it is rewritten only when
                                    // posSpin is not the index of the reported language.
                                    if (bytes!!.size > 12 && mList.isNotEmpty()) {
                                        binding.tvLange.text = MyApp.instance.getString(R.string.chinese)
                                    } else if (posSpin != 0) {
                                        binding.tvLange.text = MyApp.instance.getString(R.string.chinese)
                                    }
                                }
                                Constances.EnOpen -> {
                                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.language, Constances.enOpen)
                                    binding.lnLange.visibility = View.VISIBLE
                                    if (bytes!!.size > 12 && mList.isNotEmpty()) {
                                        binding.tvLange.text = MyApp.instance.getString(R.string.english)
                                    } else if (posSpin != 1) {
                                        binding.tvLange.text = MyApp.instance.getString(R.string.english)
                                    }
                                }
                                Constances.RussOpen -> {
                                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.language, Constances.russOpen)
                                    binding.lnLange.visibility = View.VISIBLE
                                    if (bytes!!.size > 12 && mList.isNotEmpty()) {
                                        binding.tvLange.text = MyApp.instance.getString(R.string.russian)
                                    }
                                }
                                Constances.FranOpen -> {
                                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.language, Constances.franOpen)
                                    binding.lnLange.visibility = View.VISIBLE
                                    if (bytes!!.size > 12 && mList.isNotEmpty()) {
                                        binding.tvLange.text = MyApp.instance.getString(R.string.fran_ais)
                                    }else if (posSpin != 3) {
                                        binding.tvLange.text = MyApp.instance.getString(R.string.fran_ais)
                                    }
                                }
                                Constances.SpaniOpen -> {
                                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.language, Constances.spaniOpen)
                                    binding.lnLange.visibility = View.VISIBLE
                                    if (bytes!!.size > 12 && mList.isNotEmpty()) {
                                        binding.tvLange.text = MyApp.instance.getString(R.string.el_espa_ol)
                                    }else if (posSpin != 2) {
                                        binding.tvLange.text = MyApp.instance.getString(R.string.el_espa_ol)
                                    }
                                }
                                // A code of 0 hides the language row, but only for packets longer
                                // than 12 bytes.
                                0 -> {
                                    if (bytes!!.size > 12) {
                                        binding.lnLange.visibility = View.GONE
                                    }
                                }
                            }
                        }
                    }
                    10 -> {//语言支持,自带该位置
                        // Bits 0 to 4 stand for Chinese, English, Spanish, French and Russian. Set
                        // bits add the language if it is missing, and clear bits remove nothing.
                        // Example: 0x13 (bits 0, 1 and 4) leaves Chinese and English, already
                        // added by init, and adds Russian. The loop runs j up to 8, but only 0 to
                        // 4 have a branch.
                        val supportBits = b.toInt() and 255
                        if (supportBits != 0) {
                            for (j in 0..8) {
                                val status = (supportBits ushr j) and 1
                                when (j) {
                                    0 -> {//中
                                        if (status == 1 && !mList.contains(MyApp.instance.getString(
                                                    R.string.chinese))) {
                                            mList.add(MyApp.instance.getString(R.string.chinese))
                                        }
                                    }
                                    1 -> {//英
                                        if (status == 1 && !mList.contains(MyApp.instance.getString(R.string.english))) {
                                            mList.add(MyApp.instance.getString(R.string.english))
                                        }
                                    }
                                    2 -> {//西班牙
                                        if (status == 1 && !mList.contains(MyApp.instance.getString(
                                                    R.string.el_espa_ol))) {
                                            mList.add(MyApp.instance.getString(R.string.el_espa_ol))
                                        }
                                    }
                                    3 -> {////法
                                        if (status == 1 && !mList.contains(MyApp.instance.getString(
                                                    R.string.fran_ais))) {
                                            mList.add(MyApp.instance.getString(R.string.fran_ais))
                                        }
                                    }
                                    4 -> {////俄
                                        if (status == 1 && !mList.contains(MyApp.instance.getString(R.string.russian))) {
                                            mList.add(MyApp.instance.getString(R.string.russian))
                                        }
                                    }
                                }
                            }
                        }
                    }
                    11 -> {//听力支持,自带该位置
                        val supportBits = b.toInt() and 255
                        // Skipped when the byte is 0 or within 5 s of a user hearing change. Bits
                        // 0 to 3 add or remove the supported modes normal, protect, child and
                        // violent. Bits 4 to 7 store the same modes as the current setting and
                        // show the row. Example: 0x2B keeps normal, protect and violent, removes
                        // child, and stores hearProtect from bit 5.
                        if (supportBits != 0&&cur - swiTimeHear>5000) {
                            for (j in 0..8) {
                                val status = supportBits ushr j and 1
                                when (j) {
                                    0 -> {//正常
                                        if (status == 1) {
                                            if (!mListHear.contains(
                                                    MyApp.instance.getString(
                                                        R.string.normal
                                                    )
                                                )
                                            ) {
                                                mListHear.add(
                                                    MyApp.instance.getString(
                                                        R.string.normal
                                                    )
                                                )
                                            }
                                        } else {
                                            if (mListHear.contains(
                                                    MyApp.instance.getString(
                                                        R.string.normal
                                                    )
                                                )
                                            ) {
                                                mListHear.remove(
                                                    MyApp.instance.getString(
                                                        R.string.normal
                                                    )
                                                )
                                            }
                                        }
                                    }
                                    1 -> {//保护
                                        if (status == 1) {
                                            if (!mListHear.contains(
                                                    MyApp.instance.getString(
                                                        R.string.protect
                                                    )
                                                )
                                            ) {
                                                mListHear.add(
                                                    MyApp.instance.getString(
                                                        R.string.protect
                                                    )
                                                )
                                            }
                                        } else {
                                            if (mListHear.contains(
                                                    MyApp.instance.getString(
                                                        R.string.protect
                                                    )
                                                )
                                            ) {
                                                mListHear.remove(
                                                    MyApp.instance.getString(
                                                        R.string.protect
                                                    )
                                                )
                                            }
                                        }
                                    }
                                    2 -> {//童模式
                                        if (status == 1) {
                                            if (!mListHear.contains(
                                                    MyApp.instance.getString(
                                                        R.string.child
                                                    )
                                                )
                                            ) {
                                                mListHear.add(
                                                    MyApp.instance.getString(
                                                        R.string.child
                                                    )
                                                )
                                            }
                                        } else {
                                            if (mListHear.contains(
                                                    MyApp.instance.getString(
                                                        R.string.child
                                                    )
                                                )
                                            ) {
                                                mListHear.remove(
                                                    MyApp.instance.getString(
                                                        R.string.child
                                                    )
                                                )
                                            }
                                        }
                                    }
                                    3 -> {//暴躁模式
                                        if (status == 1) {
                                            if (!mListHear.contains(
                                                    MyApp.instance.getString(
                                                        R.string.violent
                                                    )
                                                )
                                            ) {
                                                mListHear.add(
                                                    MyApp.instance.getString(
                                                        R.string.violent
                                                    )
                                                )
                                            }
                                        } else {
                                            if (mListHear.contains(
                                                    MyApp.instance.getString(
                                                        R.string.violent
                                                    )
                                                )
                                            ) {
                                                mListHear.remove(
                                                    MyApp.instance.getString(
                                                        R.string.violent
                                                    )
                                                )
                                            }
                                        }
                                    }
                                    // The current-mode bits are handled in order 4 to 7, so when
                                    // several are set the highest one is the last written to
                                    // preferences and the label.
                                    4 -> {//正常
                                        if (status == 1) {
                                            if (!mListHear.contains(
                                                    MyApp.instance.getString(
                                                        R.string.normal
                                                    )
                                                )
                                            ) {
                                                mListHear.add(
                                                    MyApp.instance.getString(
                                                        R.string.normal
                                                    )
                                                )
                                            }
                                            binding.lnHear.visibility = View.VISIBLE
                                            PreferenceUtil.put(
                                                Constances.SP_SWITCH,
                                                Constances.hearing,
                                                Constances.hearNormal
                                            )
                                            // The label is rewritten only when the entry at
                                            // posSpinHear is not this mode's name.
                                            if (mListHear[posSpinHear] != MyApp.instance.getString(R.string.normal)) {
                                                binding.tvHear.text = MyApp.instance.getString(R.string.normal)
                                            }
                                        }
                                    }
                                    5 -> {//保护
                                        if (status == 1) {
                                            if (!mListHear.contains(
                                                    MyApp.instance.getString(
                                                        R.string.protect
                                                    )
                                                )
                                            ) {
                                                mListHear.add(
                                                    MyApp.instance.getString(
                                                        R.string.protect
                                                    )
                                                )
                                            }
                                            binding.lnHear.visibility = View.VISIBLE
                                            PreferenceUtil.put(
                                                Constances.SP_SWITCH,
                                                Constances.hearing,
                                                Constances.hearProtect
                                            )
                                            if (mListHear[posSpinHear] != MyApp.instance.getString(R.string.protect)) {
                                                binding.tvHear.text =
                                                    MyApp.instance.getString(R.string.protect)
                                            }
                                        }
                                    }
                                    6 -> {//童模式
                                        if (status == 1) {
                                            if (!mListHear.contains(
                                                    MyApp.instance.getString(
                                                        R.string.child
                                                    )
                                                )
                                            ) {
                                                mListHear.add(
                                                    MyApp.instance.getString(
                                                        R.string.child
                                                    )
                                                )
                                            }
                                            binding.lnHear.visibility = View.VISIBLE
                                            PreferenceUtil.put(
                                                Constances.SP_SWITCH,
                                                Constances.hearing,
                                                Constances.hearChild
                                            )
                                            if (mListHear[posSpinHear] != MyApp.instance.getString(R.string.child)) {
                                                binding.tvHear.text =
                                                    MyApp.instance.getString(R.string.child)
                                            }
                                        }
                                    }
                                    7 -> {//暴躁模式
                                        if (status == 1) {
                                            if (!mListHear.contains(
                                                    MyApp.instance.getString(
                                                        R.string.violent
                                                    )
                                                )
                                            ) {
                                                mListHear.add(
                                                    MyApp.instance.getString(
                                                        R.string.violent
                                                    )
                                                )
                                            }
                                            binding.lnHear.visibility = View.VISIBLE
                                            PreferenceUtil.put(
                                                Constances.SP_SWITCH,
                                                Constances.hearing,
                                                Constances.hearViolent
                                            )
                                            if (mListHear[posSpinHear] != MyApp.instance.getString(R.string.violent)) {
                                                binding.tvHear.text =
                                                    MyApp.instance.getString(R.string.violent)
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }

                }
            }
        }
    }

    /**
     * BLE notifications come here and go through the same parser as SPP data.
     */
    override fun readData(bytes: ByteArray) {
        changeSwitStau(bytes)
    }

    /**
     * If either link is up, it subscribes to BLE notifications; if neither is, it reconnects the
     * remembered device. In both cases showPush then rebuilds the panels from the adapter's
     * profile states.
     */
    override fun connectState() {
        if (BleConn.instance.isConn || BrConn.getInstance().isSppConn()) {
            BleConn.instance.readBleData()
        } else {
            if (null != mmDevice)
                conn2dev(mmDevice!!)
        }
        showPush()
    }

    /**
     * Closes both links and ends any recording or playback, with focus handed back. flag is set to
     * -1, but showPush then runs getConnectBt when the adapter is on, which recomputes flag from
     * the profile states.
     */
    override fun disConnect() {
        if (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED) return
        binding.tvBleStau.text = getString(R.string.disconnect)
        LogUtil.e(TAG!!, "==========disConnect==")

        BleConn.instance.disConn()
        BrConn.getInstance().disconnect()

        stopListeningAlexa(false, false)
        stopAll(false)
        flag = -1
        showPush()
    }

    /**
     * Opens the device list when the BLE link drops, unless flag is -1 because no headset profile
     * is connected.
     */
    override fun bleDisConn() {
        ac?.runOnUiThread {
            binding.tvBleStau.text = getString(R.string.disconnect)
            LogUtil.e(TAG!!, "======bleDisConn==")
            binding.pbCloud.isIndeterminate = false
        }
        if (flag != -1) {
            showBleDg()
        }
    }

    /**
     * The first two errors after a successful link ask BrConn to reconnect over SPP. Later errors
     * try BLE to mmDevice instead. The status text updates only while the fragment is at least
     * CREATED.
     */
    override fun onConnectionError(error: Int) {
        ac?.runOnUiThread {
            if (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED && lifecycle.currentState != Lifecycle.State.CREATED
            )
                return@runOnUiThread
            binding.tvBleStau.text = getString(R.string.disconnect)
        }
        if (num < 2) {
            LogUtil.e(TAG!!, "=======onConnectionError==reconnectToDevice======")
            num++
            BrConn.getInstance().reconnectToDevice()
        } else {
            LogUtil.e(TAG!!, "=======onConnectionError==bleConn======")
            //reconnect
            BleConn.instance.connect(mmDevice)
        }
    }

    override fun onCommunicationRunning() {
        // The counter is reset before the lifecycle check, so a running link ends the SPP retry
        // sequence even while the view is gone.
        num = 0
        if (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED && lifecycle.currentState != Lifecycle.State.CREATED
        )
            return
        ac?.runOnUiThread {
            binding.tvBleStau.text = getString(R.string.connected)
        }
    }

    /**
     * A device-side request starts the cloud with isPhone false, which opens the headset's SCO
     * microphone through startAlexa instead of recording with the phone microphone.
     */
    override fun onDataFound() {
        whichCloud(false)
    }

    override fun startAi() {
        whichCloud(false)
    }

    // The app's music paused for a voice request; it plays on when the request is over.
    private var musicDucked = false

    /**
     * Stops the app's own music for the voice request. musicDucked is set only when something was
     * actually playing, so resumeMusic does not start music the user had not been playing.
     */
    private fun duckMusic() {
        if (ac?.mMediaPlayer?.isPlaying == true) musicDucked = true
        ac?.stopMusic()
    }

    /**
     * Clears the flag before replaying, so several focus hand-backs in a row replay the activity's
     * saved track only once.
     */
    private fun resumeMusic() {
        if (!musicDucked) return
        musicDucked = false
        ac?.run { playMusic(musicPath, whoPlay, musicName) }
    }

    /**
     * false takes audio focus and pauses the app's music; true plays the music again and gives up
     * focus. On Android O and later it builds an AudioFocusRequest that asks for AUDIOFOCUS_GAIN.
     * If that throws, or on older releases, it falls back to the listener API with
     * AUDIOFOCUS_GAIN_TRANSIENT.
     */
    fun isMusic(isM: Boolean) {
        // Without an AudioManager, which init and whichCloud set, nothing happens, and that
        // includes the music pause and resume.
        if (null == audioManager) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {

                val playbackAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()

                val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(playbackAttributes)
                        .setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(audioFocusChangeListener)
                        .build()

                when (isM) {
                    false -> {
                        duckMusic()
                        audioManager?.requestAudioFocus(focusRequest)
                    }
                    else -> {
                        resumeMusic()
                        audioManager?.abandonAudioFocusRequest(focusRequest)
                    }
                }
            } catch (e: Exception) {
                when (isM) {
                    false -> {
                        duckMusic()
                        audioManager?.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    }
                    else -> {
                        resumeMusic()
                        audioManager?.abandonAudioFocus(audioFocusChangeListener)
                    }
                }
            }
        } else {
            when (isM) {
                false -> {
                    duckMusic()
                    audioManager?.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                }
                else -> {
                    resumeMusic()
                    audioManager!!.abandonAudioFocus(audioFocusChangeListener)
                }
            }
        }
    }

    // send alexa
    fun sendAlexaAudio() {
        recorderAlexa?.let {
            canRecordAlexa = true
            alexaManager?.sendAudioRequest(it.consumeRecording(), SendAlexaAudioCallback(this))
        } ?: run {
            canRecordAlexa = false
        }
    }

    //open phone mic
    private fun startListening() {
        // Takes focus at once, then after 200 ms starts the SCO audio link to the headset and
        // listens for its state changes. Setting isReg here blocks clickAlexa and a repeated
        // startAlexa until stopListeningAlexa unregisters the receiver.
        isMusic(false)
        handler.postDelayed({
            if (isReg)
                // Unregisters only when isReg is set, because unregistering a receiver that is not
                // registered throws IllegalArgumentException.
                mContext?.unregisterReceiver(mReceiver)
            // Any SCO link that is already up is stopped first, so the start below begins a fresh
            // link and sends a new state update to mReceiver. audioManager must have been set by
            // init or whichCloud.
            if (audioManager!!.isBluetoothScoOn) {
                audioManager?.isBluetoothScoOn = false
                audioManager?.stopBluetoothSco()
            }
            mContext?.registerReceiver(mReceiver, IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED))
            audioManager?.isBluetoothScoOn = true
            audioManager?.startBluetoothSco()
            isReg = true
        }, 200)
    }

    /**
     * Resets only the audio route. The SCO receiver and isReg are left for stopListeningAlexa to
     * clear.
     */
    fun stopListening() {
        audioManager?.mode = AudioManager.MODE_NORMAL
        audioManager?.isBluetoothScoOn = false
        audioManager?.stopBluetoothSco()
    }


    //stop mic and Alexa playback, give focus back to music
    private fun stopAll(isPro: Boolean) {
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

    /**
     * initAlexa and initBaidu set audioPlayerAlexa before they call this, and the !! relies on
     * that. Playback is stopped even before the lifecycle check. A new SCO capture starts only
     * when no recorder, SCO receiver or pending send is active.
     */
    fun startAlexa(){
        LogUtil.e(TAG!!, "====performClick==")
        LogUtil.e(TAG!!, "====recorderAlexa==$recorderAlexa")
        LogUtil.e(TAG!!, "====isReg==$isReg")
        LogUtil.e(TAG!!, "====isPlayAlexa==$isPlayAlexa")
        LogUtil.e(TAG!!, "====canRecordAlexa==$canRecord")
        LogUtil.e(TAG!!, "====audioPlayer.isPlaying()==" + audioPlayerAlexa!!.isPlaying)
        if (audioPlayerAlexa!!.isPlaying) audioPlayerAlexa?.stop()
        if (
            lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED
        )
            return
        if (recorderAlexa == null && !isReg && !canRecordAlexa)
            startListening()
    }

    /**
     * Returns true for a call within 500 ms of the last call that got through. A blocked call does
     * not move lastClic. Example: calls at 0, 300 and 600 ms give false, true and false.
     */
    fun fastClick(): Boolean {
        val current = System.currentTimeMillis()
        if (current - lastClic < 500) return true
        lastClic = current
        return false
    }

    // Starts recording a voice request unless a recording or playback is already active
    fun clickAlexa() {
        // Any active recorder, playback, SCO capture or pending send makes the click do nothing.
        // audioPlayerAlexa must already exist.
        if (recorderAlexa != null || audioPlayerAlexa!!.isPlaying || isReg || isPlayAlexa || canRecordAlexa) {
            return
        }
        isMusic(false)
        recorderAlexa = RawAudioRecorder(autoRate, ClickAlexaRecorderListener(this))
        ac?.runOnUiThread { binding!!.ivMic!!.isSelected = true }
        recorderAlexa?.start()

        // The recording window is fixed at 4600 ms. A stop before then releases the recorder, and
        // the delayed send then finds none.
        handler.postDelayed({ sendAlexaAudio() }, 4600)
    }

    /**
     * isClic sets the progress bar. isMusic is inverted before it is passed on: false gives focus
     * back and resumes the app's music, while true keeps focus. The end chime and the end byte go
     * out only while the recorder is not paused, and BLE is preferred whenever a GATT exists.
     */
    private fun stopListeningAlexa(isClic: Boolean, isMusic: Boolean) {
        if (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED) {
            return
        }
        isAlexaPause = false
        if (recorderAlexa != null) {
            if (!recorderAlexa!!.isPausing) {
                // playWav writes the whole asset on the calling thread before it returns, so the
                // end byte is sent after the chime data has been queued.
                playWav(endFilename, MyApp.instance!!.applicationContext.assets)
                if (BleConn.instance.gatt != null) {
                    BleConn.instance.sendBleData(end)
                } else {
                    BrConn.instance.sendData(end)
                }
            }

            recorderAlexa?.stop()
            recorderAlexa?.release()
            recorderAlexa = null
            canRecordAlexa = false
        }

        audioPlayerAlexa?.stop()
        isMusic(!isMusic)
        binding!!.pbCloud!!.isIndeterminate = isClic
        if (isReg) {
            mContext?.unregisterReceiver(mReceiver)
            isReg = false
        }
        isPlayAlexa = false

        audioManager?.mode = AudioManager.MODE_NORMAL
        audioManager?.isBluetoothScoOn = false
        audioManager?.stopBluetoothSco()
    }

    /**
     * stopAll(true) clears any earlier request and shows progress. The cloud type 0 selects Alexa
     * in AlexaManager. The playback callback is added only when the player reference is first
     * taken, so repeated starts do not register it twice. The login check continues in
     * InitAlexaLoginCallback, which gets isPhone.
     */
    private fun initAlexa(isPhone: Boolean) {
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
        AlexaManager.instance.setCloundType(0)
        // The Alexa choice is kept, as initBaidu keeps Baidu, so the login dialog does not come back.
        PreferenceUtil.put(Constances.SP_USR, Constances.cloudType, Constances.alexa)
        authorizationManager = alexaManager?.authorizationManager


        if (audioPlayerAlexa == null) {
            audioPlayerAlexa = AlexaAudioPlayer.getInstance()
            audioPlayerAlexa?.addCallback(playCallbackAlexa)
        }
        authorizationManager?.initRequestContext(mContext!!, this)
        alexaManager?.authorizationManager?.isLogin(mContext, InitAlexaLoginCallback(this, isPhone))
    }

    /**
     * Selects cloud type 1 in AlexaManager and stores the Baidu choice before the client id is
     * checked. With a valid Baidu OAuth session it starts at once: isPhone false uses the
     * headset's SCO microphone through startAlexa, and true uses the phone recorder through
     * clickAlexa. Without a valid session, the authorize dialog's listener gets isPhone so it can
     * carry on after login.
     */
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

        PreferenceUtil.put(Constances.SP_USR, Constances.cloudType, Constances.baidu)
        if (TextUtils.isEmpty(clientId)) {
            return
        }
        val authSession = BaiduOauthImplicitGrant(clientId, MyApp.instance!!)
        if (authSession.isSessionValid) {
            if (!isPhone) {
                startAlexa()
            } else {
                clickAlexa()
            }
        } else {
            // If not authorized, display a Baidu Dialog to authorize the user.
            authSession.authorize((mContext as Activity?)!!, true, false, InitBaiduDialogListener(this, isPhone))
        }//未登录百度

    }

    // Starts the cloud service saved in the preferences, or asks the user to pick one
    private fun whichCloud(isPhone: Boolean) {
        // Runs on the UI thread because device callbacks call it. With no network it shows a
        // snackbar and starts nothing. An empty or unknown stored type opens the login dialog,
        // whose onSuccessCloudLogin continues the start.
        ac?.runOnUiThread {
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
        if (bottomSheetDialogFragment == null) {
            bottomSheetDialogFragment = CloundLoginDialog.newInstance()
        }
        bottomSheetDialogFragment?.setCloudLoginCallback(this)
        showDialog(bottomSheetDialogFragment!!, "Log In")
    }

    /**
     * Every clickable view in init routes here. Each switch case follows the same steps: the click
     * has already flipped isChecked, the new state is stored, the stored value goes out in one
     * frame position, and a failed write restores the icon's clickability, the preference and the
     * switch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_push_url -> {
                // Opens whatever text tv_push_url shows, parsed as a URI, with ACTION_VIEW.
                val uri: Uri = Uri.parse(binding.tvPushUrl.text.toString())
                val it = Intent(Intent.ACTION_VIEW, uri)
                mContext?.startActivity(it)
            }
            R.id.tv_lange->{showLanDg()}
            R.id.tv_hear->{showHearDg()}
            R.id.ln_ble_none, R.id.btn_ble_none -> {
                ac?.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
            }
            R.id.tv_ble_stau -> {//重新连接
                if (binding.tvBleStau.text == getString(R.string.disconnect)) {
                    showBleDg()
                }
            }
            // With neither link connected, the mic button reconnects the remembered device instead
            // of starting a request. Nothing happens if no device is remembered.
            R.id.iv_mic -> {
                if (!BrConn.getInstance().isSppConn() && !BleConn.instance.isConn) {
                    mmDevice?.let { conn2dev(it) }
                } else {
                    whichCloud(true)
                }
            }
            R.id.iv_intelle -> {
                if (!NetWorkUtil.isNetworkConnected(mContext)) {
                    SnackbarUtils.Short(binding.root, getString(R.string.not_net))
                    return
                }
                showDialog(
                    MyDialogFragment.newInstance().also {
                        it.setContent(getString(R.string.ai_control))
                    },
                    "intelDialogFragment"
                )
            }
            R.id.ln_sport_bludio -> {
                var isLogin = PreferenceUtil.get(SP_USR, ISLOGIN, false) as Boolean
                if (isLogin) {

                    ac?.toFrg(SPORT_MAIN, fromW = SMARTF)

                } else {
                    ac?.toFrg(LOGIN, fromW = SMARTF)
                }
            }
            R.id.ln_sport -> {
                val it = Intent(activity, SportActivity::class.java)
                ac?.startActivity(it)
            }
            R.id.iv_inte_change -> {
                if (!NetWorkUtil.isNetworkConnected(mContext)) {
                    SnackbarUtils.Short(binding.root, getString(R.string.not_net))
                    return
                }
                showCloudSeleDg()
            }
            // The cloud state goes in the fifth frameSendSingle position. Example: switching on
            // stores cloundOpen and sends it; if the write fails, cloundClose is stored, the icons
            // become unclickable again and the switch is unchecked.
            R.id.swit_speech -> {
                val state = binding.switSpeech.isChecked
                binding.ivIntelle.isClickable = state
                binding.ivInteChange.isClickable = state
                if (state) {
                    PreferenceUtil.put(
                        SP_SWITCH,
                        clound,
                        cloundOpen
                    )
                }else{
                    PreferenceUtil.put(
                        SP_SWITCH,
                        clound,
                        cloundClose
                    )
                }
                // The sent value is read back from preferences, so it is the state stored just
                // above.
                if (!sendData(
                        BrConn.frameSendSingle(
                            0,
                            0,
                            0,
                            0,
                            PreferenceUtil.get(
                                SP_SWITCH,
                                clound,
                                cloundOpen
                            ) as Int,
                            0,
                            0,
                            0,
                            0,
                            0
                        ), true
                    )
                ) {

                        binding.ivIntelle.isClickable = !state
                        binding.ivInteChange.isClickable = !state
                        if (!state) {
                            PreferenceUtil.put(
                                SP_SWITCH,
                                clound,
                                cloundOpen
                            )
                        } else {
                            PreferenceUtil.put(
                                SP_SWITCH,
                                clound,
                                cloundClose
                            )
                        }
                    binding.switSpeech.isChecked = !state

                }
            }
            R.id.btn_play_pause -> pauseAlexa()
            R.id.iv_voice -> {
                showDialog(
                    MyDialogFragment.newInstance().also {
                        it.setContent(getString(R.string.dev_wakeup))
                    },
                    "voiceDialogFragment"
                )
            }
            R.id.iv_tap -> {
                showDialog(
                    MyDialogFragment.newInstance().also {
                        it.setContent(getString(R.string.dev_tap))
                    },
                    "tapDialogFragment"
                )
            }
            R.id.iv_sleep -> {
                showDialog(
                    MyDialogFragment.newInstance().also {
                        it.setContent(getString(R.string.dev_sleep))
                    },
                    "sleepDialogFragment"
                )
            }
            R.id.iv_anc -> {
                showDialog(
                    MyDialogFragment.newInstance().also {
                        it.setContent(getString(R.string.anc_control))
                    },
                    "ancDialogFragment"
                )
            }
            // The ANC state goes as the eleventh argument of frameSendAnc, and a failed write
            // restores it as the other switches do.
            R.id.swi_anc -> {
                val state = binding.swiAnc.isChecked
                binding.ivAnc.setClickable(state)
                if (state) {
                    PreferenceUtil.put(
                        SP_SWITCH,
                        ANCFF,
                        ancFFOpen
                    )
                } else {
                    PreferenceUtil.put(
                        SP_SWITCH,
                        ANCFF,
                        ancFFClose
                    )
                }
                if (!sendData(
                        BrConn.frameSendAnc(
                            0,
                            0,
                            0,
                            0,
                            0,
                            0,
                            0,
                            0,
                            0,
                            0,
                            PreferenceUtil.get(SP_SWITCH,
                                ANCFF,
                                ancFFOpen) as Int
                        ), true
                    )
                ) {

                    binding.ivAnc.setClickable(!state)
                    if (!state) {
                        PreferenceUtil.put(
                            SP_SWITCH,
                            ANCFF,
                            ancFFOpen
                        )
                    } else {
                        PreferenceUtil.put(
                            SP_SWITCH,
                            ANCFF,
                            ancFFClose
                        )
                    }
                    binding.swiAnc.isChecked = !state

                }
            }
            // Sleep uses the second frameSendSingle position.
            R.id.swi_sleep -> {
                val state = binding.swiSleep.isChecked
                binding.ivSleep.setClickable(state)
                if (state) {
                    PreferenceUtil.put(
                        SP_SWITCH, sleep, sleepOpen
                    )
                } else {
                    PreferenceUtil.put(
                        SP_SWITCH, sleep, sleepClose
                    )
                }
                if (!sendData(
                        BrConn.frameSendSingle(
                            0,
                            PreferenceUtil.get(
                                SP_SWITCH, sleep, sleepOpen
                            ) as Int,
                            0,
                            0,
                            0,
                            0,
                            0,
                            0,
                            0,
                            0
                        ), true
                    )
                ) {

                    binding.ivSleep.setClickable(!state)
                    if (!state) {
                        PreferenceUtil.put(
                            SP_SWITCH, sleep, sleepOpen
                        )
                    } else {
                        PreferenceUtil.put(
                            SP_SWITCH, sleep, sleepClose
                        )
                    }
                    binding.swiSleep.isChecked = !state

                }

            }
            // Tap uses the third frameSendSingle position.
            R.id.swi_tap -> {
                val state = binding.swiTap.isChecked
                binding.ivTap.setClickable(state)
                if (state)
                    PreferenceUtil.put(SP_SWITCH, tap, tapOpen)
                else
                    PreferenceUtil.put(SP_SWITCH, tap, tapClose)

                if (!sendData(
                        BrConn.frameSendSingle(
                            0,
                            0,
                            PreferenceUtil.get(SP_SWITCH, tap, tapOpen) as Int,
                            0,
                            0,
                            0,
                            0,
                            0,
                            0,
                            0
                        ), true
                    )
                ) {

                    binding.ivTap.setClickable(!state)
                    if (!state) {
                        PreferenceUtil.put(
                            SP_SWITCH,
                            tap,
                            tapOpen
                        )
                    } else {
                        PreferenceUtil.put(
                            SP_SWITCH,
                            tap,
                            tapClose
                        )
                    }
                    binding.swiTap.isChecked = !state

                }
            }
            // Voice wake-up uses the sixth frameSendSingle position.
            R.id.swi_voice -> {
                val state = binding.swiVoice.isChecked
                binding.ivVoice.setClickable(state)
                if (state)
                    PreferenceUtil.put(SP_SWITCH, voice, voiceOpen)
                else
                    PreferenceUtil.put(
                        SP_SWITCH,
                        voice,
                        voiceClose
                    )

                if (!sendData(
                        BrConn.frameSendSingle(
                            0,
                            0,
                            0,
                            0,
                            0,
                            PreferenceUtil.get(SP_SWITCH, voice, voiceOpen) as Int,
                            0,
                            0,
                            0,
                            0
                        ), true
                    )
                ) {

                    binding.ivVoice.setClickable(!state)
                    if (!state) {
                        PreferenceUtil.put(
                            SP_SWITCH,
                            voice,
                            voiceOpen
                        )
                    } else {
                        PreferenceUtil.put(
                            SP_SWITCH,
                            voice,
                            voiceClose
                        )
                    }
                    binding.swiVoice.isChecked = !state

                }
            }
            // Volume uses the first frameSendSingle position, the same one the light switch uses,
            // and stores no preference. On SPP a failed write shows only sendData's snackbar.
            R.id.btn_volum_up -> {
                sendData(
                    BrConn.frameSendSingle(volumeUp, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                    true
                )
            }
            R.id.btn_volum_down -> {
                sendData(
                    BrConn.frameSendSingle(volumeDown, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                    true
                )
            }
            R.id.iv_gesture -> {
                showDialog(
                    MyDialogFragment.newInstance().also {
                        it.setContent(getString(R.string.dev_gesture))
                    },
                    "gestureDialogFragment"
                )
            }
            // Stops the recording and gives focus back first; stopAll then stops playback and
            // clears the mic button and the SCO route.
            R.id.imb_stop -> {
                stopListeningAlexa(false, false)
                stopAll(false)
            }

            R.id.img_ble_list -> {
                // -1 means no headset profile is connected, so a snackbar is shown instead of the
                // device list.
                if (flag == -1) {
                    SnackbarUtils.Short(binding.root, getString(R.string.bluedio_conn_not))
                    return
                }
                showBleDg()
            }
            R.id.swi_light -> {

                // Blocked taps within 500 ms of the last light change or of a position-1 status
                // byte show a snackbar and send nothing.
                if (fastClick()) {
                    SnackbarUtils.Short(binding.root, getString(R.string.audio_default))
                    return
                }
                val state = binding.swiLight.isChecked
                binding.ivLight.setClickable(state)
                if (state)
                    PreferenceUtil.put(
                        SP_SWITCH,
                        light,
                        lightOpen,
                    )
                else
                    PreferenceUtil.put(
                        SP_SWITCH,
                        light,
                        lightClose
                    )
                if (!sendData(
                        BrConn.frameSendSingle(
                            PreferenceUtil.get(
                                SP_SWITCH,
                                light,
                                lightOpen,
                            ) as Int, 0, 0, 0, 0, 0, 0, 0, 0, 0
                        ), true
                    )
                ) {

                    binding.ivLight.setClickable(!state)
                    if (!state) {
                        PreferenceUtil.put(
                            SP_SWITCH,
                            light,
                            lightOpen
                        )
                    } else {
                        PreferenceUtil.put(
                            SP_SWITCH,
                            light,
                            lightClose
                        )
                    }
                    binding.swiLight.isChecked = !state

                }
            }
            R.id.iv_light -> {
                showDialog(
                    MyDialogFragment.newInstance().also {
                        it.setContent(getString(R.string.auto_play))
                    },
                    "lightDialogFragment"
                )
            }
            // Gesture uses the seventh frameSendSingle position.
            R.id.swi_gesture -> {
                val state = binding.swiGesture.isChecked
                binding.ivGesture.setClickable(state)
                if (state)
                    PreferenceUtil.put(SP_SWITCH, gestures, gestureOpen)
                else
                    PreferenceUtil.put(
                        SP_SWITCH,
                        gestures,
                        gestureClose
                    )

                if (!sendData(
                        BrConn.frameSendSingle(
                            0,
                            0,
                            0,
                            0,
                            0,
                            0,
                            PreferenceUtil.get(SP_SWITCH, gestures, gestureOpen) as Int,
                            0,
                            0,
                            0
                        ), true
                    )
                ) {

                    binding.ivGesture.setClickable(!state)
                    if (!state) {
                        PreferenceUtil.put(
                            SP_SWITCH,
                            gestures,
                            gestureOpen
                        )
                    } else {
                        PreferenceUtil.put(
                            SP_SWITCH,
                            gestures,
                            gestureClose
                        )
                    }
                    binding.swiGesture.isChecked = !state

                }
            }
        }
    }

    /**
     * Toggles Alexa playback from the button state. Selected: it pauses and remembers the pause.
     * Not selected but paused earlier: it resumes. Not selected and never paused: it shows
     * reset_cloud. With no player it only clears the button.
     */
    fun pauseAlexa() {
        if (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED) {
            return
        }
        if (audioPlayerAlexa == null) {
            isAlexaPause = false
            binding.btnPlayPause.isSelected = false
        } else {
            if (binding.btnPlayPause.isSelected) {
                isAlexaPause = true
                audioPlayerAlexa?.pause()
                binding.btnPlayPause.isSelected = false
            } else {
                if (isAlexaPause) {
                    binding.btnPlayPause.isSelected = true
                    audioPlayerAlexa?.start()
                    isAlexaPause = false
                } else {
                    SnackbarUtils.Short(binding.root, getString(R.string.reset_cloud))
                }
            }
        }
    }

    /**
     * The listener is detached and set again so the reused dialog reports to this fragment.
     * checkPermissions runs before showing, and it can request permissions and set
     * ac.isPermissionMissing, which onResume checks.
     */
    private fun showBleDg() {
        if (bleListDg == null)
            bleListDg = BleListDg()
        bleListDg?.mListener = null
        bleListDg?.mListener = this@SmartVoiceFrg
        checkPermissions()//显示设备列表前检测权限
        showDialog(bleListDg!!, "bleListDg")
    }

    /**
     * 发送蓝牙数据
     */
    fun sendData(bytes: ByteArray, isFrame: Boolean): Boolean {
        // Also allows CREATED, so frames can go out before the fragment is started.
        if (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED && lifecycle.currentState != Lifecycle.State.CREATED)
            return false

        var isW:Boolean
        // With no GATT, it writes over SPP: a device whose name starts with "v2" (case ignored)
        // gets its frame wrapped by BrConn.frameCSR, and no remembered device means false. Only an
        // SPP failure shows the try_again snackbar; the BLE result is returned as it is. isFrame
        // is passed only to BrConn.
        if(BleConn.instance.gatt==null){
            //CSR蓝牙 特殊处理
            if(mmDevice==null)
                isW=false
            else
                   if (mmDevice?.name!!.startsWith("v2",true)) {
                        isW = BrConn.instance.sendDataArray(BrConn.frameCSR(bytes), isFrame)
                    }else
                        isW=BrConn.instance.sendDataArray(bytes,isFrame)

            if (!isW) {//写失败
                SnackbarUtils.Short(binding.root, getString(R.string.try_again))
            }
        }else{
            isW=BleConn.instance.sendBleDataArray(bytes)
        }
       return isW
    }

    /**
     * Runs after the view exists. It wires every clickable view to onClick, resets the option
     * lists, loads the stored product list and asks the server for a new one, restores the
     * remembered headset, and registers this fragment with BleConn and the telephony service.
     */
    override fun init() {
        isInit = true
        start = true
        startHear = true
        setHasOptionsMenu(true)

        binding.ivIntelle.setOnClickListener(this)
        binding.ivInteChange.setOnClickListener(this)
        binding.lnSport.setOnClickListener(this)
        binding.lnSportBludio.setOnClickListener(this)
        binding.ivLight.setOnClickListener(this)
        binding.ivSleep.setOnClickListener(this)
        binding.ivTap.setOnClickListener(this)
        binding.ivMic.setOnClickListener(this)
        binding.ivGesture.setOnClickListener(this)
        binding.ivVoice.setOnClickListener(this)
        binding.tvPushUrl.setOnClickListener(this)
        binding.btnPlayPause.setOnClickListener(this)
        binding.imgBleList.setOnClickListener(this)
        binding.imbStop.setOnClickListener(this)
        binding.btnVolumDown.setOnClickListener(this)
        binding.btnVolumUp.setOnClickListener(this)
        binding.tvBleStau.setOnClickListener(this)
        binding.lnBleNone.setOnClickListener(this)
        binding.btnBleNone.setOnClickListener(this)

        // Clearing first keeps a repeated init from adding duplicates and restores the fixed order
        // that index lookups rely on.
        mList.clear()
        mList.add(getString(R.string.chinese))
        mList.add(getString(R.string.english))
        mList.add(getString(R.string.el_espa_ol))
        mList.add(getString(R.string.fran_ais))


        mListHear.clear()
        mListHear.add(getString(R.string.normal))
        mListHear.add(getString(R.string.protect))
        mListHear.add(getString(R.string.child))
        mListHear.add(getString(R.string.violent))

        audioManager = MyApp.instance.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        binding.tvLange.setOnClickListener(this)
        binding.tvHear.setOnClickListener(this)
        binding.switSpeech.setOnClickListener(this)

        binding.swiVoice.setOnClickListener(this)
        binding.swiSleep.setOnClickListener(this)
        binding.swiTap.setOnClickListener(this)
        binding.swiLight.setOnClickListener(this)
        binding.swiGesture.setOnClickListener(this)
        binding.swiAnc.setOnClickListener(this)
        binding.ivAnc.setOnClickListener(this)



        // The stored product list is used until the server reply reaches handleResponse. Because
        // prolsBean is set here, getConnectBt's seeding branch runs only when prolsBean is still
        // null.
        val strProl = PreferenceUtil.getDataList(Constances.SP_Pro, Constances.SP_DeviceLs)
        prolsBean = ProlsBean()
        prolsBean?.devices = strProl
        // The request runs on the io scheduler and its result is delivered on the main thread. If
        // apiServicesing is null, no request is made.
        NetClient.apiServicesing?.prolist()?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
            this.handleResponse(it)
        }) {
            this.handleError(it)
        }

        msg = getString(R.string.bluedio_conn_not)
        // The headset chosen last time (its address, stored by onItemClick) is the remembered
        // device that connectState and iv_mic reconnect.
        val lastDevice = (PreferenceUtil.get("BluedioAlexa", "device", "") as String).trim('"')
        if (mmDevice == null && BluetoothAdapter.checkBluetoothAddress(lastDevice)) mmDevice = BluetoothAdapter.getDefaultAdapter()?.getRemoteDevice(lastDevice)

        // init runs from onActivityCreated, while the fragment is CREATED. Only before that, or
        // once destroyed, is the rest skipped; otherwise the welcome text, BleRecevier, the
        // BleConn listener and call-state listening are set up here.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED))
            return

        // usrLogin is blank for a guest, who is greeted with the tourist string.
        if (usrLogin.isNotBlank())
            binding.tvWelcome.text = MyApp.instance.getString(R.string.welcome) + "," + usrLogin + "!\n" + msg
        else
            binding.tvWelcome.text = MyApp.instance.getString(R.string.welcome) + "," + MyApp.instance.getString(R.string.tourist) + "!\n" + msg

        binding.tvUpdate.text = ""

        // The receiver is created here and registered with filter in onResume.
        bleRecevier = BleRecevier(this@SmartVoiceFrg)
        BleConn.instance.lsn = this@SmartVoiceFrg

        (MyApp.instance.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)

    }

    /**
     * Runs only after init. It rebuilds the panels, closes the device list when no profile is
     * connected, and marks the play button busy if Alexa playback is still running from before.
     */
    override fun onStart() {
        if (isInit) {
            showPush()
            if (flag == -1) {
                bleListDg?.dismissAllowingStateLoss()
            }
            if (AlexaAudioPlayer.instance.isPlaying()) {
                binding.btnPlayPause.isSelected = true
                binding.pbCloud.isIndeterminate = true
                isAlexaPause = false
            }
        }
        super.onStart()
    }

    /**
     * requestResume runs first so the authorization manager can finish a login flow. With the
     * adapter connected but no data link, the status reads disconnected and the device list opens.
     * flag is 0 until getConnectBt has run, which also passes that test.
     */
    override fun onResume() {
        super.onResume()
        authorizationManager?.requestResume()
        if (mContext!=null){
            // While ac reports a permission missing (requested or denied), the rest of onResume
            // is skipped: status text, receiver registration, listener hookup and showPush. ac
            // must be non-null whenever mContext is, or this throws.
            if(ac!!.isPermissionMissing){return}
        }
        if (flag != -1 && !BrConn.getInstance().isSppConn() && !BleConn.instance.isConn){
            binding.tvBleStau.text = getString(R.string.disconnect)
            LogUtil.e(TAG!!,"=======onResume==")
            binding.pbCloud.isIndeterminate = false
            showBleDg()
        }else if (BrConn.getInstance().isSppConn() || BleConn.instance.isConn){
            binding.tvBleStau.text = getString(R.string.connected)
        }

        // bleRecevier is registered with the filter built in onCreateView and unregistered in
        // onDestroyView.
        mContext?.registerReceiver(bleRecevier, filter)
        (PreferenceUtil.get(Constances.SP_USR, Constances.cloudType, "") as String).apply {
            if (this == Constances.baidu) {
                binding.tvCloudName.text = getString(R.string.duros)
            } else if (this == Constances.alexa) {
                binding.tvCloudName.text = getString(R.string.alexas)

            }
        }

        // Takes back the BleConn listener only if nothing holds it.
        if (BleConn.instance.lsn == null) {
            BleConn.instance.lsn = this
        }

        if (flag == -1&&isInit){
            bleListDg?.dismissAllowingStateLoss()
        }
        showPush()
            }

    /**
     * The item is removed before the inflate so a repeated menu creation does not leave two
     * copies. The item opens the system Bluetooth settings.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.removeItem(R.id.v_post)
        inflater.inflate(R.menu.post_topic, menu)
        val item = menu.findItem(R.id.v_post)
        item?.title = getString(R.string.blueth)
        item?.setOnMenuItemClickListener {
            mContext?.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
            true
        }
    }

    /**
     * Returns true when a headset profile is connected. It then asks for an A2DP proxy whose
     * listener matches the headset and connects. Otherwise it hides all panels and shows the
     * not-connected greeting. Outside STARTED, RESUMED or CREATED it returns false and changes
     * nothing.
     */
    private fun getConnectBt(): Boolean {
        if (!(lifecycle.currentState == Lifecycle.State.STARTED || lifecycle.currentState == Lifecycle.State.RESUMED || lifecycle.currentState == Lifecycle.State.CREATED)) return false
        if (prolsBean == null) {
            prolsBean = ProlsBean()
            var dataList = PreferenceUtil.getDataList(Constances.SP_Pro, Constances.SP_DeviceLs)
            // Defaults are written only when the stored list is empty, and then read back through
            // getDataList so prolsBean holds the parsed form.
            if (dataList.size == 0) {
            // Seed the stored device list with the built-in defaults, as a JSON array like the list getDataList reads
                PreferenceUtil.put(Constances.SP_Pro, Constances.SP_DeviceLs, "[{\"name\":\"Bluedio BS-6\",\"ble\":\"Bluedio BS-6\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"F2+\",\"ble\":\"Ble F2+\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"The brain\",\"ble\":\"Ble The brain\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"WisdomJoy\",\"ble\":\"Ble WisdomJoy\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"BS 6\",\"ble\":\"BS 6\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"HT4\",\"ble\":\"HT4\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"V2\",\"ble\":\"V2\",\"actions\":[\"Cloud\",\"Sleep\",\"Tap\",\"Light\",\"Hearing\"],\"category\":[\"Bluedio\"]},{\"name\":\"TMS\",\"ble\":\"Ble TMS\",\"actions\":[\"Cloud\",\"Language\",\"Sleep\",\"Tap\",\"Light\",\"Hearing\"],\"category\":[\"Bluedio\"]},{\"name\":\"T Monitor S\",\"ble\":\"Ble T Monitor S\",\"actions\":[\"Cloud\",\"Language\",\"Sleep\",\"Tap\",\"Light\",\"Hearing\"],\"category\":[\"Bluedio\"]},{\"name\":\"BS 6\",\"ble\":\"BS 6\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"Kite\",\"ble\":\"Kite\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"Concord\",\"ble\":\"Concord\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"Bluedio U2\",\"ble\":\"Bluedio U2\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"T6c\",\"ble\":\"T6c\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"U\",\"ble\":\"Ble U\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"NST\",\"ble\":\"Ble NST\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"U+\",\"ble\":\"Ble U+\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"U.\",\"ble\":\"U.\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"T Monitor\",\"ble\":\"T Monitor\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"TS-1\",\"ble\":\"TS-1\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"UNC2B-01\",\"ble\":\"UNC2B-01\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"Bluedio.\",\"ble\":\"Ble Bluedio.\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"JZYIQ-006\",\"ble\":\"Ble JZYIQ-006\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"LaoZi\",\"ble\":\"Ble LaoZi\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"H.\",\"ble\":\"Ble H.\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"T energy.\",\"ble\":\"Ble T energy.\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"Bluedio T.\",\"ble\":\"Ble Bluedio T.\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"Bluedio TS5\",\"ble\":\"Bluedio TS5\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"T Share\",\"ble\":\"T Share\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"T 5.\",\"ble\":\"Ble T 5.\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"T 5S.\",\"ble\":\"Ble T 5S.\",\"actions\":[\"Cloud\",\"Light\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"T Share 2\",\"ble\":\"Ble T Share 2\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"T6.\",\"ble\":\"Ble T6.\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"T6S\",\"ble\":\"Ble T6S\",\"actions\":[\"Cloud\",\"Light\",\"Language\",\"Hearing\"],\"category\":[\"Bluedio\"]},{\"name\":\"T7\",\"ble\":\"Ble T7\",\"actions\":[\"Cloud\",\"Light\",\"Tap\",\"Sleep\",\"ANC\",\"Language\",\"Hearing\"],\"category\":[\"Bluedio\"]},{\"name\":\"T7+\",\"ble\":\"Ble T7+\",\"actions\":[\"Cloud\",\"Light\",\"Tap\",\"Sleep\",\"ANC\",\"Language\",\"Hearing\",\"Step\"],\"category\":[\"Bluedio\"]},{\"name\":\"H2S\",\"ble\":\"Ble H2S\",\"actions\":[\"Cloud\",\"Light\",\"Tap\",\"Sleep\",\"Hearing\",\"Step\"],\"category\":[\"Bluedio\"]},{\"name\":\"T Elf s L\",\"ble\":\"Ble T Elf s L\",\"actions\":[\"Cloud\",\"Sleep\",\"Step\"],\"category\":[\"Bluedio\"]},{\"name\":\"T Elf s R\",\"ble\":\"Ble T Elf s R\",\"actions\":[\"Cloud\",\"Sleep\",\"Step\"],\"category\":[\"Bluedio\"]},{\"name\":\"FEMPERNA\",\"ble\":\"Ble FEMPERNA\",\"actions\":[\"Cloud\",\"Light\",\"Tap\",\"Sleep\",\"ANC\",\"Language\",\"Hearing\"],\"category\":[\"Bluedio\"]},{\"name\":\"V Monitor\",\"ble\":\"V Monitor\",\"actions\":[\"Cloud\",\"Light\",\"Tap\",\"Sleep\",\"ANC\",\"Hearing\"],\"category\":[\"Bluedio\"]},{\"name\":\"T DJ\",\"ble\":\"T DJ\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"T Talking\",\"ble\":\"Ble T Talking\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"DENNTWM\",\"ble\":\"Ble DENNTWM\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"V sport\",\"ble\":\"V sport\",\"actions\":[\"ISSC\"],\"category\":[\"ISSC\"]},{\"name\":\"KS Headset\",\"ble\":\"Ble KS Headset\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]}]")
                dataList = PreferenceUtil.getDataList(Constances.SP_Pro, Constances.SP_DeviceLs)
            }
            prolsBean?.devices = dataList
        }
        // flag stays -1 unless one of the profiles reports a connected state
        flag = -1
        // HEALTH is checked last. Example: A2DP connected and HEADSET not gives flag =
        // STATE_CONNECTED from A2DP; with none connected flag stays -1.
        val a2dpState = mBtAdapter?.getProfileConnectionState(BluetoothProfile.A2DP)
        val headState = mBtAdapter?.getProfileConnectionState(BluetoothProfile.HEADSET)
        val connectState = mBtAdapter?.getProfileConnectionState(BluetoothProfile.HEALTH)
        if (a2dpState != null && a2dpState == BluetoothProfile.STATE_CONNECTED) {
            flag = a2dpState
        } else if (headState != null && headState == BluetoothProfile.STATE_CONNECTED) {
            flag = headState
        } else if (connectState != null && connectState == BluetoothProfile.STATE_CONNECTED) flag = connectState
        LogUtil.e(TAG!!, "=========flag=$flag")

        // Any earlier proxy is closed before a new one is requested, so repeated calls from
        // showPush do not pile up proxies.
        if (proxyBl != null) BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.A2DP, proxyBl)
        if (flag != -1) {
            // ConnectBtServiceListener matches the connected headset against the product list,
            // shows its panels and connects to it; it is handed the A2DP proxy, which it closes.
            val listener = ConnectBtServiceListener(this)
            // getProfileProxy returns false when the request could not be started. The listener is
            // then run through ConnectBtServiceRunnable on the UI thread instead.
            if (mBtAdapter?.getProfileProxy(mContext, listener, BluetoothProfile.A2DP) != true) {
                ac?.runOnUiThread(ConnectBtServiceRunnable(listener))
            }
            ac?.runOnUiThread{
                if (!((lifecycle.currentState == Lifecycle.State.STARTED || lifecycle.currentState == Lifecycle.State.RESUMED))) return@runOnUiThread
                if (bleListDg != null) {
                    if (bleListDg?.isVisible!! && !isHidden && isInit)
                        bleListDg?.dismissAllowingStateLoss()
                }
            }
            return true
        }

        viewGone()

        msg = MyApp.instance.getString(R.string.bluedio_conn_not)

        if (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED) return false
        msg = MyApp.instance.getString(R.string.bluedio_conn_not)

        binding.apply {
            if (usrLogin.isNotBlank())
                tvWelcome.text = MyApp.instance.getString(R.string.welcome) + "," + usrLogin + "!\n" + msg
            else
                tvWelcome.text = MyApp.instance.getString(R.string.welcome) + "," + MyApp.instance.getString(R.string.tourist) + "!\n" + msg
        }
        return false
    }

    /**
     * Bound to the main looper. It posts the scan stop tasks and the one-second getConnectBt retry
     * in showPush.
     */
    private val mHandler: Handler

    init {
        mHandler = Handler(Looper.getMainLooper())
    }

    /**
     * Hides every feature row and shows the no-device row. resetSwit later reveals rows one by one
     * as status bytes arrive.
     */
    private fun viewGone() {
        if (lifecycle.currentState != Lifecycle.State.STARTED
            && lifecycle.currentState != Lifecycle.State.RESUMED &&
            lifecycle.currentState != Lifecycle.State.CREATED
        ) {
            return
        }
        binding!!.lnIntell.visibility = View.GONE
        binding!!.topLinearLayout.visibility = View.GONE
        binding!!.tvCloudWarn.visibility = View.GONE
        binding!!.lnSport.visibility = View.GONE
        binding!!.lnSportBludio.visibility = View.GONE
        binding!!.lnVoice.visibility = View.GONE
        binding!!.lnTap.visibility = View.GONE
        binding!!.lnSleep.visibility = View.GONE
        binding!!.lnAnc.visibility = View.GONE
        binding!!.lnLight.visibility = View.GONE
        binding!!.lnGesture.visibility = View.GONE
        binding!!.lnCard.visibility = View.GONE
        binding!!.lnStep.visibility = View.GONE
        binding!!.lnLange.visibility = View.GONE
        binding!!.lnHear.visibility = View.GONE
        binding!!.tvFun.visibility = View.GONE
        binding!!.lnBleNone.visibility = View.VISIBLE
    }

    // 连接设备或者断开连接显示UI
    private fun showPush() {
        if (lifecycle.currentState != Lifecycle.State.STARTED
            && lifecycle.currentState != Lifecycle.State.RESUMED &&
            lifecycle.currentState != Lifecycle.State.CREATED
        ) {
            return
        }
        // Everything starts hidden, so rows appear only through getConnectBt's listener and later
        // status packets.
        viewGone()

        val manager =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                mContext?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
            else
                null// 低版本设备
        // Without a BluetoothManager, which is always the case below JELLY_BEAN_MR2, it shows a
        // toast and the not-connected greeting, and does not set up BrConn.
        if (manager == null) {
            ToastUtil.toastS(getString(R.string.fragment_connect_message_connect_fail))
            msg = MyApp.instance.getString(R.string.bluedio_conn_not)
            if (usrLogin.isNotBlank()) {
                binding!!.tvWelcome.text =
                    MyApp.instance.getString(R.string.welcome) + "," + usrLogin + "!\n" + msg
            } else {
                binding!!.tvWelcome.text =
                    MyApp.instance.getString(R.string.welcome) + "," + MyApp.instance.getString(R.string.tourist) + "!\n" + msg
            }

            return
        }
        // BrConn gets the manager and this fragment as its callback before any connection check.
        BrConn.instance.setManager(manager)
        BrConn.instance.setConnectImple(this)

        mBtAdapter =
            BluetoothAdapter.getDefaultAdapter()

        LogUtil.e("", "=========mBtAdapter=$mBtAdapter")
        if (mBtAdapter != null) {
            // getConnectBt runs now and again after 1000 ms. The delayed call is skipped if the
            // view has been destroyed by then.
            if (mBtAdapter?.isEnabled == true) {
                getConnectBt()
                mHandler.postDelayed(object : Runnable {
                    override fun run() {
                        if (_binding != null) getConnectBt()
                    }
                }, 1000)
            }
        }
    }

    /**
     * Adds one more product entry to the server list. If the reply carries no device list, the
     * entry is not added but the reply is still used. showPush then re-runs the headset matching
     * with the new list, which is stored together with the time it was received.
     */
    fun handleResponse(ob: ProlsBean) {
        prolsBean = null
        var deviceCon = ProlsBean.DeviceCon().apply {
            name = "ΩMS NECK+"
            ble = "Ble HN+"
            actions = ArrayList()
            actions?.add("Cloud")
            actions?.add("Step")
            category = ArrayList()
            category?.add("Bluedio")
        }
        ob.devices?.add(deviceCon)

        prolsBean = ob

        showPush()
        LogUtil.e(TAG!!, "=============handleResponse=showPush")
        PreferenceUtil.remove(Constances.SP_Pro, Constances.SP_Pro_Time)
        PreferenceUtil.put(
            Constances.SP_Pro, Constances.SP_Pro_Time, System.currentTimeMillis()
        )
        PreferenceUtil.setDataList(
            Constances.SP_Pro, Constances.SP_DeviceLs, prolsBean?.devices
        )
    }


    /**
     * Touches binding without a lifecycle check, so callers must only use it while the view
     * exists.
     */
    fun pauseAlexaPlayback() {
        if (binding!!.btnPlayPause.isSelected) {
            isAlexaPause = true
            audioPlayerAlexa?.pause()
        } else isAlexaPause = false

        binding!!.btnPlayPause.isSelected = false
        binding!!.pbCloud.isIndeterminate = false
    }

    /**
     * Marks the button as playing and starts the player. Like pauseAlexaPlayback, it needs the
     * view to exist.
     */
    fun resumeAlexaPlayback() {
        binding!!.btnPlayPause.isSelected = true
        audioPlayerAlexa?.start()

        isAlexaPause = false
        binding!!.pbCloud.isIndeterminate = true
    }

    /**
     * Resets the retry counter for the new connection. Below JELLY_BEAN_MR2 the type is taken as
     * 1, which is DEVICE_TYPE_CLASSIC. Classic or dual devices try SPP first: if it starts, BLE is
     * dropped; if not, BLE is tried. LE-only devices go straight to BLE.
     */
    internal fun conn2dev(device: BluetoothDevice) {
        num = 0
        val type =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) device.type else 1
        if (type == BluetoothDevice.DEVICE_TYPE_CLASSIC || type == BluetoothDevice.DEVICE_TYPE_DUAL) {
            val hasBr = BrConn.instance.connect(device)
            if (hasBr) {
                BleConn.instance.disConn()
            } else {
                BleConn.instance.connect(device)
            }
        } else {
            BleConn.instance.connect(device)
        }

    }

    /**
     * Returns false if anything throws, for example a null mContext. Below Android M it returns
     * true. When the app targets M or later it uses ContextCompat; otherwise it uses
     * PermissionChecker, which also reports app-op denials.
     */
    fun selfPermissionGranted(permission: String): Boolean {
        // For Android < Android M, self permissions are always granted.
        var result = false

        try {
            val targetSdkVersion =
                MyApp.instance.applicationContext.packageManager.getPackageInfo(
                    MyApp.instance.applicationContext.packageName, 0
                ).applicationInfo!!.targetSdkVersion
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (targetSdkVersion >= Build.VERSION_CODES.M) {
                    // targetSdkVersion >= Android M, we can
                    // use Context#checkSelfPermission
                    result = ContextCompat.checkSelfPermission(
                        mContext!!, permission
                    ) == PackageManager.PERMISSION_GRANTED
                } else {
                    // targetSdkVersion < Android M, we have to use PermissionChecker
                    result = PermissionChecker.checkSelfPermission(
                        mContext!!, permission
                    ) == PermissionChecker.PERMISSION_GRANTED
                }
            } else {
                result = true
            }
        } catch (e: Exception) {
        }

        return result
    }

    /**
     * READ_EXTERNAL_STORAGE is added from JELLY_BEAN on. Granted permissions go to
     * onPermissionGranted, and missing ones are requested together in one call. If mContext
     * becomes null during the loop it returns at once, nothing is requested and
     * isPermissionMissing is left as it was.
     */
    fun checkPermissions() {
        val permissions: Array<String>


        permissions =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                arrayOf<String>(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            } else {
                arrayOf<String>(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }


        val mPermissionList = ArrayList<String>()
        for (perm in permissions) {

            LogUtil.e(TAG!!, "" + perm)
            mContext ?: return
            if (selfPermissionGranted(perm)) {
                onPermissionGranted(perm)
            } else {
                mPermissionList.add(perm)
            }
        }

        // isPermissionMissing is true while any permission is still requested, which makes
        // onResume stop early, and false once all are granted.
        if (!mPermissionList.isEmpty()) {// 未授予的权限
            val permissionss = mPermissionList
                .toTypedArray()

            // 请求权限方法
            if (mContext != null) {
                // mContext must be an Activity here; the result is delivered with
                // REQUEST_CODE_PERMISSION_LOCATION (111), the code MainActivity handles.
                ActivityCompat.requestPermissions(
                    mContext as Activity, permissionss,
                    REQUEST_CODE_PERMISSION_LOCATION
                )
                ac?.isPermissionMissing = true
            }
        } else {// 都授予了
            ac?.isPermissionMissing = false
        }
    }

    /**
     * Only fine location does anything. On M and later with GPS off, it shows a dialog that cannot
     * be cancelled: OK opens location settings, and cancel shows the lack_gps snackbar if GPS is
     * still off. The dialog is not shown while the activity is finishing.
     */
    private fun onPermissionGranted(permission: String?) {
        when (permission!!) {
            Manifest.permission.ACCESS_FINE_LOCATION -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isGpsOff()) {
                    mContext ?: return
                    val builder =
                        AlertDialog.Builder(mContext!!)
                    builder.setTitle(R.string.alert_permissions_title)
                    builder.setMessage(R.string.alert_permissions_message)

                    builder.setCancelable(false)
                    builder.setNegativeButton("cancel",
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                if (isGpsOff()) {
                                    SnackbarUtils.Long(
                                        binding!!.root,
                                        getString(R.string.lack_gps)
                                    )
                                }
                            }
                        })
                    builder.setPositiveButton(R.string.button_ok,
                        object : DialogInterface.OnClickListener {

                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                val intent =
                                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                startActivityForResult(intent, Constants.REQUEST_ENABLE_BT)
                            }
                        })
                    if (!ac?.isFinishing!!) {
                        builder.show()
                    }


                }
            }
            else -> {
            }
        }

    }

    /**
     * A missing LocationManager counts as GPS off. Otherwise only the GPS provider is checked, not
     * network location.
     */
    private fun isGpsOff(): Boolean {
        val locationManager =
            MyApp.instance.applicationContext
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager?
                ?: return true
        return !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    fun getPairedDevices(): Set<BluetoothDevice>? {
        return pairedDevices
    }

    fun setPairedDevices(pairedDevices: Set<BluetoothDevice>?) {
        this.pairedDevices = pairedDevices
    }

    fun getBluetoothLeScanner(): BluetoothLeScanner? {
        return bluetoothLeScanner
    }

    fun setBluetoothLeScanner(bluetoothLeScanner: BluetoothLeScanner?) {
        this.bluetoothLeScanner = bluetoothLeScanner
    }

    /**
     * Before Lollipop it lists bonded devices, starts classic discovery and stops after STOP_DELAY
     * through mStopScanRunnable, with mIsScanning guarding against a second start. From Lollipop
     * on it lists bonded devices and starts an LE scan with scanCallback, and a posted task stops
     * the scan after STOP_DELAY.
     */
    fun scanDevices(scan: Boolean) {

        if (mBtAdapter == null) {
            return
        }

        if (mBtAdapter == null) {
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (scan && !mIsScanning) {
                mIsScanning = true
                //进入扫描界面会获得已配对的蓝牙列表
                pairedDevices = mBtAdapter?.bondedDevices!!
                for (device in pairedDevices!!) {

                    // Bonded devices do not come from a scan result, so they are listed with an
                    // RSSI of 0.
                    mDevicesAdapter?.add(device, 0)
                }
                //Scan for devices
                mHandler.postDelayed(mStopScanRunnable, STOP_DELAY.toLong())
                mBtAdapter?.startDiscovery()
            } else if (mIsScanning) {
                mIsScanning = false
                mHandler.removeCallbacks(mStopScanRunnable)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mBtAdapter?.stopLeScan(mLeScanCallback)
                }
                mBtAdapter?.cancelDiscovery()
                bleListDg?.stopRefreshing()
            }
        } else {
            if (scan) {
                //扫描蓝牙
                bluetoothLeScanner = mBtAdapter?.bluetoothLeScanner
                // The LE scanner is null while Bluetooth is off, and then nothing is listed or
                // scanned.
                if (bluetoothLeScanner == null) {
                    return
                }
                pairedDevices = mBtAdapter!!.bondedDevices
                for (device in pairedDevices!!) {
                    mDevicesAdapter?.add(device, 0)
                }
                bluetoothLeScanner?.startScan(scanCallback)
                //10秒后停止蓝牙搜索
                val stopScanTask = object : Runnable {
                    override fun run() {
                        if (bluetoothLeScanner != null && scanCallback != null
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        ) {
                            // The scan is stopped only while the adapter is enabled. With the
                            // adapter off, the device list is closed instead, if the fragment is
                            // visible and set up.
                            val enabled = mBtAdapter?.isEnabled
                            if (enabled != null && enabled) {
                                bluetoothLeScanner?.stopScan(scanCallback)
                            } else {
                                if (lifecycle.currentState != Lifecycle.State.STARTED
                                    && lifecycle.currentState != Lifecycle.State.RESUMED
                                ) return
                                if (bleListDg != null && bleListDg!!.showsDialog && mContext != null && !isHidden && isInit)
                                    bleListDg?.dismissAllowingStateLoss()
                            }
                        }
                        bleListDg?.stopRefreshing()
                    }
                }
                // The 10 s stop task is not kept in a field, so scanDevices(false) cannot cancel it;
                // it still runs afterwards and calls stopScan again.
                mHandler.postDelayed(stopScanTask, STOP_DELAY.toLong())
            } else {
                if (scanCallback == null) return
                bluetoothLeScanner?.stopScan(scanCallback)
                bleListDg?.stopRefreshing()
            }
        }
    }

    override fun findDevice(device: BluetoothDevice) {

    }

    override fun connect() {

    }

    override fun onError(error: Exception) {

    }

    override fun onCancel() {
    }

    override fun getBondedDevices(mDevicesListAdapter: DevicesListAdapter?) {

    }

    override fun onSuccess() {

    }


    /**
     * Plays the asset as 16-bit PCM at 16000 Hz on the voice-call stream, using the minimum buffer
     * size for mono output. It blocks the calling thread until the whole file has been written.
     * openFd needs the asset to be stored uncompressed; otherwise it throws an IOException, which
     * is caught and printed.
     */
    fun playWav(filename: String, assetManager: AssetManager) {
        // Only "v2" and "V Monitor" models (case ignored) play the chime; with no device nothing
        // plays.
        if (mmDevice?.name?.startsWith("v2", true) == true ||
                mmDevice?.name?.startsWith("V Monitor", true) == true) {
            val bufsize = AudioTrack.getMinBufferSize(AUDIO_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT)
            val audioTrack = AudioTrack(AudioManager.STREAM_VOICE_CALL, AUDIO_RATE, AudioFormat.CHANNEL_OUT_DEFAULT,
                    AudioFormat.ENCODING_PCM_16BIT, bufsize, AudioTrack.MODE_STREAM)
            val buf = ByteArray(512)

            try {
                val afd = assetManager.openFd(filename)
                val inputStream = afd.createInputStream()
                val dis = DataInputStream(inputStream)

                audioTrack.play()
                var size: Int
                // Reads the asset in 512-byte chunks and writes each one until read returns -1 at
                // end of file.
                while (dis.read(buf, 0, buf.size).also { size = it } > -1) {

                    audioTrack.write(buf, 0, size)
                }
                audioTrack.stop()
                audioTrack.release()
                dis.close()
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * STOP_DELAY is the scan length in milliseconds (10000, so 10 s) for both the legacy discovery
     * and the LE scan.
     */
    companion object {
        fun newInstance(): SmartVoiceFrg {
            return SmartVoiceFrg()
        }

        //CONSTANTS
        private const val STOP_DELAY = 10000
    }

}
