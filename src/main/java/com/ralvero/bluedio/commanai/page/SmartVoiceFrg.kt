package com.ralvero.bluedio.commanai.page

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.google.gson.Gson
import com.ralvero.bluedio.commanai.adapter.DevicesListAdapter
import com.ralvero.bluedio.commanai.alexa.AlexaAudioPlayer
import com.ralvero.bluedio.commanai.alexa.AlexaManager
import com.ralvero.bluedio.commanai.alexa.AuthorizationCallback
import com.ralvero.bluedio.commanai.alexa.AvsItem
import com.ralvero.bluedio.commanai.alexa.MyAuthorizationManager
import com.ralvero.bluedio.commanai.api.ConnectLsn
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.bean.ProlsBean
import com.ralvero.bluedio.commanai.blue.BleConn
import com.ralvero.bluedio.commanai.blue.BrConn
import com.ralvero.bluedio.commanai.databinding.FrgMainBinding
import com.ralvero.bluedio.commanai.dialog.BleListDg
import com.ralvero.bluedio.commanai.dialog.CloundLoginDialog
import com.ralvero.bluedio.commanai.dialog.HearSelectDialog
import com.ralvero.bluedio.commanai.dialog.LangSelectDialog
import com.ralvero.bluedio.commanai.receiver.BleRecevier
import com.ralvero.bluedio.commanai.util.LogUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import ee.ioc.phon.android.speechutils.RawAudioRecorder
import java.lang.ref.WeakReference
import java.util.ArrayList

