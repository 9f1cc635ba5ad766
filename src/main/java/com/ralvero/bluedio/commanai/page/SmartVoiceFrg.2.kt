package com.ralvero.bluedio.commanai.page

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.Lifecycle
import com.google.gson.Gson
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.adapter.DevicesListAdapter
import com.ralvero.bluedio.commanai.alexa.AuthorizationCallback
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
import com.ralvero.bluedio.commanai.util.LogUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import android.view.View

// Smart voice page: handles hearing-mode and language selection, device picking and cloud login.
class SmartVoiceFrg : MyBaseFrg(), View.OnClickListener, BrConn.ConnectImple, ConnectLsn
    , BleListDg.DevicesListFragmentListener, AuthorizationCallback, BleConn.Lsn
, CloundLoginDialog.CloudLoginCallback,LangSelectDialog.LanSelCallback,HearSelectDialog.HearSelCallback
{
    private var bleListDg: BleListDg?=null
    private var mDevicesAdapter: DevicesListAdapter? = null
    private var mmDevice: BluetoothDevice? = null
    private var swiTime: Long = 0
    private var swiTimeHear: Long = 0
    private val mList = ArrayList<String>()
    private val mListHear = ArrayList<String>()
    private var hearSelectDialog: HearSelectDialog?=null
    private var langSelectDialog: LangSelectDialog?=null
    private var bottomSheetDialogFragment: CloundLoginDialog?=null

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


        // Reads back the stored language, falling back to enOpen when none is stored. The cast
        // throws if the stored value is not an Int.
        val mode= PreferenceUtil.get(Constances.SP_SWITCH, Constances.language, Constances.enOpen) as Int
        // The language mode goes in the ninth argument and every other field is zero, so this
        // frame carries only the language setting.
        val langBytes = BrConn.frameSendSingle(
            0,
            0,
            0,
            0, 0, 0, 0, 0,mode
            , 0
        )
        // The dialog is dismissed and the label updated only after a successful send. On failure
        // the dialog stays open and the label keeps its old text.
        if (sendData(langBytes, true)){
            langSelectDialog?.dismissAllowingStateLoss()

            // Records when the last language change was sent.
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



    override fun onHearClk(what: String?) {
        // A null selection is ignored, so nothing is stored or sent.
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


        // Reads back the stored hearing mode, falling back to hearNormal when none is stored. The
        // cast throws if the stored value is not an Int.
        val mode= PreferenceUtil.get(Constances.SP_SWITCH, Constances.hearing, Constances.hearNormal) as Int
        // The hearing mode goes in the tenth, last argument and all the others are zero, so this
        // frame carries only the hearing setting.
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
        // Only a successful send records the time, dismisses the dialog and shows the new mode.
        // The label is the hear_mode text, " : ", then the chosen item.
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

    // Devices whose names start with "v2" or "V Monitor" (case ignored) get a frameSend reply on
    // every status packet. Switch states are updated for every device.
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

    // Keeps the dialog's adapter for scan results, then starts discovery.
    override fun startScan(mDevicesListAdapter: DevicesListAdapter?) {
        mDevicesAdapter = mDevicesListAdapter
        findBT2(true)
    }

    // The chosen device is stored as Gson JSON under the "device" key of the "BluedioAlexa" store.
    override fun onItemClick(device: BluetoothDevice) {
        val deviceStr=  Gson().toJson(device)
        PreferenceUtil.put(StringBuilder().append("Bluedio").append("Alexa").toString(), "device",deviceStr)
        // Discovery is stopped before connecting, since an ongoing Bluetooth scan slows connection
        // setup.
        findBT2(false)
        conn2dev(device)
        // Allowing state loss avoids an exception if the fragment state was already saved when the
        // pick arrives.
        bleListDg?.dismissAllowingStateLoss()
    }

    override fun onSuccessCloudLogin(type: String) {
        // The callback is handled only while the lifecycle is CREATED, STARTED or RESUMED, so
        // binding is not touched before creation or after destruction.
        if (lifecycle.currentState == Lifecycle.State.STARTED || lifecycle.currentState == Lifecycle.State.RESUMED
            || lifecycle.currentState == Lifecycle.State.CREATED
        ) {
            LogUtil.e(TAG!!, "=======onSuccessCloudLogin==")
            binding.pbCloud.isIndeterminate = false
            // The login sheet is dismissed only while it is showing.
            if (bottomSheetDialogFragment!= null && bottomSheetDialogFragment?.isVisible == true )bottomSheetDialogFragment?.dismiss()
            // Any type other than Constances.alexa is treated as the duros cloud and takes the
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

    private fun showLanDg() {
        // The dialog is created once and reused, and its callback is set only at creation.
        if (langSelectDialog == null) {
            langSelectDialog = LangSelectDialog.newInstance()
            langSelectDialog?.setLanSelCallback(this)

        }
        // langSelectDialog is non-null here because it was created above when missing.
        showDialog(langSelectDialog!!, "langSelectDialog")
        // The item list is handed over on each show, so later changes to mList reach the dialog.
        langSelectDialog?.setItms(mList)
    }

    private fun showHearDg() {
        // The dialog is created once and reused, and its callback is set only at creation.
        if (hearSelectDialog == null) {
            hearSelectDialog = HearSelectDialog.newInstance()
            hearSelectDialog?.setHearSelectDialog(this)

        }
        showDialog(hearSelectDialog!!, "hearSelectDialog")
        // The item list is handed over on each show, so later changes to mListHear reach the
        // dialog.
        hearSelectDialog?.setItms(mListHear)
    }

}
