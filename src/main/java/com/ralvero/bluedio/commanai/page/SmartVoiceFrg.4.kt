package com.ralvero.bluedio.commanai.page

import android.bluetooth.BluetoothDevice
import android.view.View
import androidx.lifecycle.Lifecycle
import com.ralvero.bluedio.commanai.R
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
import kotlin.collections.copyOfRange

/**
 * Fragment for the device's switch, language and hearing settings. It also receives Bluetooth
 * connection, device list, authorization and dialog selection callbacks.
 */
class SmartVoiceFrg : MyBaseFrg(), View.OnClickListener, BrConn.ConnectImple, ConnectLsn,
    BleListDg.DevicesListFragmentListener, AuthorizationCallback, BleConn.Lsn,
    CloundLoginDialog.CloudLoginCallback, LangSelectDialog.LanSelCallback,HearSelectDialog.HearSelCallback {

    /**
     * The name of this device is matched against a prefix to stop packet handling at positions 1,
     * 2 and 5.
     */
    var mmDevice: BluetoothDevice? = null

    companion object {
        fun newInstance(): SmartVoiceFrg {
            return SmartVoiceFrg()
        }
    }

    /**
     * Applies the switch states reported by the device on the UI thread.
     * A packet that does not start with 0xAA must carry the expected 9-byte header,
     * which is stripped; each following byte position then updates one setting.
     */
    private fun changeSwitStau(bytesArr: ByteArray) {
       // A local var because the framed header is stripped by reassignment inside the lambda.
       var bytes = bytesArr
        // With ac null the packet is dropped; all parsing and UI updates run inside this block on
        // the UI thread.
        ac?.runOnUiThread {
            // Packets that arrive while the fragment is not STARTED or RESUMED are dropped, not
            // queued, so the UI shows only the next packet received while visible.
            if (lifecycle!!.currentState != Lifecycle.State.STARTED && lifecycle!!.currentState != Lifecycle.State.RESUMED) {
                return@runOnUiThread
            }

            // A packet starting with 0xAA is used as is, so index 0 is the 0xAA byte itself and
            // fields start at index 1, as they do after stripping.
            if (bytes!![0].toInt() and 255 != 170) {
                if (bytes!!.size < 9) {
                    return@runOnUiThread
                }
                // Only bytes 0-7 are compared; byte 8 is accepted with any value and stripped
                // along with the rest.
                if (bytes!![0].toInt() and 255 != 255 || bytes!![1].toInt() and 255 != 1 || bytes!![2].toInt() and 255 != 0 || bytes!![3].toInt() and 255 != 15 || bytes!![4].toInt() and 255 != 0 || bytes!![5].toInt() and 255 != 10 || bytes!![6].toInt() and 255 != 64 || bytes!![7].toInt() and 255 != 3) {
                    return@runOnUiThread
                }
                // After stripping, index 0 is original byte 9 and field 1 is original byte 10. A
                // 12-byte framed packet leaves 3 bytes, so only positions 1 and 2 are applied.
                bytes = bytes!!.copyOfRange(9, bytes!!.size)
            }
            LogUtil.e(TAG!!, "==========readData===" + LogUtil.getStringFromBytes(bytes!!))
            // One timestamp serves the whole packet, so positions 9 and 11 measure their 5000 ms
            // windows from the same instant.
            val cur = System.currentTimeMillis()
            // Positions are handled in ascending order. Position 9 therefore reads mList before
            // position 10 of the same packet has added to it, so mList reflects only earlier
            // packets at that point.
            for ((i, b) in bytes!!.withIndex()) {
                // Index 0 is never applied, and positions above 12 are ignored.
                when (i) {
                    1 -> {
                        // This return ends the whole runOnUiThread block, not just this position.
                        // For a device named with this prefix, no later position of the packet is
                        // applied.
                        if(mmDevice!=null&&mmDevice!!.name.startsWith("ΩMS NECK+")){
                            return@runOnUiThread
                        }
                        // The light switch is updated only when fastClick() returns false. A null
                        // result also skips it.
                        fastClick()?.apply {
                            if (!this) {
                                // resetSwit receives the size after any header strip, not the
                                // received size.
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
                        // Language state from the device is ignored for 5000 ms after swiTime, so
                        // a fresh local choice is not overwritten by an older report.
                        if (cur - swiTime > 5000) {//大于5秒
                            when (b.toInt() and 255) {
                                144 -> {
                                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.language, Constances.zhOpen)
                                    binding.lnLange.visibility = View.VISIBLE
                                    // A size above 12 means position 12 is present. With a
                                    // non-empty mList the label is always set; otherwise it is set
                                    // only when posSpin is not this language's index.
                                    if (bytes!!.size > 12 && mList.isNotEmpty()) {
                                        binding.tvLange.text = MyApp.instance.getString(R.string.chinese)
                                    } else if (posSpin != 0) {
                                        binding.tvLange.text = MyApp.instance.getString(R.string.chinese)
                                    }
                                }
                                145 -> {
                                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.language, Constances.enOpen)
                                    binding.lnLange.visibility = View.VISIBLE
                                    if (bytes!!.size > 12 && mList.isNotEmpty()) {
                                        binding.tvLange.text = MyApp.instance.getString(R.string.english)
                                    } else if (posSpin != 1) {
                                        binding.tvLange.text = MyApp.instance.getString(R.string.english)
                                    }
                                }
                                148 -> {
                                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.language, Constances.russOpen)
                                    binding.lnLange.visibility = View.VISIBLE
                                    // Russian has no posSpin fallback, so a short packet or an
                                    // empty mList leaves tvLange unchanged.
                                    if (bytes!!.size > 12 && mList.isNotEmpty()) {
                                        binding.tvLange.text = MyApp.instance.getString(R.string.russian)
                                    }
                                }
                                147 -> {
                                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.language, Constances.franOpen)
                                    binding.lnLange.visibility = View.VISIBLE
                                    if (bytes!!.size > 12 && mList.isNotEmpty()) {
                                        binding.tvLange.text = MyApp.instance.getString(R.string.fran_ais)
                                    }else if (posSpin != 3) {
                                        binding.tvLange.text = MyApp.instance.getString(R.string.fran_ais)
                                    }
                                }
                                146 -> {
                                    PreferenceUtil.put(Constances.SP_SWITCH, Constances.language, Constances.spaniOpen)
                                    binding.lnLange.visibility = View.VISIBLE
                                    if (bytes!!.size > 12 && mList.isNotEmpty()) {
                                        binding.tvLange.text = MyApp.instance.getString(R.string.el_espa_ol)
                                    }else if (posSpin != 2) {
                                        binding.tvLange.text = MyApp.instance.getString(R.string.el_espa_ol)
                                    }
                                }
                                // Zero hides the language row only in packets longer than 12
                                // bytes. Values other than 0 and 144-148 change nothing.
                                0 -> {
                                    if (bytes!!.size > 12) {
                                        binding.lnLange.visibility = View.GONE
                                    }
                                }
                            }
                        }
                    }
                    // Languages are only added here, never removed, so mList keeps every language
                    // reported since it was last cleared. For example, 0x13 (bits 0, 1 and 4) adds
                    // Chinese, English and Russian, in that order if none were present.
                    10 -> {//语言支持,自带该位置
                        val send = b.toInt() and 255
                        if (send != 0) {
                            // Only bits 0-4 map to languages; bits 5-8 are read but ignored.
                            for (j in 0..8) {
                                val status = (send ushr j) and 1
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
                        val send = b.toInt() and 255
                        // The whole position, support bits included, is ignored unless more than
                        // 5000 ms have passed since swiTimeHear. Bits 0-3 sync the supported-mode
                        // list: a set bit adds the mode, a clear bit removes it. Bits 4-7 mark the
                        // current mode and only ever add. A value masked to 0-255 never has bit 8
                        // set, so j = 8 does nothing.
                        if (send != 0&&cur - swiTimeHear>5000) {
                            for (j in 0..8) {
                                val status = send ushr j and 1
                                when (j) {
                                    // Clear bits in 0-3 remove the mode, so a packet with bit 0
                                    // clear drops "normal" from the list.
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
                                    // Bits 0-3 run first, so with bit 0 clear and bit 4 set,
                                    // "normal" is removed and then appended again at the end of
                                    // mListHear. If several of bits 4-7 are set, each stores its
                                    // mode in turn and the highest bit wins; e.g. 0x30 stores
                                    // hearNormal, then hearProtect.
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
                                            // mListHear[posSpinHear] is read after the add above,
                                            // and tvHear is rewritten only when the entry at
                                            // posSpinHear differs from this mode.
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

}
