/*
 * Reacts to a Bluetooth profile proxy becoming ready by finding which connected devices match the
 * device entries held by the SmartVoiceFrg it was built with, then filling in that fragment's
 * screen. onServiceConnected stores the proxy on the fragment and checks each named connected
 * device against each entry in frg.prolsBean.devices. For a bonded or bonding match it greets the
 * user, saves the address, usually starts a connection through conn2dev, and reveals the control
 * rows named in the entry's actions list. Row states come back from PreferenceUtil under
 * Constances.SP_SWITCH. With no connected devices, the fragment shows its no-device view instead.
 */
package com.ralvero.bluedio.commanai.page

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.view.View

import androidx.lifecycle.Lifecycle

import cn.jiguang.analytics.android.api.CountEvent
import cn.jiguang.analytics.android.api.JAnalyticsInterface

import com.google.gson.Gson
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.util.CommUtil
import com.ralvero.bluedio.commanai.util.LogUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil

/**
 * Holds no state of its own. Every result is written into frg's fields, its binding views and
 * shared preferences, so it must be given the fragment whose screen it should update.
 */
internal class ConnectBtServiceListener(val frg: SmartVoiceFrg) : BluetoothProfile.ServiceListener {

    /**
     * Only logs. proxyBl on the fragment keeps whatever proxy was last stored.
     */
    override fun onServiceDisconnected(profile: Int) {
        // frg.TAG is asserted non-null here and in onServiceConnected, so a null TAG throws
        // instead of logging.
        LogUtil.e(frg.TAG!!, "============onServiceDisconnectedgetProfileProxy====")
    }

