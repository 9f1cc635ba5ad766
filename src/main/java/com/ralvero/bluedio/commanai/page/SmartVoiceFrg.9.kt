package com.ralvero.bluedio.commanai.page

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.content.IntentFilter
import android.provider.Settings
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.alexa.AuthorizationCallback
import com.ralvero.bluedio.commanai.alexa.MyAuthorizationManager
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
import com.ralvero.bluedio.commanai.receiver.BleRecevier
import com.ralvero.bluedio.commanai.util.LogUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil

class SmartVoiceFrg : MyBaseFrg(), View.OnClickListener, BrConn.ConnectImple, ConnectLsn, BleListDg.DevicesListFragmentListener, AuthorizationCallback
    , BleConn.Lsn, CloundLoginDialog.CloudLoginCallback, LangSelectDialog.LanSelCallback, HearSelectDialog.HearSelCallback {

    var isInit: Boolean = false
    private var bleRecevier: BleRecevier? = null
    lateinit var filter: IntentFilter
    private var prolsBean: ProlsBean? = null
    private var mBtAdapter: BluetoothAdapter? = null
    var mmDevice: BluetoothDevice? = null
    var proxyBl: BluetoothProfile? = null
    private var msg: String = ""
    var flag = 0
    private var bleListDg: BleListDg? = null

    companion object {
        fun newInstance(): SmartVoiceFrg {
            return SmartVoiceFrg()
        }
    }

    override fun onResume() {
        super.onResume()
        authorizationManager?.requestResume()
        if (mContext!=null){
            // When ac reports every permission granted, the rest of onResume is skipped: status
            // text, receiver registration, listener hookup and showPush. ac must be non-null
            // whenever mContext is, or this throws.
            if(ac!!.isAllGranted()){return}
        }
        // flag starts at 0, so the device list dialog can appear on the first resume before
        // getConnectBt has run. After getConnectBt finds no connected profile, flag is -1 and the
        // dialog is not shown here.
        if (flag != -1 && !BrConn.getInstance().isSppConn && !BleConn.getInstance().isConn){
            binding.tvBleStau.text = getString(R.string.disconnect)
            LogUtil.e(TAG!!,"=======onResume==")
            binding.pbCloud.isIndeterminate = false
            showBleDg()
        }else if (BrConn.getInstance().isSppConn || BleConn.getInstance().isConn){
            binding.tvBleStau.text = getString(R.string.connected)
        }

        // The receiver is registered again on every resume that gets this far.
        mContext?.registerReceiver(bleRecevier, filter)
        (PreferenceUtil.get(Constances.SP_USR, Constances.cloudType, "") as String).apply {
            if (this == Constances.baidu) {
                binding.tvCloudName.text = getString(R.string.duros)
            } else if (this == Constances.alexa) {
                binding.tvCloudName.text = getString(R.string.alexas)

            }
        }

        // An existing BleConn listener is kept; this fragment only claims the slot when it is
        // empty.
        if (BleConn.getInstance().lsn == null) {
            BleConn.getInstance().lsn = this
        }

        // isInit guards against dismissing the dialog before the fragment has finished its first
        // setup.
        if (flag == -1&&isInit){
            bleListDg?.dismissAllowingStateLoss()
        }
        showPush()
            }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removing v_post first keeps a re-created menu from holding two copies of the item.
        menu.removeItem(R.id.v_post)
        inflater.inflate(R.menu.post_topic, menu)
        val item = menu.findItem(R.id.v_post)
        item?.title = getString(R.string.blueth)
        item?.setOnMenuItemClickListener {
            mContext?.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
            true
        }
    }

    // Returns true only when a profile reports STATE_CONNECTED and a proxy request was issued.
    // Otherwise it shows the not-connected greeting and returns false. The proxy result arrives
    // later, in the listener.
    private fun getConnectBt(): Boolean {
        // Below CREATED (INITIALIZED or DESTROYED) nothing is touched, including the cached device
        // list.
        if (!(lifecycle.currentState == Lifecycle.State.STARTED || lifecycle.currentState == Lifecycle.State.RESUMED || lifecycle.currentState == Lifecycle.State.CREATED)) return false
        // The device list is loaded once per fragment instance; later calls reuse prolsBean.
        if (prolsBean == null) {
            prolsBean = ProlsBean()
            var dataList = PreferenceUtil.getDataList(Constances.SP_Pro, Constances.SP_DeviceLs)
            if (dataList.size == 0) {
                // Seed the stored device list with the built-in defaults
                PreferenceUtil.put(Constances.SP_Pro, Constances.SP_DeviceLs, "{\"devices\":[{\"name\":\"Bluedio BS-6\",\"ble\":\"Bluedio BS-6\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"F2+\",\"ble\":\"Ble F2+\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"The brain\",\"ble\":\"Ble The brain\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"WisdomJoy\",\"ble\":\"Ble WisdomJoy\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"BS 6\",\"ble\":\"BS 6\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"HT4\",\"ble\":\"HT4\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"V2\",\"ble\":\"V2\",\"actions\":[\"Cloud\",\"Sleep\",\"Tap\",\"Light\",\"Hearing\"],\"category\":[\"Bluedio\"]},{\"name\":\"TMS\",\"ble\":\"Ble TMS\",\"actions\":[\"Cloud\",\"Language\",\"Sleep\",\"Tap\",\"Light\",\"Hearing\"],\"category\":[\"Bluedio\"]},{\"name\":\"T Monitor S\",\"ble\":\"Ble T Monitor S\",\"actions\":[\"Cloud\",\"Language\",\"Sleep\",\"Tap\",\"Light\",\"Hearing\"],\"category\":[\"Bluedio\"]},{\"name\":\"BS 6\",\"ble\":\"BS 6\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"Kite\",\"ble\":\"Kite\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"Concord\",\"ble\":\"Concord\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"Bluedio U2\",\"ble\":\"Bluedio U2\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"T6c\",\"ble\":\"T6c\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"U\",\"ble\":\"Ble U\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"NST\",\"ble\":\"Ble NST\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"U+\",\"ble\":\"Ble U+\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"U.\",\"ble\":\"U.\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"T Monitor\",\"ble\":\"T Monitor\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"TS-1\",\"ble\":\"TS-1\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"UNC2B-01\",\"ble\":\"UNC2B-01\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"Bluedio.\",\"ble\":\"Ble Bluedio.\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"JZYIQ-006\",\"ble\":\"Ble JZYIQ-006\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"LaoZi\",\"ble\":\"Ble LaoZi\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"H.\",\"ble\":\"Ble H.\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"T energy.\",\"ble\":\"Ble T energy.\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"Bluedio T.\",\"ble\":\"Ble Bluedio T.\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"Bluedio TS5\",\"ble\":\"Bluedio TS5\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"T Share\",\"ble\":\"T Share\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"T 5.\",\"ble\":\"Ble T 5.\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"T 5S.\",\"ble\":\"Ble T 5S.\",\"actions\":[\"Cloud\",\"Light\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"T Share 2\",\"ble\":\"Ble T Share 2\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"T6.\",\"ble\":\"Ble T6.\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"T6S\",\"ble\":\"Ble T6S\",\"actions\":[\"Cloud\",\"Light\",\"Language\",\"Hearing\"],\"category\":[\"Bluedio\"]},{\"name\":\"T7\",\"ble\":\"Ble T7\",\"actions\":[\"Cloud\",\"Light\",\"Tap\",\"Sleep\",\"ANC\",\"Language\",\"Hearing\"],\"category\":[\"Bluedio\"]},{\"name\":\"T7+\",\"ble\":\"Ble T7+\",\"actions\":[\"Cloud\",\"Light\",\"Tap\",\"Sleep\",\"ANC\",\"Language\",\"Hearing\",\"Step\"],\"category\":[\"Bluedio\"]},{\"name\":\"H2S\",\"ble\":\"Ble H2S\",\"actions\":[\"Cloud\",\"Light\",\"Tap\",\"Sleep\",\"Hearing\",\"Step\"],\"category\":[\"Bluedio\"]},{\"name\":\"T Elf s L\",\"ble\":\"Ble T Elf s L\",\"actions\":[\"Cloud\",\"Sleep\",\"Step\"],\"category\":[\"Bluedio\"]},{\"name\":\"T Elf s R\",\"ble\":\"Ble T Elf s R\",\"actions\":[\"Cloud\",\"Sleep\",\"Step\"],\"category\":[\"Bluedio\"]},{\"name\":\"FEMPERNA\",\"ble\":\"Ble FEMPERNA\",\"actions\":[\"Cloud\",\"Light\",\"Tap\",\"Sleep\",\"ANC\",\"Language\",\"Hearing\"],\"category\":[\"Bluedio\"]},{\"name\":\"V Monitor\",\"ble\":\"V Monitor\",\"actions\":[\"Cloud\",\"Light\",\"Tap\",\"Sleep\",\"ANC\",\"Hearing\"],\"category\":[\"Bluedio\"]},{\"name\":\"T DJ\",\"ble\":\"T DJ\",\"actions\":[\"Cloud\"],\"category\":[\"Bluedio\"]},{\"name\":\"T Talking\",\"ble\":\"Ble T Talking\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"DENNTWM\",\"ble\":\"Ble DENNTWM\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]},{\"name\":\"V sport\",\"ble\":\"V sport\",\"actions\":[\"ISSC\"],\"category\":[\"ISSC\"]},{\"name\":\"KS Headset\",\"ble\":\"Ble KS Headset\",\"actions\":[\"Cloud\",\"Language\"],\"category\":[\"Bluedio\"]}]}")
                // Re-read after seeding so prolsBean gets the list in the same parsed form as a
                // stored one.
                dataList = PreferenceUtil.getDataList(Constances.SP_Pro, Constances.SP_DeviceLs)
            }
            prolsBean?.setDevices(dataList)
        }
        // flag stays -1 unless one of the profiles reports a connected state
        flag = -1
        val a2dpState = mBtAdapter?.getProfileConnectionState(BluetoothProfile.A2DP)
        val headState = mBtAdapter?.getProfileConnectionState(BluetoothProfile.HEADSET)
        val connectState = mBtAdapter?.getProfileConnectionState(BluetoothProfile.HEALTH)
        // Precedence is A2DP, then HEADSET, then HEALTH. flag ends as -1 or the STATE_CONNECTED
        // constant, never the profile id.
        if (a2dpState != null && a2dpState == BluetoothProfile.STATE_CONNECTED) {
            flag = a2dpState
        } else if (headState != null && headState == BluetoothProfile.STATE_CONNECTED) {
            flag = headState
        } else if (connectState != null && connectState == BluetoothProfile.STATE_CONNECTED) flag = connectState
        LogUtil.e(TAG!!, "=========flag=$flag")

        // Any earlier proxy is closed before a new one is requested, so repeated calls do not
        // stack proxies.
        if (proxyBl != null) BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.A2DP, proxyBl)
        if (flag != -1) {
            // bt listener
            mBtAdapter?.getProfileProxy(mContext, object : BluetoothProfile.ServiceListener {

                // Runs asynchronously after getConnectBt has already returned true. Any profile
                // other than HEADSET is ignored.
                override fun onServiceConnected(i: Int, bluetoothProfile: BluetoothProfile) {
                    LogUtil.e(TAG!!, "$i==========connected===$flag")
                    if (i != BluetoothProfile.HEADSET) {
                        return
                    }
                    proxyBl = bluetoothProfile
                    // Only the first connected headset is used. An empty list leads to the
                    // not-connected greeting below.
                    mmDevice = bluetoothProfile.connectedDevices.firstOrNull()
                    proxyBl = null
                    val device = mmDevice
                    if (device != null) {
                        // If the activity is gone by the time the callback fires, no connection is
                        // started.
                        val activity = ac ?: return
                        if (usrLogin.isNotBlank()) {
                            binding.tvWelcome.text = getString(R.string.welcome) + "," + usrLogin + "  ,!\n" + getString(R.string.bluedio_conn)
                            BrConn.getInstance(activity).setConn(this@SmartVoiceFrg, device, usrLogin).apply {
                                mBtAdapter?.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothProfile)
                            }
                            // A signed-in user always goes down the SPP path, so the BLE connected
                            // flag is cleared.
                            BleConn.getInstance().isConn = false
                            BrConn.getInstance().isSpp = true
                        } else {
                            binding.tvWelcome.text =
                                    getString(R.string.welcome) + "," + getString(R.string.tourist) + "!\n" + getString(R.string.bluedio_conn)
                            BrConn.getInstance(activity).setConn(this@SmartVoiceFrg, device, "").apply {
                                mBtAdapter?.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothProfile)
                            }
                            // For a guest, isSpp is set only once BrConn already reports an SPP
                            // link.
                            if (BrConn.getInstance().isSppConn) {
                                binding.tvBleStau.text = getString(R.string.connected)

                                BrConn.getInstance().isSpp = true
                            }
                        }
                    } else {
                        binding.tvWelcome.text =
                                getString(R.string.welcome) + "," + getString(R.string.tourist) + "!\n" + getString(R.string.bluedio_conn_not)

                    }
                }

                override fun onServiceDisconnected(i: Int) {
                    if (i != BluetoothProfile.HEADSET) {
                        return
                    }
                    BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.HEADSET, proxyBl)
                    proxyBl = null
                }
            }, flag)
            // Once a profile is connected, the device picker is closed on the UI thread. It is
            // closed only while it is visible, this fragment is shown and setup has completed.
            ac?.runOnUiThread{
                // Dismissing outside STARTED/RESUMED could hit a saved state, so the block does
                // nothing then.
                if (!((lifecycle.currentState == Lifecycle.State.STARTED || lifecycle.currentState == Lifecycle.State.RESUMED))) return@runOnUiThread
                if (bleListDg != null) {
                    if (bleListDg?.isVisible!! && !isHidden && isInit)
                        bleListDg?.dismissAllowingStateLoss()
                }
            }
            return true
        }

        // From here on, no profile reported a connection.
        viewGone()

        msg = MyApp.getInstance().getString(R.string.bluedio_conn_not)

        // The greeting text is only touched while the fragment is started or resumed; in CREATED
        // the method returns false without updating the view.
        if (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED) return false
        msg = MyApp.getInstance().getString(R.string.bluedio_conn_not)

        binding.apply {
            if (usrLogin.isNotBlank())
                tvWelcome.text = MyApp.getInstance().getString(R.string.welcome) + "," + usrLogin + "!\n" + msg
            else
                tvWelcome.text = MyApp.getInstance().getString(R.string.welcome) + "," + MyApp.getInstance().getString(R.string.tourist) + "!\n" + msg
        }
        return false
    }

    private var authorizationManager: MyAuthorizationManager? = null

}