class SmartVoiceFrg : MyBaseFrg(), View.OnClickListener,
    BrConn.ConnectImple, ConnectLsn, BleListDg.DevicesListFragmentListener,
    AuthorizationCallback, BleConn.Lsn,
    CloundLoginDialog.CloudLoginCallback, LangSelectDialog.LanSelCallback,
    HearSelectDialog.HearSelCallback {
    private val filename="du.wav"
    override var TAG: String? = "SmartVoiceFrg"

    private var _binding: FrgMainBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private var alexaManager: AlexaManager? = null
    private var authorizationManager: MyAuthorizationManager? = null
    private var bleListDg: BleListDg? = null
    private var bluetoothLeScanner: BluetoothLeScanner? = null
    private var bottomSheetDialogFragment: CloundLoginDialog? = null
    private var hearSelectDialog: HearSelectDialog? = null
    private var langSelectDialog: LangSelectDialog? = null
    private var canRecord = false
    private var isInit = false
    private var lastClic = 0L
    private var mDevicesAdapter: DevicesListAdapter? = null
    private var mIsScanning = false
    private var mLeScanCallback: MyLeScanCallback? = null
    private var proxyBl: BluetoothProfile? = null
    private var startHear = false
    private val mList = ArrayList<String>()
    private val mListHear = ArrayList<String>()

    /**
     * Reading it before the first assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var mmDevice: BluetoothDevice
    private var msg = ""
    private var start = false

    internal var conn2Dev = 0

    private var posSpin = 0
    private var posSpinHear = 0


    private var mBtAdapter: BluetoothAdapter? = null
    private var swiTime = 0L
    private var swiTimeHear =0L

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View {
        // Built here rather than at construction. Reading the lateinit filter before onCreateView
        // throws UninitializedPropertyAccessException.
        filter = IntentFilter()
        // Literal value of BluetoothAdapter.ACTION_STATE_CHANGED.
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED")
        filter.addAction(Constances.ACTION_CONNECTION_STATE_CHANGED)

        _binding = FrgMainBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onDestroyView() {
        isInit = false
        super.onDestroyView()
        // unregisterReceiver throws if the receiver was never registered, and getDefaultAdapter()
        // returns null on hardware without Bluetooth. Any such exception is swallowed, so view
        // teardown always reaches the binding release.
        try {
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

        // Released last, after the receiver and proxy cleanup, so the views are not retained past
        // the view's lifetime.
        _binding = null
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * it throws if that thread has none.
     */
    internal val handler = Handler()


    /**
     * Sample rate in samples per second.
     */
    private val AUDIO_RATE = 16000
    private var begin: Byte = 5
    private var end: Byte = 6

    private var audioPlayerAlexa: AlexaAudioPlayer? = null
    private var recorderAlexa: RawAudioRecorder? = null
    private var audioManager: AudioManager? = null
    private var bleRecevier: BleRecevier? = null
    private var isSendAlexa = false
    internal var isReg=false


    private var playCallbackAlexa: AlexaAudioPlayer.Callback =
        object : AlexaAudioPlayer.Callback {
            override fun playerPrepared(pendingItem: AvsItem?) {
                // Player callbacks can arrive after the fragment has stopped. Only STARTED or
                // RESUMED touch the views, so a late callback never reaches a cleared binding. The
                // same guard repeats in each callback below.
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
                isMusic(true)
                LogUtil.e(TAG!!, "======itemComplete==");
                // Ends the indeterminate cloud progress once the item finishes.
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


    private var mReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }
    private val audioFocusChangeListener: AudioManager.OnAudioFocusChangeListener =
        object : AudioManager.OnAudioFocusChangeListener {
            override fun onAudioFocusChange(focusChange: Int) {
                LogUtil.e(TAG!!, "=========focusChange8888888888888888===" + focusChange);
                when (focusChange) {
                    // Only a permanent focus loss pauses other players. Transient losses, with or
                    // without ducking, are just logged.
                    AudioManager.AUDIOFOCUS_LOSS -> {
                        // Also skipped while the fragment is not visible, so no broadcast goes out
                        // from a stopped screen.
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
    internal val autoRate = 16000

    private var isAlexaPause = false
    private var canRecordAlexa = false
    private var sizeAlexa = 0
    private val gson = Gson()
    internal var isPlayAlexa = false


    private val phoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            // The superclass handler is skipped when no number is supplied.
            if (incomingNumber != null) {
                super.onCallStateChanged(state, incomingNumber)
            }
            // Ringing and off-hook both count as a call in progress; only the idle state leaves
            // playback alone.
            val isOpenMic = state != TelephonyManager.CALL_STATE_IDLE
            val cloud = PreferenceUtil.get(
                Constances.SP_USR,
                Constances.cloudType, ""
            ) as String
            if (cloud == Constances.alexa) {
                if (isOpenMic) {
                    // The play button's selected state serves as the "Alexa is playing" flag, so a
                    // pause is issued only when something is actually playing.
                    if (binding.btnPlayPause.isSelected) {
                        pauseAlexa()
                    }
                }
            }


        }
    }


    private var flag = -1
    private val mHandler = Handler()
    private var pairedDevices: Set<BluetoothDevice>? = null
    private var REQUEST_CODE_PERMISSION_LOCATION = 111

    /**
     * This callback type exists only from API 21. On older releases it is null, and scanning has
     * to rely on MyLeScanCallback instead.
     */
    private var scanCallback: ScanCallback? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) object :
        ScanCallback() {

        // Callback when a BLE advertisement has been found.
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)
            val device = result.getDevice()
            if (mDevicesAdapter != null) {
                // Devices with no name or an empty name are left out of the list. Results that
                // arrive while no adapter is set are dropped.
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
            findBT2(false)
            bleListDg?.stopRefreshing()
        }
    }


    private var isStopListenReceiving = false

    private var prolsBean: ProlsBean?=null



    private var num=0

    /**
     * Holds the fragment only weakly, so a scan left running does not keep a destroyed fragment in
     * memory. Once the fragment is collected, results are dropped.
     */
    private class MyLeScanCallback constructor(activity: SmartVoiceFrg) : BluetoothAdapter.LeScanCallback {
        private val mAct = WeakReference(activity)

        //实现扫描回调方法
        override fun onLeScan(device: BluetoothDevice?, rssi: Int, scanRecord: ByteArray) {
            //获取Fragment
            val fragment = mAct.get()
            if (fragment != null) {
                if (fragment.mDevicesAdapter != null) {
                    if (device != null && device.name != null && device.name.length > 0) {
                        fragment.mDevicesAdapter?.add(device, rssi)
                    }
                }
            }
        }
    }

    companion object {
        fun newInstance(): SmartVoiceFrg {
            return SmartVoiceFrg()
        }
    }

}
