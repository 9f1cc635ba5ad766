package com.ralvero.bluedio.commanai.page

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.view.View
import androidx.lifecycle.Lifecycle
import com.google.gson.Gson
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.alexa.AlexaAudioPlayer
import com.ralvero.bluedio.commanai.alexa.AuthorizationCallback
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.api.ConnectLsn
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.bean.ProlsBean
import com.ralvero.bluedio.commanai.blue.BleConn
import com.ralvero.bluedio.commanai.blue.BrConn
import com.ralvero.bluedio.commanai.dialog.BleListDg
import com.ralvero.bluedio.commanai.dialog.CloundLoginDialog
import com.ralvero.bluedio.commanai.dialog.HearSelectDialog
import com.ralvero.bluedio.commanai.dialog.LangSelectDialog
import com.ralvero.bluedio.commanai.internet.NetClient
import com.ralvero.bluedio.commanai.receiver.BleRecevier
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import com.ralvero.bluedio.commanai.util.SnackbarUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SmartVoiceFrg : MyBaseFrg(), View.OnClickListener, BrConn.ConnectImple, ConnectLsn, BleListDg.DevicesListFragmentListener, AuthorizationCallback, BleConn.Lsn, CloundLoginDialog.CloudLoginCallback, LangSelectDialog.LanSelCallback, HearSelectDialog.HearSelCallback {

    companion object {
        fun newInstance(): SmartVoiceFrg {
            return SmartVoiceFrg()
        }
    }

    private var bleListDg: BleListDg? = null

    var mBtAdapter: BluetoothAdapter? = null

    /**     智能语音     */
    var isAlexaPause = false
    private var prolsBean: ProlsBean? = null
    private var mmDevice: BluetoothDevice? = null
    private var audioPlayerAlexa: AlexaAudioPlayer? = null
    lateinit var filter: IntentFilter
    var isInit = false
    var start = false
    var startHear = false
    var posSpin = 0
    var posSpinHear = 0
    var swiTime: Long = 0
    var swiTimeHear: Long = 0
    private val mList = ArrayList<String>()
    private val mListHear = ArrayList<String>()
    override var TAG: String? = "SmartVoiceFrg"
    val gson = Gson()
    private val phoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            super.onCallStateChanged(state, phoneNumber)
        }
    }
    private var audioManager: AudioManager? = null

    /**
     * The selected state of btnPlayPause stands for "playing". isAlexaPause records that playback
     * was paused from this button, so only that pause is resumed here.
     */
    fun pauseAlexa() {
        // Views are only touched while the fragment is started or resumed.
        if (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED) {
            return
        }
        // With no player there is nothing to resume, so the pause flag and button are reset.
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
                    // The button is neither playing nor paused from here, so nothing can be
                    // resumed and the reset_cloud message is shown.
                    SnackbarUtils.Short(binding.root, getString(R.string.reset_cloud))
                }
            }
        }
    }

    private var flag = 0
    private fun showBleDg() {
        if (bleListDg == null)
            bleListDg = BleListDg()
        bleListDg?.setMListener(null)
        bleListDg?.setMListener(this@SmartVoiceFrg)
        checkPermissions()//显示设备列表前检测权限
        showDialog(bleListDg!!, "bleListDg")
    }

    /**
     * 发送蓝牙数据
     */
    fun sendData(bytes: ByteArray, isFrame: Boolean): Boolean {
        // CREATED is accepted too, unlike the other lifecycle guards, so data can be sent before
        // the fragment starts; in any other state it returns false without writing.
        if (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED && lifecycle.currentState != Lifecycle.State.CREATED)
            return false

        var isW:Boolean
        // With no BLE GATT connection, the classic BrConn link is used instead.
        if(BleConn.instance.gatt==null){
            //CSR蓝牙 特殊处理
            if(mmDevice==null)
                // No classic device is selected, so the write counts as failed.
                isW=false
            else
                   if (mmDevice?.name!!.startsWith("v2",true)) {
                        // Devices whose name begins with "v2", ignoring case, need the payload
                        // wrapped by BrConn.frameCSR before it is sent.
                        isW = BrConn.instance.sendDataArray(BrConn.frameCSR(bytes), isFrame)
                    }else
                        isW=BrConn.instance.sendDataArray(bytes,isFrame)

            // Only the classic path shows the retry message; a failed BLE write just returns
            // false.
            if (!isW) {//写失败
                SnackbarUtils.Short(binding.root, getString(R.string.try_again))
            }
        }else{
            isW=BleConn.instance.sendBleDataArray(bytes)
        }
       return isW
    }

    var msg: String = ""
    var num = 0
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



        // The cached device list is put into prolsBean before the request, so it holds that list
        // until the response is handled.
        val strProl = PreferenceUtil.getDataList(Constances.SP_Pro, Constances.SP_DeviceLs)
        prolsBean = ProlsBean()
        prolsBean?.devices = strProl
        // The request runs on the IO scheduler, and its result or error arrives on the main
        // thread, where views can be touched.
        NetClient.apiServicesing?.prolist()?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
            this.handleResponse(it)
        }) {
            this.handleError(it)
        }

        msg = getString(R.string.bluedio_conn_not)

        // Outside STARTED or RESUMED the rest is skipped, so the welcome text, BleRecevier,
        // BleConn listener and call-state listening are not set up on this run.
        if (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED)
            return

        // A logged-in user is greeted by name and anyone else as tourist, with msg on the second
        // line.
        if (getUsrLogin().isNotBlank())
            binding.tvWelcome.text = MyApp.instance.getString(R.string.welcome) + "," + getUsrLogin() + "!\n" + msg
        else
            binding.tvWelcome.text = MyApp.instance.getString(R.string.welcome) + "," + MyApp.instance.getString(R.string.tourist) + "!\n" + msg

        binding.tvUpdate.text = ""

        bleRecevier = BleRecevier(this@SmartVoiceFrg)
        BleConn.instance.lsn = this@SmartVoiceFrg

        (MyApp.instance.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)

    }


    private var bleRecevier: BleRecevier? = null

    override fun onStart() {
        // Skipped until init has run at least once, because the views and listeners used here are
        // set up there.
        if (isInit) {
            showPush()
            // A flag of -1 closes the device list dialog, and the state-loss variant does not fail
            // if state is already saved.
            if (flag == -1) {
                bleListDg?.dismissAllowingStateLoss()
            }
            // Re-syncs the button with a player that kept playing while the fragment was away, so
            // the next tap pauses it.
            if (AlexaAudioPlayer.instance.isPlaying()) {
                binding.btnPlayPause.isSelected = true
                binding.pbCloud.isIndeterminate = true
                isAlexaPause = false
            }
        }
        super.onStart()
    }
}