    /**
     * bluetoothProfile may be null. In that case devices is null, proxyBl is set to null, and only
     * the no-device branch at the end runs.
     */
    override fun onServiceConnected(profile: Int, bluetoothProfile: BluetoothProfile?) {
        val devices = bluetoothProfile?.connectedDevices
        LogUtil.e(frg.TAG!!, "============onServiceConnectedgetProfileProxy====" + devices)
        // Set before any matching, so proxyBl is updated even when no device matches or the
        // callback returns early.
        frg.proxyBl = bluetoothProfile
        if (devices != null && devices.size > 0) {
            // If prolsBean is null, the inner it?.let skips all the work, so no row is shown and
            // the proxy is not closed.
            frg.prolsBean.let {
                for (device in devices) {
                    // Unnamed devices cannot be compared and are skipped. Everything below relies
                    // on device.name being non-null.
                    if (device.name == null) continue
                    it?.let {
                        // The entry list is asserted non-null, and so is each pad.name below, so
                        // an entry without a name throws.
                        for (pad in it.devices!!) {
                            LogUtil.e("====pad.address==",""+device.address.replace(":", ""))

                            LogUtil.e("======","==="+device.address+"==========")

                            // A device matches on its exact name, or on the name followed by the last 4 hex digits of its address
                            var isMe = device.name.trim() == pad.name
                            val address = device.address.replace(":", "").trim()
                            // Example: address 00:11:22:33:AB:CD becomes 00112233ABCD, whose last
                            // four characters are ABCD, so an entry named Bluedio X matches a
                            // device named Bluedio XABCD.
                            if (device.name.trim() == (pad.name!!.trim() + address.subSequence(
                                    address.length - 4,
                                    address.length
                                ))
                            ) {
                                isMe = true
                            }

                            // Only the first prefix that the entry name starts with is tried. The
                            // device name then needs the same prefix and must stay under that
                            // prefix's length cap. Example: Bluedio BS-6 is 12 characters, so the
                            // device name may add at most 7 more, since 19 is the longest length
                            // under 20.
                            if(pad.name!!.startsWith("Bluedio BS-6")){
                                // Length is counted on the untrimmed device name, so trailing
                                // spaces count toward the cap.
                                if(device.name.startsWith("Bluedio BS-6") && device.name.length<20){
                                    isMe=true
                                }
                            }else if(pad.name!!.startsWith("Bluedio U2")){
                                // U2 and T Share names must be under 18 characters. T Monitor, TS5
                                // and V2 names must be under 16.
                                if(device.name.startsWith("Bluedio U2") && device.name.length<18){
                                    isMe=true
                                }
                            }else if(pad.name!!.startsWith("T Share")){
                                if(device.name.startsWith("T Share") && device.name.length<18){
                                    isMe=true
                                }
                            }else if(pad.name!!.startsWith("T Monitor")){
                                if(device.name.startsWith("T Monitor") && device.name.length<16){
                                    isMe=true
                                }
                            }else if(pad.name!!.startsWith("Bluedio TS5")){
                                if(device.name.startsWith("Bluedio TS5") && device.name.length<16){
                                    isMe=true
                                }
                            }else if(pad.name!!.startsWith("V2")){
                                // Example: V2 is 2 characters, so any device name starting with V2
                                // and up to 15 characters long counts as a match.
                                if(device.name.startsWith("V2") && device.name.length<16){
                                    isMe=true
                                }
                            }

                            // A match does not end the search by itself. Only a match that also
                            // passes the bond check reaches the break below.
                            if (isMe) {
                                // Work continues only in the CREATED, STARTED or RESUMED state. In
                                // any other state, the return leaves the whole callback, skipping
                                // every remaining device and entry.
                                if (frg.lifecycle.currentState != Lifecycle.State.STARTED
                                    && frg.getLifecycle().currentState != Lifecycle.State.RESUMED
                                    && frg.getLifecycle()
                                        .getCurrentState() != Lifecycle.State.CREATED
                                ) {
                                    return
                                }

                                // Bonded and bonding devices are accepted. For any other bond
                                // state the match is ignored and the next entry is tried.
                                if (device.bondState == 2 || device.bondState == BluetoothDevice.BOND_BONDED || device.bondState == BluetoothDevice.BOND_BONDING) {
                                    // checkPermissions runs for every accepted match, before the
                                    // screen is touched.
                                    frg.checkPermissions()

                                    // When getSystemLocale returns cn, the message uses the
                                    // localized func_use_pro prefix. Any other locale builds the
                                    // text from the device name plus a fixed English suffix.
                                    if(CommUtil.getSystemLocale()=="cn"){
                                        frg.msg =
                                           MyApp.instance.applicationContext.getString(R.string.func_use_pro) + " " + device.name + "!"
                                    }else{
                                        frg.msg =
                                            device.name + " includes"

                                    }

                                    // A null or blank usrLogin falls back to the tourist string,
                                    // so the welcome line is always filled for an accepted device.
                                    if(!frg.usrLogin.isNullOrBlank()){
                                        frg.binding.tvWelcome.text= MyApp.instance.getString(R.string.welcome)+","+frg.usrLogin+"!"
                                    }else{
                                        frg.binding.tvWelcome.text= MyApp.instance.getString(R.string.welcome)+","+MyApp.instance.getString(R.string.tourist)+"!"
                                    }

                                    // Shows tvFun and hides lnBleNone, the reverse of what the
                                    // no-device branch does.
                                    frg.binding.tvFun.visibility = View.VISIBLE

                                    frg.binding.tvFun.text = frg.msg
                                    frg.binding.lnBleNone.visibility = View.GONE

                                    val gson = Gson()
                                    // Gson turns the address string into a quoted JSON string, so
                                    // whoever reads the stored value back must parse it as JSON
                                    // rather than use it raw.
                                    val str = gson.toJson(device.address)
                                    // The matched device's address is stored as JSON under "device", and
                                    // each later match overwrites it. apply() writes in the
                                    // background.
                                    val sp = MyApp.instance.getSharedPreferences(
                                        "BluedioAlexa",
                                        Context.MODE_PRIVATE
                                    )
                                    val edit = sp.edit()
                                    edit.putString("device", str)
                                    edit.apply()
                                    // pad.actions decides both whether the device gets full
                                    // support here and which control rows appear.
                                    val backListData = pad.actions
                                    // Without an actions list, the screen only shows the unfortu
                                    // message. conn2dev, the analytics event, mmDevice and all
                                    // action rows are skipped, but the address is already saved
                                    // and the proxy still closes.
                                    if (null == backListData) {
                                        frg.msg =
                                            frg.getString(com.ralvero.bluedio.commanai.R.string.unfortu) + "! " + device.name + "!"+frg.getString(R.string.becaupwbs)+" "
                                        frg.binding.tvFun.text = frg.msg
                                    } else {
                                        // Devices whose name begins with V sport are still
                                        // counted, recorded in mmDevice and given their rows, but
                                        // conn2dev is not called for them.
                                        if (!device.name.startsWith("V sport")) {
                                            frg.conn2dev(device)
                                        }
                                        // One device_connect count event, keyed by device name, is
                                        // sent per accepted match that has actions. Several
                                        // matching connected devices send several events.
                                        val event = CountEvent("device_connect")
                                        event.addKeyValue(
                                            "device",
                                            "" + device.name
                                        )
                                        JAnalyticsInterface.onEvent(frg.mContext, event)
                                        // Overwritten by each accepted match with actions, so
                                        // after the loop it holds the last such device.
                                        frg.mmDevice = device

                                        // Each known action name reveals its row, and unknown
                                        // names are ignored. Apart from the two sport rows, these
                                        // branches only make rows visible, so rows shown for an
                                        // earlier match stay shown.
                                        for (action in backListData) {
                                            if (action == "ANC") {
                                                frg.binding.lnAnc.visibility = View.VISIBLE
                                                // Each switch is read from the Constances.SP_SWITCH
                                                // store under its own key. The open value is the
                                                // default when nothing has been saved.
                                                val storedState = PreferenceUtil.get(
                                                    Constances.SP_SWITCH,
                                                    Constances.ANCFF,
                                                    Constances.ancFFOpen
                                                )
                                                val isOn: Boolean
                                                // Only the stored close value turns the switch off.
                                                // The open value, the missing-key default and any
                                                // unrecognised value all leave it on.
                                                isOn = if (storedState == Constances.ancFFOpen) {
                                                    true;
                                                } else if (storedState == Constances.ancFFClose) {
                                                    false;
                                                } else {
                                                    true;
                                                }
                                                frg.binding.swiAnc.isChecked = isOn

                                            } else if (action == "Tap") {
                                                frg.binding.lnTap.visibility = View.VISIBLE

                                                val storedState = PreferenceUtil.get(
                                                    Constances.SP_SWITCH,
                                                    Constances.tap,
                                                    Constances.tapOpen
                                                )
                                                val isOn: Boolean
                                                // Same rule as ANC: only tapClose unchecks the
                                                // switch, and every other stored value checks it.
                                                isOn = if (storedState == Constances.tapOpen) {
                                                    true;
                                                } else if (storedState == Constances.tapClose) {
                                                    false;
                                                } else {
                                                    true;
                                                }

                                                frg.binding.swiTap.isChecked = isOn

                                            } else if (action == "Light") {
                                                frg.binding.lnLight.visibility = View.VISIBLE

                                                val storedState = PreferenceUtil.get(
                                                    Constances.SP_SWITCH,
                                                    Constances.light,
                                                    Constances.lightOpen
                                                )
                                                val isOn: Boolean
                                                // Only lightClose unchecks the switch. Anything
                                                // else, including a value written under another
                                                // meaning, shows it on.
                                                isOn = if (storedState == Constances.lightOpen) {
                                                    true;
                                                } else if (storedState == Constances.lightClose) {
                                                    false;
                                                } else {
                                                    true;
                                                }

                                                frg.binding.swiLight.isChecked = isOn

                                            } else if (action == "Voice") {
                                                frg.binding.lnVoice.visibility = View.VISIBLE

                                                val storedState = PreferenceUtil.get(
                                                    Constances.SP_SWITCH,
                                                    Constances.voice,
                                                    Constances.voiceOpen
                                                )
                                                val isOn: Boolean
                                                // Only voiceClose unchecks the switch, and the open
                                                // default keeps it on when the key is absent.
                                                isOn = if (storedState == Constances.voiceOpen) {
                                                    true;
                                                } else if (storedState == Constances.voiceClose) {
                                                    false;
                                                } else {
                                                    true;
                                                }

                                                frg.binding.swiVoice.isChecked = isOn

                                            } else if (action == "Gesture") {
                                                frg.binding.lnGesture.visibility = View.VISIBLE

                                                val storedState = PreferenceUtil.get(
                                                    Constances.SP_SWITCH,
                                                    Constances.gestures,
                                                    Constances.gestureOpen
                                                )
                                                val isOn: Boolean
                                                // Only gestureClose unchecks the switch. Any other
                                                // stored value shows it on.
                                                isOn = if (storedState == Constances.gestureOpen) {
                                                    true;
                                                } else if (storedState == Constances.gestureClose) {
                                                    false;
                                                } else {
                                                    true;
                                                }

                                                frg.binding.swiGesture.isChecked = isOn

                                            } else if (action == "Sleep") {
                                                frg.binding.lnSleep.visibility = View.VISIBLE

                                                val storedState = PreferenceUtil.get(
                                                    Constances.SP_SWITCH,
                                                    Constances.sleep,
                                                    Constances.sleepOpen
                                                )
                                                val isOn: Boolean
                                                // Only sleepClose unchecks the switch. Missing or
                                                // unknown values show it on.
                                                isOn = if (storedState == Constances.sleepOpen) {
                                                    true;
                                                } else if (storedState == Constances.sleepClose) {
                                                    false;
                                                } else {
                                                    true;
                                                }

                                                frg.binding.swiSleep.isChecked = isOn

                                            } else if (action == "Volume") {
                                                // Volume has no stored state and no label. It only
                                                // shows the down and up buttons.
                                                frg.binding.btnVolumDown.visibility = View.VISIBLE
                                                frg.binding.btnVolumUp.visibility = View.VISIBLE
                                            } else if (action == "Hearing") {
                                                frg.binding.lnHear.visibility = View.VISIBLE
                                                val state = PreferenceUtil.get(
                                                    Constances.SP_SWITCH,
                                                    Constances.hearing,
                                                    Constances.hearNormal
                                                )
                                                // The label starts as normal, so a stored value
                                                // matching none of the four modes still shows the
                                                // normal label.
                                                var languageLabel = frg.getString(R.string.normal)
                                                if (state == Constances.hearNormal) {
                                                    languageLabel = frg.getString(R.string.normal)

                                                } else if (state == Constances.hearViolent) {
                                                    languageLabel = frg.getString(R.string.violent)
                                                } else if (state == Constances.hearChild) {
                                                    languageLabel = frg.getString(R.string.child)
                                                } else if (state == Constances.hearProtect) {
                                                    languageLabel = frg.getString(R.string.protect)
                                                }
                                                // Example: a stored hearChild value produces the
                                                // hear_mode string, then " : ", then the child
                                                // string.
                                                frg.binding.tvHear.text= MyApp.instance.getString(R.string.hear_mode)+ " : " + languageLabel
                                            } else if (action == "Cloud") {
                                                // Cloud has no stored state. It only reveals its
                                                // row, the top layout and the cloud warning
                                                // together.
                                                frg.binding.lnIntell.visibility = View.VISIBLE;
                                                frg.binding.topLinearLayout.visibility = View.VISIBLE
                                                frg.binding.tvCloudWarn.visibility = View.VISIBLE
                                            } else if (action == "Step") {
                                                // Step and ISSC each show one sport row and hide the
                                                // other, so when both appear in the actions list,
                                                // the later one decides which row stays visible.
                                                frg.binding.lnSport.visibility = View.GONE
                                                frg.binding.lnSportBludio.visibility = View.VISIBLE
                                            } else if (action == "ISSC") {
                                                frg.binding.lnSport.visibility = View.VISIBLE
                                                frg.binding.lnSportBludio.visibility = View.GONE
                                            } else if (action == "Card") {
                                                frg.binding.lnCard.visibility = View.VISIBLE
                                            } else if (action == "Language") {
                                                frg.binding.lnLange.visibility = View.VISIBLE
                                                // English is both the missing-key default and the
                                                // label kept for any stored value outside the five
                                                // known languages.
                                                var languageLabel = frg.getString(R.string.english)
                                                val state = PreferenceUtil.get(
                                                    Constances.SP_SWITCH,
                                                    Constances.language,
                                                    Constances.enOpen
                                                )
                                                if (state == Constances.enOpen) {
                                                    languageLabel = frg.getString(R.string.english)
                                                } else if (state == Constances.zhOpen) {
                                                    languageLabel = frg.getString(R.string.chinese)
                                                } else if (state == Constances.spaniOpen) {
                                                    languageLabel = frg.getString(R.string.el_espa_ol)
                                                } else if (state == Constances.franOpen) {
                                                    languageLabel = frg.getString(R.string.fran_ais)
                                                } else if (state == Constances.russOpen) {
                                                    languageLabel = frg.getString(R.string.russian)
                                                }

                                                frg.binding.tvLange.text = languageLabel

                                            }
                                        }
                                    }
                                    // One matching device is enough, so the proxy is released
                                    BluetoothAdapter.getDefaultAdapter().closeProfileProxy(
                                        2,
                                        bluetoothProfile
                                    )
                                    // Leaves only the entry loop. The outer loop still checks the
                                    // remaining connected devices, so a second matching device
                                    // repeats the screen updates and overwrites the saved address
                                    // and mmDevice.
                                    break

                                }
                            }

                        }
                    }
                }

            }
        } else {
            // Runs when the proxy is null or reports no connected devices. The update is posted
            // through frg.ac, so nothing changes on screen if ac is null.
            frg.ac?.runOnUiThread {
                frg.binding.lnBleNone.visibility = View.VISIBLE
                frg.binding.tvFun.visibility = View.GONE
            }
        }
    }
}
