package com.ralvero.bluedio.commanai.page

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.lifecycle.Lifecycle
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
import com.ralvero.bluedio.commanai.util.Constants
import com.ralvero.bluedio.commanai.util.LogUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import com.ralvero.bluedio.commanai.util.SnackbarUtils
import com.ralvero.bluedio.commanai.util.ToastUtil

class SmartVoiceFrg : MyBaseFrg(), View.OnClickListener, BrConn.ConnectImple, ConnectLsn, BleListDg.DevicesListFragmentListener, AuthorizationCallback,
    BleConn.Lsn, CloundLoginDialog.CloudLoginCallback, LangSelectDialog.LanSelCallback, HearSelectDialog.HearSelCallback {


    private val mHandler: Handler

    init {
        // Bound to the main looper so delayed Bluetooth refreshes run on the UI thread and may
        // touch views.
        mHandler = Handler(Looper.getMainLooper())
    }


    companion object {
        fun newInstance(): SmartVoiceFrg {
            val fragment = SmartVoiceFrg()

            return fragment
        }
    }


    private var mBtAdapter: BluetoothAdapter? = null

    var prolsBean: ProlsBean? = null

    private var isAlexaPause = false

    private var audioPlayerAlexa: AlexaAudioPlayer? = null


    private fun viewGone() {
        // Views are touched only in CREATED, STARTED or RESUMED, so a call arriving before
        // creation or after destruction does nothing.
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
        // Every feature section is hidden and the "no device" panel shown before anything else, so
        // later steps only need to reveal sections.
        viewGone()

        val manager =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                mContext?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
            else
                null// 低版本设备
        // Reached below API 18 or when no Bluetooth service exists: the welcome text shows the
        // login name, or the tourist label when the name is blank, plus the not-connected message.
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
        BrConn.instance.setManager(manager)
        BrConn.instance.setConnectImple(this)

        mBtAdapter =
            BluetoothAdapter.getDefaultAdapter()

        LogUtil.e("", "=========mBtAdapter=$mBtAdapter")
        if (mBtAdapter != null) {
            if (mBtAdapter?.isEnabled == true) {
                // getConnectBt runs now and once more after 1000 ms on the main thread, so it must
                // tolerate being called twice.
                getConnectBt()
                mHandler.postDelayed(object : Runnable {
                    override fun run() {
                        getConnectBt()
                    }
                }, 1000)
            }
        }
    }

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
        // The fixed entry is appended only when ob.devices is non-null, and it is then part of the
        // list persisted below.
        ob.devices?.add(deviceCon)

        prolsBean = ob

        showPush()
        LogUtil.e(getTAG(), "=============handleResponse=showPush")
        // The timestamp is removed and then rewritten, so it always reflects this response.
        PreferenceUtil.remove(Constances.SP_Pro, Constances.SP_Pro_Time)
        PreferenceUtil.put(
            Constances.SP_Pro, Constances.SP_Pro_Time, System.currentTimeMillis()
        )
        PreferenceUtil.setDataList(
            Constances.SP_Pro, Constances.SP_DeviceLs, prolsBean?.devices
        )
    }


    fun fff1() {
        // isAlexaPause ends up true only when playback was running at the time of this call.
        if (binding!!.btnPlayPause.isSelected) {
            isAlexaPause = true
            audioPlayerAlexa?.pause()
        } else isAlexaPause = false

        binding!!.btnPlayPause.isSelected = false
        binding!!.pbCloud.isIndeterminate = false
    }

    fun fff2() {
        binding!!.btnPlayPause.isSelected = true
        audioPlayerAlexa?.start()

        isAlexaPause = false
        binding!!.pbCloud.isIndeterminate = true
    }

    private var num = 0

    private var pairedDevices: Set<BluetoothDevice>? = null

    private var bluetoothLeScanner: BluetoothLeScanner? = null

    private fun conn2dev(device: BluetoothDevice) {
        num = 0
        // Below API 18 the device type cannot be read, and 1 is DEVICE_TYPE_CLASSIC, so such
        // devices take the classic path.
        val type =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) device.type else 1
        // Classic and dual-mode devices try BR first; the BLE link is dropped when BR succeeds and
        // used as the fallback when it fails. LE-only devices go straight to BLE.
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

    private var msg = ""

    var REQUEST_CODE_PERMISSION_LOCATION: Int = 0

    fun selfPermissionGranted(permission: String): Boolean {
        // For Android < Android M, self permissions are always granted.
        var result = false

        // Any exception while reading package info or checking leaves the result false, so the
        // permission is treated as not granted.
        try {
            val targetSdkVersion =
                MyApp.instance.applicationContext.packageManager.getPackageInfo(
                    MyApp.instance.applicationContext.packageName, 0
                ).applicationInfo.targetSdkVersion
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

    fun checkPermissions() {
        val permissions: Array<String>


        permissions =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // READ_EXTERNAL_STORAGE exists only from API 16, so older devices request the
                // other three.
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

            LogUtil.e(getTAG(), "" + perm)
            // If the context disappears mid-loop, permissions already checked have had their
            // granted handling run, but nothing is requested.
            mContext ?: return
            if (selfPermissionGranted(perm)) {
                onPermissionGranted(perm)
            } else {
                mPermissionList.add(perm)
            }
        }

        if (!mPermissionList.isEmpty()) {// 未授予的权限
            val permissionss = mPermissionList
                .toTypedArray()

            // 请求权限方法
            if (mContext != null) {
                // mContext must be an Activity here; the result is delivered with
                // REQUEST_CODE_PERMISSION_LOCATION, which is 0 unless set earlier.
                ActivityCompat.requestPermissions(
                    mContext as Activity, permissionss,
                    REQUEST_CODE_PERMISSION_LOCATION
                )
                ac?.setAllGranted(true)
            }
        } else {// 都授予了
            ac?.setAllGranted(false)
        }
    }

    private fun onPermissionGranted(permission: String?) {
        when (permission!!) {
            Manifest.permission.ACCESS_FINE_LOCATION -> {
                // The dialog appears only on API 23+ while GPS is off; it offers the location
                // settings screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkGPSIsOpen()) {
                    mContext ?: return
                    val builder =
                        AlertDialog.Builder(mContext!!)
                    builder.setTitle(R.string.alert_permissions_title)
                    builder.setMessage(R.string.alert_permissions_message)

                    builder.setCancelable(false)
                    builder.setNegativeButton("cancel",
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                // On cancel, the snackbar is shown only if GPS is still off at
                                // that moment.
                                if (checkGPSIsOpen()) {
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
                                // The settings result comes back under
                                // Constants.REQUEST_ENABLE_BT, so onActivityResult must read that
                                // code for this screen too.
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

    private fun checkGPSIsOpen(): Boolean {
        val locationManager =
            MyApp.instance.applicationContext
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager?
                ?: return true
        // Returns true when the GPS provider is disabled, and also when no LocationManager is
        // available, so callers treat "true" as "GPS needs enabling".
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
}
