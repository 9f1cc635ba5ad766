/*
 * A sport screen that counts steps from a paired headset and lets the user start, pause, resume
 * and stop a session. The fragment sends the headset a single-step frame over BLE through BleConn
 * when a GATT is open, and otherwise over a classic link through BrConn. It stores the step state
 * and the session times in preferences, and changeSwitStau reads both when device frames arrive.
 * Those frames set the step, distance, calorie and duration views and bring the buttons in line
 * with the state the device reports. onStart sizes the buttons, checks or fetches the user
 * profile, registers the receiver and calls showPush, which looks for a connected Bluetooth
 * profile and asks for its proxy. onStart reads filter, which only init assigns, so init must run
 * before onStart.
 */
package com.ralvero.bluedio.commanai.mySport

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle

import com.google.gson.Gson
import com.ralvero.bluedio.chats.bean.UsrSport
import com.ralvero.bluedio.chats.nets.ConnectManager
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.api.ConnectLsn
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.bean.BalanceBean
import com.ralvero.bluedio.commanai.bean.ProlsBean
import com.ralvero.bluedio.commanai.bean.SportHomPopBean
import com.ralvero.bluedio.commanai.bean.SportPerStaticBean
import com.ralvero.bluedio.commanai.blue.BleConn
import com.ralvero.bluedio.commanai.blue.BrConn
import com.ralvero.bluedio.commanai.databinding.FragmentSportMainBinding
import com.ralvero.bluedio.commanai.dialog.CausionDialogFragment
import com.ralvero.bluedio.commanai.dialog.SportUpdateTipDialog
import com.ralvero.bluedio.commanai.internet.NetClient
import com.ralvero.bluedio.commanai.receiver.BleRecevier
import com.ralvero.bluedio.commanai.util.CommUtil
import com.ralvero.bluedio.commanai.util.CommonUtil
import com.ralvero.bluedio.commanai.util.FileUtil
import com.ralvero.bluedio.commanai.util.LogUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import com.ralvero.bluedio.commanai.util.SnackbarUtils
import com.ralvero.bluedio.commanai.util.ToastUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

/**
 * Acts as the callback target for BrConn (set in showPush), for BleConn (set in init) and for
 * ConnectLsn, so connection events and incoming bytes all come back to this fragment.
 */
class SportMainFragment : MyBaseFrg(),View.OnClickListener,BrConn.ConnectImple,ConnectLsn,BleConn.Lsn{
    companion object {
        fun newInstance() = SportMainFragment()
    }

    /**
     * Holds a value only between onCreateView and onDestroyView; binding below asserts it is
     * non-null, so views may be touched only within that span.
     */
    private var _binding: FragmentSportMainBinding? = null

    /**
     * Created in init, registered in onStart and unregistered in onStop, unless a permission is
     * missing.
     */
    private var bleRecevier:BleRecevier?=null
    /**
     * Only init assigns this, and onStart passes it to registerReceiver, so init has to run first.
     */
    lateinit var filter: IntentFilter
    var sportUpdateTipDialog:SportUpdateTipDialog?=null
    /**
     * The last step count decoded from a 5-byte 0xF0 frame; chagClor(true) uses it to redraw the
     * gauge.
     */
    private var stepThis:Int=0
    /**
     * Together with durThis and disThis, this keeps the last formatted session figures so that
     * switching tabs can show them again; reponseSave sets all three back to zero text.
     */
    var caloriThis:String="0cal"
    var durThis:String="0min"
    var disThis:String="0Km"
    /**
     * Kept so that reponseSave, which runs later on the main thread, knows which rank flag to
     * store.
     */
    private var isAddRank: Int = 0
    /**
     * Used only for the second, delayed getConnectBt call in showPush.
     */
    private val mHandler = Handler()

//关于蓝牙
    var mBtAdapter:BluetoothAdapter?=null
    /**
     * getConnectBt sets this; -1 means none of the checked profiles is connected, and any other
     * value is passed to getProfileProxy. disConnect resets it to -1.
     */
    var flag=-1
    /**
     * Holds the known-device list loaded from preferences; getConnectBt builds it again only if it
     * is null.
     */
    var prolsBean:ProlsBean?=null
    /**
     * Closed in onDestroyView and again before each new proxy request in getConnectBt.
     */
    var proxyBl: BluetoothProfile?=null
    /**
     * The target headset: sendData and dataStatus pick the framing from its name, and
     * connectState, onConnectionError and conn2dev reconnect to it.
     */
    var mmDevice: BluetoothDevice?=null
    /**
     * Serialized with gson and sent through ConnectManager after a successful save in reponseSave.
     */
    var sportUserDayRecord:UsrSport?=null

