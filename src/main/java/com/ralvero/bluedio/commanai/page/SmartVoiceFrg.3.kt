package com.ralvero.bluedio.commanai.page

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.alexa.AuthorizationCallback
import com.ralvero.bluedio.commanai.api.ConnectLsn
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.blue.BleConn
import com.ralvero.bluedio.commanai.blue.BrConn
import com.ralvero.bluedio.commanai.dialog.BleListDg
import com.ralvero.bluedio.commanai.dialog.CloundLoginDialog
import com.ralvero.bluedio.commanai.dialog.HearSelectDialog
import com.ralvero.bluedio.commanai.dialog.LangSelectDialog
import com.ralvero.bluedio.commanai.util.LogUtil

class SmartVoiceFrg : MyBaseFrg() ,View.OnClickListener,BrConn.ConnectImple,
    ConnectLsn, //音频
    BleListDg.DevicesListFragmentListener, //ble设备list的列表,
    AuthorizationCallback, //亚马逊sdk的授权
    BleConn.Lsn , //ble的消息监听
    CloundLoginDialog.CloudLoginCallback, // "语音助手登录" 的回调函数
    LangSelectDialog.LanSelCallback, // "选择语言" 的回调函数
    HearSelectDialog.HearSelCallback
{

    private var bleListDg: BleListDg? = null
    private var isInit = false
    val mList = ArrayList<String>()
    val mListHear = ArrayList<String>()


    ///////////////////////////////////////////////////////////////////ble的监听///////////////////////////////////////////
    override fun gattSuccess() {
        // 只有界面处于前台时才处理
        if (lifecycle.currentState != Lifecycle.State.STARTED
            && lifecycle.currentState != Lifecycle.State.RESUMED
        ) {
            // Returning here also skips readBleData below, so BLE notifications are subscribed
            // only while this screen is started or resumed.
            return
        }
        getAc()?.runOnUiThread {
            binding.tvBleStau.text = getString(R.string.connected)
            LogUtil.e(TAG!!, "=============gattSuccess==")
            // dismissAllowingStateLoss is used because this runs from a BLE callback that may
            // arrive after the fragment state was saved.
            if (bleListDg != null && bleListDg!!.isVisible && isInit()) {
                bleListDg?.dismissAllowingStateLoss()
            }
        }
        //连接的同时,开启读取ble数据的权限（订阅蓝牙的通知）
        BleConn.getInstance().readBleData()
    }

    // Shows or hides one feature switch and its button group from a chip state code. Codes ending
    // in 0 count as BLE, codes ending in 1 as TWS, and any other code gives null.
    private fun resetSwit(
        片状态: Int,
        switchCompat: SwitchCompat?,
        buttons: ConstraintLayout?,
        transsize: Int
    ) {
        if(switchCompat==null||buttons==null) return
        // The switch is kept at !fdzt, so 0x10 (BLE) leaves it unchecked and 0x11 (TWS) checks it.
        var fdzt = when (片状态) {
            0x10,0x20,0x30,0x40,0x50,0x60,0x70,0x80,0xA0-> {//ble蓝牙
                true
            }

            0x11,0x21,0x31,0x41,0x51,0x61,0x71,0x81,0xA1->{//TWS
                false
            }

            else -> {null}
        }
        if (fdzt != null) {
            binding.lnBleNone.visibility = View.GONE //主页
            // switSpeech opens the whole voice panel rather than only its own switch and buttons.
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
            if(switchCompat.isChecked!=!fdzt){
                switchCompat.isChecked=!fdzt//目的是去触发了listener
            }
        }else {
            //状态不对的话,直接隐藏
            if (transsize > 12) {
                // For an unknown code, views are hidden only when transsize is over 12; with 12 or
                // less they stay as they are.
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


    companion object {
    }
}