    val gson = Gson()
    /**
     * Delays fetchTdData by 200 ms.
     */
    val handler= Handler()
    internal val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container, because the fragment system adds the
        // returned root view itself.
        _binding= FragmentSportMainBinding.inflate(inflater,container,false)
        return binding.getRoot()
    }
    /**
     * The binding is dropped here, with this page's hold on the BLE callbacks, so no later one
     * reaches the view. The A2DP proxy is closed as well, and any error from that is ignored.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding=null
        if (BleConn.instance.lsn === this) BleConn.instance.lsn = null
        try{
            if(proxyBl!=null){
                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.A2DP,proxyBl)
            }
        }catch (e:Exception){}
    }
    /**
     * Posts FetchTdDataTask with this fragment 200 ms later; chagClor(false) calls it to load
     * today's figures.
     */
    fun fetchTdData(){
        handler.postDelayed(FetchTdDataTask(this),200)
    }
    /**
     * The stop button only listens for a long click, so a short tap cannot end a session. tvThis
     * starts as selected, which is the state that reponseSave checks before it clears the session
     * figures. The intent filter gets the adapter state change and the connection state change,
     * and the fragment registers itself as the BleConn listener here; onDestroyView clears that.
     */
    override fun init() {
        setHasOptionsMenu(true)
        binding.btnStartStep.setOnClickListener(this)
        binding.btnStop.setOnLongClickListener(SportMainFragmentLongClickListener(this))
        binding.btnPause.setOnClickListener(this)
        binding.tvThis.setOnClickListener(this)
        binding.tvThis.isSelected=true
        binding.tvMoreRecord.setOnClickListener(this)
        binding.tvToday.setOnClickListener(this)

        var devices = PreferenceUtil.getDataList(Constances.SP_Pro, Constances.SP_DeviceLs)
        prolsBean= ProlsBean()
        prolsBean!!.devices=devices
        filter = IntentFilter()
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        filter.addAction(Constances.ACTION_CONNECTION_STATE_CHANGED)
        bleRecevier = BleRecevier(this)
        BleConn.instance.lsn = this
    }

    /**
     * Saves the rank choice to the server, but only for a logged-in user. When no API service is
     * available it returns quietly, with no message. The response is handled on the main thread in
     * reponseSave, and errors go to handleError.
     */
    fun reqSave(isAddRank:Int){
        this.isAddRank=isAddRank
        if(!TextUtils.isEmpty(usrLogin)) {
            val service = NetClient.getApiServicesing()
            if (service == null) {
                return
            }
            service.saveSportUsrInfo(rank = isAddRank.toString())?.subscribeOn(
                Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                    {
                        reponseSave(it)
                    },
                    { throwable ->
                        handleError(throwable)
                    })
        }
    }
    /**
     * On a true result it stores the rank flag under a key built from usrId and makes sure the
     * chat connection is open. It then sends the day record and clears the session figures. On a
     * false result the user only sees an upload-failed toast.
     */
    fun reponseSave(regRsl: BalanceBean){
        if(regRsl.result){
            ToastUtil.toastS(getString(R.string.join_success))
            if(isAddRank==1){
                PreferenceUtil.put(Constances.SP_USR, "USR_ADD_RANK" + usrId, true)
            }else{
                PreferenceUtil.put(Constances.SP_USR, "USR_ADD_RANK" + usrId, false)
            }

            if(!ConnectManager.getInstance().isConn){
                // Connects with the saved token, or with an empty string when none is saved.
                ConnectManager.getInstance().connect(usrId, null,usrLogin, PreferenceUtil.get(Constances.SP_USR, Constances.TOKER,"") as String)
            }

            // Only CREATED, STARTED and RESUMED pass this check. In INITIALIZED or DESTROYED the
            // method returns before the record is sent and before any view is reset.
            if(lifecycle.getCurrentState() === Lifecycle.State.STARTED || lifecycle.getCurrentState() === Lifecycle.State.RESUMED||lifecycle.getCurrentState() === Lifecycle.State.CREATED) {
                ConnectManager.getInstance().send(gson.toJson(sportUserDayRecord))
            }else{
                return
            }
            // The session figures and the gauge go back to zero only while tvThis.isSelected is
            // true, which init and chagClor(false) set.
            if(binding.tvThis.isSelected){
                caloriThis="0cal"
                durThis="0min"
                disThis="0Km"
                binding.tvTime.text=durThis
                binding.tvCalories.text=caloriThis
                binding.tvJournay.text=disThis
                binding.raySpeedometer.speedTo(0f)
            }
        }else{
            ToastUtil.toastS(getString(R.string.upload_fail))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps items from being added twice when the menu is built again.
        menu.clear()
        inflater.inflate(R.menu.sport_set_menu, menu)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.menu_item_main->{
                ac?.toFrg(Constances.SPORT_PER_INFO,null,Constances.SPORT_MAIN)
            }
            R.id.menu_item_histry->{
                ac?.toFrg(Constances.SPORT_HISTRY,null,Constances.SPORT_MAIN)
            }
            R.id.menu_item_set->{
                ac?.toFrg(Constances.SPORT_PER_SET,null,Constances.SPORT_MAIN)
            }
            R.id.menu_item_share->{
                // A path that is not a regular file is deleted. Then the parent folders and an
                // empty file are created, so the screenshot always has a file to go into.
                var screenCaptureFile = File(FileUtil.screenCaptureDirPath)
                if (!screenCaptureFile.isFile()) {
                    screenCaptureFile.delete()
                }
                if (!screenCaptureFile.exists()) {
                    screenCaptureFile.parentFile?.mkdirs()
                    screenCaptureFile.createNewFile()
                }
                // When the screenshot fails, the file is left as it is and the share still goes
                // ahead.
                val bitmap: Bitmap? = CommUtil.takescreenshotOfRootView(ac!!.getWindow().getDecorView().getRootView())
                if (bitmap!= null) {
                    FileUtil.compressBmpToFile(bitmap, screenCaptureFile)
                }
                val intentDirect = Intent()
                intentDirect.action = Intent.ACTION_SEND
                intentDirect.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_activity))
                intentDirect.putExtra(Intent.EXTRA_SUBJECT, FileUtil.screenCaptureDirPath)
                // The generic image type stays unless the file is confirmed to exist below. In
                // that case the type becomes PNG and the file URI is attached as the stream.
                intentDirect.type = "image/*"
                screenCaptureFile = File(FileUtil.screenCaptureDirPath)
                if (screenCaptureFile != null && screenCaptureFile!!.exists() && screenCaptureFile!!.isFile() == true) {
                    intentDirect.type = "image/png"
                    intentDirect.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(screenCaptureFile))
                }
                ac?.startActivity(Intent.createChooser(intentDirect, getString(R.string.share)))
            }

        }
        // Always returns the superclass result, even for the items handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View?) {
        if(v!=null){
            when(v.id){
                R.id.tv_more_record->{
                    ac?.toFrg(Constances.SPORT_HISTRY,null,Constances.SPORT_MAIN)
                }
                R.id.tv_this->{
                    chagClor(true)
                }
                R.id.tv_today->{
                    chagClor(false)
                }
                R.id.btn_pause->{
                    // The branch is chosen by comparing the button text with the pause string.
                    // That text is what "pause" currently shows, so this branch pauses a running
                    // session.
                    if(binding.btnPause.text==getString(R.string.pause)){
                        binding.btnPause.text=getString(R.string.contin)

                        // The pause state is written first and then read back as the status to
                        // send. If the send fails, only the stored state goes back to stepOpen;
                        // the text, the pause timestamp and the layout below still change.
                        PreferenceUtil.put(Constances.SP_SWITCH, Constances.step, Constances.stepPause)
                        var status: Int = PreferenceUtil.get(
                            Constances.SP_SWITCH,
                            Constances.step,
                            Constances.stepPause
                        ) as Int
                        if(!sendData(BrConn.frameSendSingle(step = status),true) ){
                            PreferenceUtil.put(Constances.SP_SWITCH, Constances.step, Constances.stepOpen)
                        }
                        // Marks when the pause began; the resume branch turns this into elapsed
                        // pause time.
                        PreferenceUtil.put(
                            Constances.SP_USR,
                            "USR_STEP_PAUSE_TIME",
                            System.currentTimeMillis()
                        )
                        binding.btnStop.visibility=View.VISIBLE
                        // The shorter screen side is used, so orientation does not change the
                        // sizes. For example, on a 1080 × 1920 screen the pause button is 270 px
                        // and the stop button is 216 px. With a gauge widthPa of 800 the start
                        // margin is 400 − 270 = 130 px.
                        var screenWitdth= CommUtil.getScreenWitdth()
                        var screenHeight= CommUtil.getScreenHeight()
                        screenWitdth=if(screenWitdth>screenHeight) screenHeight else screenWitdth
                        //生成参数
                        val length=binding.raySpeedometer.widthPa*0.5f
                        val wid=screenWitdth/4
                        var params = ConstraintLayout.LayoutParams(wid, wid)
                        params.bottomToTop=R.id.constraintLayout
                        params.startToStart=R.id.raySpeedometer
                        params.leftMargin=(length-wid).toInt()
                        params.bottomMargin=CommonUtil.dp2px(16f)
                        binding.btnPause.setLayoutParams(params)
                        var paramsStop=binding.btnStop.getLayoutParams()
                        paramsStop.width =screenWitdth/5
                        paramsStop.height =screenWitdth/5
                        binding.btnStop.setLayoutParams(paramsStop)
                        //控制stop的位置
                    }else{
                        // On resume, stop is hidden and the text goes back to pause before the
                        // send. When the send fails, the stored state goes back to stepPause, and
                        // the return skips the re-centering and the pause accounting.
                        binding.btnStop.visibility=View.GONE
                        binding.btnPause.text=getString(R.string.pause)
                        PreferenceUtil.put(Constances.SP_SWITCH, Constances.step, Constances.stepOpen)
                        var status: Int = PreferenceUtil.get(
                            Constances.SP_SWITCH,
                            Constances.step,
                            Constances.stepOpen
                        ) as Int
                        if(!sendData(BrConn.frameSendSingle(step = status),true) ){
                            PreferenceUtil.put(Constances.SP_SWITCH, Constances.step, Constances.stepPause)
                            return
                        }
                        //改变插入位置,把它插入在中间，从中间开始,设置参数
                        binding.btnPause.visibility=View.VISIBLE
                        binding.btnStartStep.visibility=View.GONE

                        // Takes the start button's current size, which onStart set to a third of
                        // the shorter screen side, so the centered pause button is the same size
                        // as the start button.
                        var params = ConstraintLayout.LayoutParams(binding.btnStartStep.width, binding.btnStartStep.height)
                        params.endToEnd=R.id.constraintLayout2
                        params.startToStart=R.id.constraintLayout2
                        params.bottomToBottom=R.id.raySpeedometer
                        params.bottomMargin=CommonUtil.dp2px(8f)
                        binding.btnPause.setLayoutParams(params)

                        // The pause length is the time since USR_STEP_PAUSE_TIME was set on pause.
                        // For example, pausing at 100000 and resuming at 130000 stores 30000. The
                        // value is added to the earlier pauses, so the total of all pauses is kept.
                        val tStart: Long= PreferenceUtil.get(Constances.SP_USR, "USR_STEP_PAUSE_TIME",0L).toString().toLong()
                        var tEnd=System.currentTimeMillis()
                        if(tStart!=0L){
                            PreferenceUtil.put(Constances.SP_USR, "USR_STEP_PAUSE_TIME_1",PreferenceUtil.get(Constances.SP_USR, "USR_STEP_PAUSE_TIME_1",0L).toString().toLong()+tEnd-tStart)
                        }
                    }
                }
                R.id.btn_start_step->{//开始运动
                    // Needs either a BLE link or a classic SPP link; with neither, the user is
                    // told to reconnect and nothing is stored or sent.
                    if(!BleConn.instance.isConn && !BrConn.getInstance().isSppConn()){
                        ToastUtil.toastS(getString(R.string.err_reset_ble))
                        return
                    }
                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.step, Constances.stepOpen)
                    var status: Int = PreferenceUtil.get(
                        Constances.SP_SWITCH,
                        Constances.step,
                        Constances.stepOpen
                    ) as Int
                    if(!sendData(BrConn.frameSendSingle(step = status),true) ){
                        // When the send fails, the stored state becomes stepClose, so a failed
                        // start leaves the session closed and not open.
                        PreferenceUtil.put(Constances.SP_SWITCH, Constances.step, Constances.stepClose)
                        return
                    }
                    //记录数据，以便可以在后续从新拿到
                    PreferenceUtil.put(Constances.SP_USR, "USR_STEP_START_TIME", System.currentTimeMillis())
                    PreferenceUtil.put(Constances.SP_USR, "USR_STEP_PAUSE_TIME", 0L)
                    PreferenceUtil.put(Constances.SP_USR, "USR_STEP_PAUSE_TIME_1", 0L)

                    binding.btnStop.visibility=View.GONE
                    //改变插入位置,把它插入在中间，从中间开始,设置参数
                    binding.btnPause.visibility=View.VISIBLE
                    binding.btnStartStep.visibility=View.GONE

                    var params = ConstraintLayout.LayoutParams(binding.btnStartStep.width, binding.btnStartStep.height)
                    params.endToEnd=R.id.constraintLayout2
                    params.startToStart=R.id.constraintLayout2
                    params.bottomToBottom=R.id.raySpeedometer
                    params.bottomMargin=CommonUtil.dp2px(8f)
                    binding.btnPause.setLayoutParams(params)
                    binding.btnPause.text=getString(R.string.pause)

                    // The caution dialog appears each time a session starts unless IS_SHOW_CAUSION
                    // is true; this method never sets that key.
                    var isShowCausion:Boolean=PreferenceUtil.get(Constances.SP_USR, "IS_SHOW_CAUSION",false) as Boolean
                    if(!isShowCausion){
                        showDialog(CausionDialogFragment.newInstance(),"CausionDialogFragment")
                    }

                }
            }
        }
    }

    /**
     * Asks for the home pop-up data, using the same service, thread and error pattern as the other
     * requests; a missing service means no request is made.
     */
    private fun reqPop(){
        val service = NetClient.getApiServicesing()
        if(service==null){
            return
        }
        service.homePop()?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                {handleResponsePop(it)},
                { throwable ->handleError(throwable)})
    }
    fun handleResponsePop(regRsl: SportHomPopBean) {
        regRsl.item
    }

    /**
     * true shows the session tab. tvThis gets orange text and a light background, and the stored
     * session strings and stepThis are drawn again. false shows the today tab and loads its data
     * through fetchTdData. The selected flags are set the other way round from the tab that is
     * shown. changeSwitStau treats tvThis having a background as "session tab visible", and only
     * true gives it one.
     */
    fun chagClor(flag:Boolean){

        if(flag){
            binding.tvThis.isSelected=false
            binding.tvToday.isSelected=true
            binding.tvThis.setTextColor(Color.parseColor("#f7a937"))
            binding.tvThis.setBackgroundColor(Color.parseColor("#f2f2f2"))
            binding.tvToday.setTextColor(Color.parseColor("#f2f2f2"))
            // setBackgroundDrawable is used only below API 16, where the background property
            // setter is not available.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                binding.tvToday.background = null
            } else {
                binding.tvToday.setBackgroundDrawable(null)
            }
            binding.tvTime.text=durThis
            binding.tvCalories.text=caloriThis
            binding.tvJournay.text=disThis
            binding.raySpeedometer.unitTop=getString(R.string.steps_this)
            binding.raySpeedometer.speedTo(stepThis.toFloat())
        }else{
            binding.tvThis.isSelected=true
            binding.tvToday.isSelected=false
            binding.tvToday.setTextColor(Color.parseColor("#f7a937"))
            binding.tvToday.setBackgroundColor(Color.parseColor("#f2f2f2"))
            binding.tvThis.setTextColor(Color.parseColor("#f2f2f2"))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                binding.tvThis.background = null
            } else {
                binding.tvThis.setBackgroundDrawable(null)
            }
            fetchTdData()
        }
    }

    override fun onStart() {
        super.onStart()
        // The start button is a third of the shorter screen side, for example 360 px on a
        // 1080-wide portrait screen.
        var screenWitdth: Int = CommUtil.getScreenWitdth()
        var screenHeight = CommUtil.getScreenHeight()
        screenWitdth = if (screenWitdth > screenHeight) screenHeight else screenWitdth
        var paramsStart = binding.btnStartStep.getLayoutParams()
        paramsStart.width = screenWitdth / 3
        paramsStart.height = screenWitdth / 3
        binding.btnStartStep.setLayoutParams(paramsStart)

        // With no network, any profile value still at its "0" default (weight, height, step size
        // or birth date) sends the user to the profile statistics page. With a network, the
        // profile is fetched from the server.
        if(!CommUtil.isConnected()) {
            val wegit: String = PreferenceUtil.get(Constances.SP_USR, ("USR_WEIGHT" + usrId), "0").toString()
            val heigth: String = PreferenceUtil.get(Constances.SP_USR, ("USR_HEIGHT" + usrId), "0").toString()
            val lenght: String = PreferenceUtil.get(Constances.SP_USR, ("USR_STEPSIZE" + usrId), "0").toString()
            val born: String = PreferenceUtil.get(Constances.SP_USR, ("USR_BORN" + usrId), "0").toString()
            if (wegit == "0" || heigth == "0" || lenght == "0" || born == "0") {
                ac?.toFrg(Constances.SPORT_PER_STATICS,null,Constances.SPORT_MAIN)
            }
        }else {//if is net
            reqPerInfo()
        }
        // Registered on every start and unregistered in onStop, so each register has an unregister
        // except while a permission is missing.
        mContext?.registerReceiver(bleRecevier, filter)
        showPush()
    }
    /**
     * On success, each profile field is stored under its key plus usrId. Step length is stored as
     * a string because changeSwitStau reads it back with toString().toInt(). The age goes through
     * a date format before it is stored as the birth value. A false result sends the user to the
     * profile page.
     */
    fun handleResponsePer(regRsl: SportPerStaticBean) {
        if (regRsl.result) {
            PreferenceUtil.put(Constances.SP_USR, ("USR_SEX" + usrId), regRsl.item?.gender)
            PreferenceUtil.put(Constances.SP_USR, ("USR_WEIGHT" + usrId), regRsl.item?.weight)
            PreferenceUtil.put(Constances.SP_USR, ("USR_HEIGHT" + usrId), regRsl.item?.height)
            PreferenceUtil.put(Constances.SP_USR, ("USR_STEPSIZE" + usrId), regRsl.item?.length.toString())
            PreferenceUtil.put(Constances.SP_USR, ("USR_COUNTRT" + usrId), regRsl.item?.region)
            PreferenceUtil.put(Constances.SP_USR, ("USR_ADD_RANK" + usrId), regRsl.item?.rank)
            PreferenceUtil.put(Constances.SP_USR, ("USR_BORN" + usrId), CommonUtil.formatToDataTimeNotH(regRsl.item?.age!!))
        } else {
            ac?.toFrg(Constances.SPORT_PER_STATICS,null,Constances.SPORT_MAIN)
        }
    }
    /**
     * Runs only when a login is present. The response goes to handleResponsePer on the main thread
     * and errors go to handleError.
     */
    private fun reqPerInfo(){
        if(!TextUtils.isEmpty(usrLogin)) {
            val service = NetClient.getApiServicesing()
            if (service == null) {
                return
            }
            service.getSportUsrInfo()?.subscribeOn(
                Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                    {
                        handleResponsePer(it)
                    },
                    { throwable ->
                        handleError(throwable)
                    })
        }
    }
    /**
     * Counts classic reconnect attempts made in onConnectionError; only conn2dev sets it back to
     * 0.
     */
    var num=0
    /**
     * When either link is up, BLE data is read; otherwise the stored device is connected again if
     * one is known. In both cases showPush checks the Bluetooth profiles again afterwards.
     */
    override fun connectState() {
        if (BleConn.instance.isConn || BrConn.getInstance().isSppConn()) {
            BleConn.instance.readBleData()
        }else if(mmDevice!=null){
            conn2dev(mmDevice!!)
        }

        showPush()
    }
    override fun bleDisConn() {

    }
    override fun connect() {

    }
    /**
     * Reads as soon as GATT setup succeeds, so the device's current state reaches changeSwitStau.
     */
    override fun gattSuccess() {
        BleConn.instance.readBleData()
    }
    override fun readData(bytes: ByteArray) {
        changeSwitStau(bytes)
    }
    /**
     * The first two errors after conn2dev each retry the classic link through BrConn. From the
     * third error on, every error tries BLE with mmDevice.
     */
    override fun onConnectionError(error: Int) {
        if(num<2) {
            LogUtil.e(TAG!!, "=======onConnectionError==reconnectToDevice======")
            num++
            BrConn.getInstance().reconnectToDevice()
        }else{
            LogUtil.e(TAG!!, "=======onConnectionError==bleConn======")
            BleConn.instance.connect(mmDevice)
        }
    }
    /**
     * Drops both links and sets flag back to -1, the no-connected-profile value.
     */
    override fun disConnect() {
        BleConn.instance.disConn()
        BrConn.getInstance().disconnect()
        flag=-1
    }
    /**
     * With no BLE GATT, the bytes go over BrConn. A device whose name begins with "v2" (compared
     * in lower case) gets the bytes wrapped by frameCSR first. With no device the send is never
     * attempted, so the user sees a try-again snackbar and gets false. With a GATT, the BLE send
     * result is returned with no snackbar, and isFrame is not used. The local flag hides the field
     * of the same name.
     */
    fun sendData(bytesArr: ByteArray,isFrame:Boolean):Boolean{
        var flag=false
        if(BleConn.instance.gatt==null) {
            if(mmDevice!=null) {
                if(mmDevice!!.name.toLowerCase().startsWith("v2")){
                    flag=BrConn.getInstance().sendDataArray(BrConn.frameCSR(bytesArr), isFrame)
                }else {
                    flag =BrConn.getInstance().sendDataArray(bytesArr, isFrame)
                }
            }
            if(!flag){
                SnackbarUtils.Short(binding.root,getString(R.string.try_again))
                return false
            }
        }else{
           flag= BleConn.instance.sendBleDataArray(bytesArr)
        }
        return flag
    }
    /**
     * A "v2" device is sent the frameSend reply before its status bytes are parsed, and that send
     * may show the try-again snackbar if it fails.
     */
    override fun dataStatus(bytes: ByteArray) {
        if(mmDevice!=null){
            if(mmDevice!!.name.toLowerCase().startsWith("v2")){
                sendData(BrConn.frameSend(), true)
            }
        }
        changeSwitStau(bytes)
    }
    /**
     * Works on the UI thread through the hosting activity, so nothing happens when ac is null.
     * Three frame kinds are handled. A frame under 9 bytes that does not start with 0xAA is a step
     * frame and ends early. A longer frame that does not start with 0xAA must match the fixed
     * header, and 9 bytes are stripped from it. A frame starting with 0xAA goes straight to the
     * status check.
     */
    private fun changeSwitStau(bytesArr: ByteArray){
        ac?.runOnUiThread {

            var bytesArr: ByteArray=bytesArr
            if (bytesArr[0].toInt()and 0xFF != 0xAA) {
                if (bytesArr.size < 9) {
                    // Only a 5-byte frame that starts with 0xF0 carries a step count; any other
                    // short frame is dropped.
                    if (bytesArr[0].toInt()and 0xFF == 0xf0 && bytesArr.size == 5) {
                        // Live figures are updated only while tvThis has a background, which is
                        // set only when the session tab is shown.
                        if (binding.tvThis.getBackground() != null) {//正在计步运动
                            //数据转换
                            stepThis = ((bytesArr[1].toInt()and 0xFF shl 24) + (bytesArr[2].toInt()and 0xFF shl 16) + (bytesArr[3].toInt()and 0xFF shl 8) + (bytesArr[4].toInt()and 0xFF))
                            //km换算
                            var disTotal: Double = (PreferenceUtil.get(
                                Constances.SP_USR,
                                ("USR_STEPSIZE" + usrId),
                                "60"
                            ).toString().toInt() * stepThis).toDouble()
                            // Step size × steps × 0.00001 gives kilometres. With the default size
                            // of 60 and 300 steps: 60 × 300 = 18000, and 18000 × 0.00001 = 0.18,
                            // shown as "0.18Km".
                            disTotal *= 0.00001;//换成千米
                            disThis = String.format("%.2f", disTotal) + "Km";
                            binding.tvJournay.text = disThis
                            //卡路里
                            var caloriTotal: Double = (PreferenceUtil.get(
                                Constances.SP_USR, ("USR_WEIGHT" + usrId),
                                "60"
                            ).toString().toInt()).toDouble()
                            //距离乘以60(千克)  乘以0有氧运动 1.036(千卡/小时)-2.8(千卡/小时)
                            caloriTotal = caloriTotal * disTotal * 1.036;
                            caloriThis = String.format("%.2f", caloriTotal) + "cal";
                            binding.tvCalories.text = caloriThis
                            // Duration moves only while stop is hidden, that is, not paused. It is
                            // now minus the start time minus the total pause time. For example,
                            // 150000 ms becomes 150000 × 0.001 / 60 = 2.50 min.
                            if (binding.btnStop.getVisibility() == View.GONE) {//非暂停持续运动
                                var tStart: Long = PreferenceUtil.get(
                                    Constances.SP_USR,
                                    "USR_STEP_START_TIME",
                                    0L
                                ).toString().toLong()
                                var tEnd = System.currentTimeMillis()
                                var tPause: Long =
                                    PreferenceUtil.get(Constances.SP_USR, "USR_STEP_PAUSE_TIME_1", 0L).toString().toLong()
                                tEnd = tEnd - tStart - tPause
                                //时间毫秒转换分钟
                                durThis = String.format("%.2f", tEnd.toDouble() * 0.001 / 60.0) + "min"
                                binding.tvTime.text = durThis
                            }
                            //设置刻度
                            binding.raySpeedometer.speedTo(stepThis.toFloat())
                        }
                    }
                    return@runOnUiThread
                } else {
                    if (bytesArr[0].toInt()and 0xFF == 0xff && bytesArr[1].toInt()and 0xFF == 0x1 && bytesArr[2].toInt()and 0xFF == 0x0 && bytesArr[3].toInt()and 0xFF == 0xf
                        && bytesArr[4].toInt()and 0xFF == 0x0 && bytesArr[5].toInt()and 0xFF == 0xa && bytesArr[6].toInt()and 0xFF == 0x40 && bytesArr[7].toInt()and 0xFF == 0x3
                    ) {
                        // Once the fixed 8-byte header matches, the first 9 bytes are removed, so
                        // the state byte of the remaining frame sits at index 4.
                        bytesArr = bytesArr.copyOfRange(9, bytesArr.size);
                    } else {
                        return@runOnUiThread
                    }
                }
            }
            LogUtil.e(TAG!!, "==========readData===" + LogUtil.getStringFromBytes(bytesArr))
            // Only index 4 is checked, so a frame shorter than 5 bytes changes nothing. The state
            // value found there is stored in preferences, and the buttons are then set to match
            // it.
            for (i in bytesArr.indices) {
                val b = bytesArr[i]
                if (i == 4) {
                    if (b.toInt()and 0xFF == Constances.StepOpen) {//start
                        PreferenceUtil.put(Constances.SP_SWITCH, Constances.step, Constances.stepOpen)
                        showPausStopBtn(1)
                    } else if (b.toInt()and 0xFF == Constances.StepPause) {//pause
                        PreferenceUtil.put(Constances.SP_SWITCH, Constances.step, Constances.stepPause)
                        showPausStopBtn(0)
                    } else if (b.toInt()and 0xFF == Constances.StepClose) {//close
                        PreferenceUtil.put(Constances.SP_SWITCH, Constances.step, Constances.stepClose)
                        // A close from the device hides pause and stop and shows start again. The
                        // button sizes stay as they are.
                        binding.btnStop.visibility = View.GONE;
                        binding.btnPause.visibility = View.GONE;
                        binding.btnStartStep.visibility = View.VISIBLE;
                    }
                }
            }
        }
    }
    /**
     * 0 asks for the paused layout, and this happens only while stop is not yet visible. In any
     * other case the running layout is applied, but only while pause is hidden. Outside CREATED,
     * STARTED or RESUMED nothing changes.
     */
    private fun showPausStopBtn(whoIsSend: Int) {
        if(lifecycle.getCurrentState() === Lifecycle.State.STARTED || lifecycle.getCurrentState() === Lifecycle.State.RESUMED
            ||lifecycle.getCurrentState() === Lifecycle.State.CREATED) {
            if (binding.btnStop.getVisibility() != View.VISIBLE && whoIsSend == 0) {//显示stop按钮
                binding.btnStop.visibility = View.VISIBLE
                binding.btnPause.visibility = View.VISIBLE
                binding.btnStartStep.visibility = View.GONE

                var screenWitdth: Int = CommUtil.getScreenWitdth()
                var screenHeight = CommUtil.getScreenHeight()
                screenWitdth = if (screenWitdth > screenHeight) screenHeight else screenWitdth
                //生成参数
                val length = binding.raySpeedometer.getWidthPa() * 0.5f
                val wid = screenWitdth / 4
                var params = ConstraintLayout.LayoutParams(wid, wid)
                params.bottomToTop = R.id.constraintLayout
                params.startToStart = R.id.raySpeedometer
                // marginStart is used from API 17 on; older versions fall back to leftMargin with
                // the same value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.marginStart = (length - wid).toInt()
                } else {
                    params.leftMargin = (length - wid).toInt()
                }
                params.bottomMargin = CommonUtil.dp2px(16f)
                binding.btnPause.setLayoutParams(params)
                var paramsStop = binding.btnStop.getLayoutParams()
                paramsStop.width = screenWitdth / 5
                paramsStop.height = screenWitdth / 5
                binding.btnStop.setLayoutParams(paramsStop)
                //控制stop的位置
                binding.btnPause.text = getString(R.string.contin)
            } else if (binding.btnPause.getVisibility() != View.VISIBLE) {//开始
                binding.btnStop.visibility = View.GONE
                //改变插入位置,把它插入在中间，从中间开始,设置参数
                binding.btnPause.visibility = View.VISIBLE
                binding.btnStartStep.visibility = View.GONE

                binding.btnPause.text = getString(R.string.pause)
                //生成参数
                var params = ConstraintLayout.LayoutParams(binding.btnStartStep.width, binding.btnStartStep.height)
                params.endToEnd = R.id.constraintLayout2
                params.startToStart = R.id.constraintLayout2
                params.bottomToBottom = R.id.raySpeedometer
                params.bottomMargin = CommonUtil.dp2px(8f)
                binding.btnPause.setLayoutParams(params)
            }
        }
    }

    override fun onStop(){
        super.onStop()
        // While a permission is missing (requested or denied), the receiver stays registered past onStop.
        if(mContext!=null && ac!!.isPermissionMissing){
            return
        }
        // Any exception from unregistering is ignored, for example when the receiver was not
        // registered at that moment.
        try{
            if(bleRecevier!=null){
                mContext?.unregisterReceiver(bleRecevier)
            }
        }catch (e:Exception){

        }


    }
    override fun startAi() {

    }
    /**
     * Puts the tourist label in usrId when it is empty. It also registers this fragment with
     * BrConn, so classic-link events arrive here.
     */
    private fun showPush(){
        if(TextUtils.isEmpty(usrId)){
            usrId=getString(R.string.tourist)
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            TODO("VERSION.SDK_INT < JELLY_BEAN_MR2")
        }
        else {
            val mBluetoothManager = mContext?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
            BrConn.getInstance().setConnectImple(this)
            if (mBluetoothManager != null) {
                mBtAdapter = BluetoothAdapter.getDefaultAdapter()
                LogUtil.e("","=========mBtAdapter="+mBtAdapter)
                // Only an enabled adapter is checked. The check runs right away and once more 1 s
                // later, while the lifecycle is at least CREATED, so a profile that connects a
                // little later is still found.
                if (mBtAdapter != null&&mBtAdapter?.isEnabled == true) {
                    this.getConnectBt()
                    if(lifecycle.getCurrentState() === Lifecycle.State.STARTED || lifecycle.getCurrentState() === Lifecycle.State.RESUMED
                        ||lifecycle.getCurrentState() === Lifecycle.State.CREATED) {
                        mHandler.postDelayed(Runnable {
                            this.getConnectBt()
                        }, 1000)
                    }
                }
            }
        }
    }
    /**
     * Returns false outside CREATED, STARTED and RESUMED. It returns true only after a proxy
     * request has been made, and the proxy then reaches ConnectBtListener asynchronously.
     */
    private fun getConnectBt():Boolean{
        if(lifecycle.getCurrentState() === Lifecycle.State.STARTED || lifecycle.getCurrentState() === Lifecycle.State.RESUMED||lifecycle.getCurrentState() === Lifecycle.State.CREATED){

        }else{
            return false
        }
        if(prolsBean==null) {
            prolsBean = ProlsBean()
            var devices = PreferenceUtil.getDataList(
                Constances.SP_Pro,
                Constances.SP_DeviceLs
            )
            // When no device list is stored, the built-in JSON list is written first and then read
            // back, so prolsBean always gets a non-empty list.
            if (devices.size == 0) {
                PreferenceUtil.put(
                    Constances.SP_Pro, Constances.SP_DeviceLs,
                    "[{\"name\":\"Bluedio BS-6\",\"ble\":\"Bluedio BS-6\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"F2+\",\"ble\":\"Ble F2+\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"The brain\",\"ble\":\"Ble The brain\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"WisdomJoy\",\"ble\":\"Ble WisdomJoy\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"BS 6\",\"ble\":\"BS 6\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"HT4\",\"ble\":\"HT4\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"V2\",\"ble\":\"V2\",\"actions\":[\"Cloud\",\"Sleep\",\"Tap\",\"Light\",\"Hearing\"],\"category\":[\"Bluedio\"]},{\"name\":\"TMS\",\"ble\":\"Ble TMS\",\"actions\":[\"Cloud\",\"Language\",\"Sleep\",\"Tap\",\"Light\",\"Hearing\"],\"category\":[\"Bluedio\"]},{\"name\":\"T Monitor S\",\"ble\":\"Ble T Monitor S\",\"actions\":[\"Cloud\",\"Language\",\"Sleep\",\"Tap\",\"Light\",\"Hearing\"],\"category\":[\"Bluedio\"]},{\"name\":\"BS 6\",\"ble\":\"BS 6\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"Kite\",\"ble\":\"Kite\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"Concord\",\"ble\":\"Concord\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"Bluedio U2\",\"ble\":\"Bluedio U2\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"T6c\",\"ble\":\"T6c\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"U\",\"ble\":\"Ble U\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"NST\",\"ble\":\"Ble NST\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"U+\",\"ble\":\"Ble U+\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"U.\",\"ble\":\"U.\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"T Monitor\",\"ble\":\"T Monitor\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"TS-1\",\"ble\":\"TS-1\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"UNC2B-01\",\"ble\":\"UNC2B-01\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"Bluedio.\",\"ble\":\"Ble Bluedio.\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"JZYIQ-006\",\"ble\":\"Ble JZYIQ-006\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"LaoZi\",\"ble\":\"Ble LaoZi\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"H.\",\"ble\":\"Ble H.\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"T energy.\",\"ble\":\"Ble T energy.\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"Bluedio T.\",\"ble\":\"Ble Bluedio T.\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"Bluedio TS5\",\"ble\":\"Bluedio TS5\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"T Share\",\"ble\":\"T Share\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"T 5.\",\"ble\":\"Ble T 5.\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"T 5S.\",\"ble\":\"Ble T 5S.\",\"actions\":[\"Cloud\",\"Light\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"T Share 2\",\"ble\":\"Ble T Share 2\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"T6.\",\"ble\":\"Ble T6.\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"T6S\",\"ble\":\"Ble T6S\",\"actions\":[\"Cloud\",\"Light\",\"Language\",\"Hearing\"],\"category\":[\"Bluedio\"]},{\"name\":\"T7\",\"ble\":\"Ble T7\",\"actions\":[\"Cloud\",\"Light\",\"Tap\",\"Sleep\",\"ANC\",\"Language\",\"Hearing\"],\"category\":[\"Bluedio\"]},{\"name\":\"HN+\",\"ble\":\"Ble HN+\",\"actions\":[\"Cloud\",\"Step\"],\"category\":[\"Bluedio\"]},{\"name\":\"T7+\",\"ble\":\"Ble T7+\",\"actions\":[\"Cloud\",\"Light\",\"Tap\",\"Sleep\",\"ANC\",\"Language\",\"Hearing\",\"Step\"],\"category\":[\"Bluedio\"]},{\"name\":\"H2S\",\"ble\":\"Ble H2S\",\"actions\":[\"Cloud\",\"Light\",\"Sleep\",\"Hearing\",\"Step\"],\"category\":[\"Bluedio\"]},{\"name\":\"Fi L\",\"ble\":\"Ble Fi L\",\"actions\":[\"Cloud\",\"Sleep\",\"Step\",\"Light\"],\"category\":[\"Bluedio\"]},{\"name\":\"Fi R\",\"ble\":\"Ble Fi R\",\"actions\":[\"Cloud\",\"Sleep\",\"Step\",\"Light\"],\"category\":[\"Bluedio\"]},{\"name\":\"FEMPERNA\",\"ble\":\"Ble FEMPERNA\",\"actions\":[\"Cloud\",\"Light\",\"Tap\",\"Sleep\",\"ANC\",\"Language\",\"Hearing\"],\"category\":[\"Bluedio\"]},{\"name\":\"V Monitor\",\"ble\":\"V Monitor\",\"actions\":[\"Cloud\",\"Light\",\"Tap\",\"Sleep\",\"ANC\",\"Hearing\",\"Step\"],\"category\":[\"Bluedio\"]},{\"name\":\"T DJ\",\"ble\":\"T DJ\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"T Talking\",\"ble\":\"Ble T Talking\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"DENNTWM\",\"ble\":\"Ble DENNTWM\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"V sport\",\"ble\":\"V sport\",\"actions\":[\"ISSC\"],\"category\":[\"ISSC\"]},{\"name\":\"KS Headset\",\"ble\":\"Ble KS Headset\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]}]"
                )
                devices = PreferenceUtil.getDataList(Constances.SP_Pro, Constances.SP_DeviceLs)
            }
            if(prolsBean!=null) {
                prolsBean!!.devices = devices
            }
        }
        flag=-1
        // A2DP is checked first, then HEADSET, then HEALTH. The first one that reports
        // STATE_CONNECTED sets flag; if none does, flag stays -1.
        val deviceA2dp: Int? = if (mBtAdapter != null) mBtAdapter!!.getProfileConnectionState(
            BluetoothProfile.A2DP) else null
        val phoneHeadPlug: Int? = if (mBtAdapter != null) mBtAdapter!!.getProfileConnectionState(
            BluetoothProfile.HEADSET) else null
        val byRole: Int? = if (mBtAdapter != null) mBtAdapter!!.getProfileConnectionState(BluetoothProfile.HEALTH) else null
        if (!(deviceA2dp == null || deviceA2dp != BluetoothProfile.STATE_CONNECTED)) {
            flag = deviceA2dp
        } else if (!(phoneHeadPlug == null || phoneHeadPlug != BluetoothProfile.STATE_CONNECTED)) {
            flag = phoneHeadPlug
        } else if (!(byRole == null || byRole != BluetoothProfile.STATE_CONNECTED)) {
            flag = byRole
        }
        LogUtil.e(TAG!!, "=========flag=$flag")
        // Any earlier proxy is closed before a new request, so each check holds at most one proxy.
        if (proxyBl != null) {
            BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.A2DP, proxyBl)
        }
        if(flag==-1){
            return false
        }
        mBtAdapter?.getProfileProxy(mContext,
            ConnectBtListener(this),
            flag
        )
        return true
    }
    override fun findDevice(device: BluetoothDevice) {

    }
    /**
     * Sets the error counter back to 0 so onConnectionError again allows two classic retries.
     * Below API 18 the device type cannot be read and is taken as classic. Classic and dual
     * devices try BrConn first: if it connects, BLE is dropped; if not, BLE is used. Every other
     * type connects over BLE only.
     */
    fun conn2dev(device: BluetoothDevice?){
        num=0
        var type = BluetoothDevice.DEVICE_TYPE_UNKNOWN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            type=device!!.type
        }else{
            type=BluetoothDevice.DEVICE_TYPE_CLASSIC
        }
        //判断是否桥接
        if(type === BluetoothDevice.DEVICE_TYPE_CLASSIC|| type===BluetoothDevice.DEVICE_TYPE_DUAL){
            if(BrConn.getInstance().connect(device)){
                BleConn.instance.disConn()
            }else{
                BleConn.instance.connect(device)
            }
        }else{
            BleConn.instance.connect(device)
        }
    }
    override fun onDataFound() {

    }
    override fun onCommunicationRunning() {

    }
}
