package com.ralvero.bluedio.commanai.page

import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.alexa.AuthorizationCallback
import com.ralvero.bluedio.commanai.api.ConnectLsn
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
import com.ralvero.bluedio.commanai.blue.BleConn
import com.ralvero.bluedio.commanai.blue.BrConn
import com.ralvero.bluedio.commanai.dialog.BleListDg
import com.ralvero.bluedio.commanai.dialog.CloundLoginDialog
import com.ralvero.bluedio.commanai.dialog.HearSelectDialog
import com.ralvero.bluedio.commanai.dialog.LangSelectDialog
import com.ralvero.bluedio.commanai.dialog.MyDialogFragment
import com.ralvero.bluedio.commanai.sports.SportActivity
import com.ralvero.bluedio.commanai.util.NetWorkUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import com.ralvero.bluedio.commanai.util.SnackbarUtils

// This file is one part of the SmartVoiceFrg class. It holds the click handler that routes
// each control's tap to its switch, dialog, connection or navigation action.
// Members used here but declared in other parts:
//   val binding: FrgMainBinding
//   private fun showLanDg()
//   private fun showHearDg()
//   private fun stopAll(isPro: Boolean)
//   fun fastClick(): Boolean
//   fun stopListeningAlexa(z: Boolean, z1: Boolean)
//   private fun whichCloud(isPhone: Boolean)
//   private fun showCloudSeleDg()
//   fun pauseAlexa()
//   fun sendData(bytes: ByteArray, isFrame: Boolean): Boolean
//   private fun showBleDg()
//   fun conn2dev(device: BluetoothDevice)
class SmartVoiceFrg : MyBaseFrg(), View.OnClickListener, BrConn.ConnectImple, ConnectLsn,
    BleListDg.DevicesListFragmentListener, AuthorizationCallback, BleConn.Lsn, CloundLoginDialog.CloudLoginCallback,
    LangSelectDialog.LanSelCallback, HearSelectDialog.HearSelCallback {
    /**
     * This is the device that the mic button reconnects to when no link is up. While it is null,
     * that tap has no effect.
     */
    private var mmDevice: BluetoothDevice? = null
    /**
     * This starts at 100, and only the value -1 is checked in this handler.
     */
    private var flag = 100

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_push_url -> {
                // The URI comes straight from the displayed text. ACTION_VIEW throws
                // ActivityNotFoundException when nothing can handle it, and a null mContext skips
                // the launch.
                val uri: Uri = Uri.parse(binding.tvPushUrl.text.toString())
                val it = Intent(Intent.ACTION_VIEW, uri)
                mContext?.startActivity(it)
            }
            R.id.tv_lange->{showLanDg()}
            R.id.tv_hear->{showHearDg()}
            R.id.ln_ble_none, R.id.btn_ble_none -> {
                // This opens the system Bluetooth settings screen so the user can pair or enable
                // Bluetooth.
                ac?.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
            }
            R.id.tv_ble_stau -> {//重新连接
                // The list dialog opens only while the status text reads as disconnected. Any
                // other status text ignores the tap.
                if (binding.tvBleStau.text == getString(R.string.disconnect)) {
                    showBleDg()
                }
            }
            R.id.iv_mic -> {
                // With neither the classic SPP link nor BLE connected, this reconnects to the
                // remembered device. If no device has been stored, the tap does nothing.
                if (!BrConn.getInstance().isSppConn() && !BleConn.getInstance().isConn()) {
                    mmDevice?.let { conn2dev(it) }
                } else {
                    // At least one link is up, so the tap goes to the cloud handling with the
                    // phone flag set.
                    whichCloud(true)
                }
            }
            R.id.iv_intelle -> {
                // Without a network, a short snackbar is shown and the dialog is not opened.
                if (!NetWorkUtil.isNetworkConnected(mContext)) {
                    SnackbarUtils.Short(binding.root, getString(R.string.not_net))
                    return
                }
                // Each info dialog uses a distinct tag, so the dialogs are told apart when shown.
                showDialog(
                    MyDialogFragment.newInstance().also {
                        it.setContent(getString(R.string.ai_control))
                    },
                    "intelDialogFragment"
                )
            }
            R.id.ln_sport_bludio -> {
                // This defaults to false when no login flag is stored, so a fresh install goes to
                // the login page. The cast throws if the stored value is not a Boolean.
                var isLogin = PreferenceUtil.get(SP_USR, ISLOGIN, false) as Boolean
                if (isLogin) {

                    ac?.toFrg(SPORT_MAIN, from = SMARTF)

                } else {
                    ac?.toFrg(LOGIN, from = SMARTF)
                }
            }
            R.id.ln_sport -> {
                val it = Intent(activity, SportActivity::class.java)
                ac?.startActivity(it)
            }
            R.id.iv_inte_change -> {
                // The cloud selection dialog is also gated on network connectivity.
                if (!NetWorkUtil.isNetworkConnected(mContext)) {
                    SnackbarUtils.Short(binding.root, getString(R.string.not_net))
                    return
                }
                showCloudSeleDg()
            }
            R.id.swit_speech -> {
                // Android has already flipped the switch when onClick runs, so isChecked is the
                // new state the user asked for.
                val state = binding.switSpeech.isChecked
                // Both cloud controls are clickable only while the switch is on.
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
                // The preference is written before this read, so the frame carries the value just
                // stored. The open constant is only the fallback when nothing is stored, and the
                // cast throws if the stored value is not an Int.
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

                        // The send failed, so the clickability, the stored preference and the
                        // switch are all put back to their state before the tap. This keeps the
                        // UI, the preference and the device in agreement.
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
            R.id.swi_anc -> {
                val state = binding.swiAnc.isChecked
                // The ANC info icon is clickable only while ANC is switched on.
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
                // The ANC value goes through frameSendAnc as its eleventh argument. Every other
                // switch here uses frameSendSingle instead.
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

                    // On a failed send, the ANC icon, the preference and the switch return to the
                    // state they had before the tap.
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
            R.id.swi_sleep -> {
                val state = binding.swiSleep.isChecked
                // The sleep info icon is clickable only while the sleep switch is on.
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
                // In frameSendSingle, each switch has its own argument position. Light is first,
                // sleep second, tap third, cloud fifth, voice sixth and gesture seventh, and the
                // rest are passed as 0.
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

                    // On a failed send, the sleep icon, the preference and the switch are reverted
                    // to their previous state.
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
            R.id.swi_tap -> {
                val state = binding.swiTap.isChecked
                // The tap info icon is clickable only while the tap switch is on.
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

                    // On a failed send, the tap icon, the preference and the switch are reverted
                    // to their previous state.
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
            R.id.swi_voice -> {
                val state = binding.swiVoice.isChecked
                // The voice info icon is clickable only while the voice switch is on.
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

                    // On a failed send, the voice icon, the preference and the switch are reverted
                    // to their previous state.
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
            R.id.btn_volum_up -> {
                // The volume buttons ignore the send result because there is no UI state to roll
                // back.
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
            R.id.imb_stop -> {
                // Alexa listening is stopped first, then stopAll runs with false.
                stopListeningAlexa(false)
                stopAll(false)
            }

            R.id.img_ble_list -> {
                // Only a flag of -1 blocks the list; the initial 100 and any other value let it
                // open.
                if (flag == -1) {
                    SnackbarUtils.Short(binding.root, getString(R.string.bluedio_conn_not))
                    return
                }
                showBleDg()
            }
            R.id.swi_light -> {

                // This returns before the state is read, stored or sent, so a rapid repeat tap
                // changes neither the preference nor the device.
                if (fastClick()) {
                    SnackbarUtils.Short(binding.root, getString(R.string.audio_default))
                    return
                }
                val state = binding.swiLight.isChecked
                // The light info icon is clickable only while the light switch is on.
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
                // The light value is the first argument, the same position the volume buttons use
                // for volumeUp and volumeDown.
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

                    // On a failed send, the light icon, the preference and the switch are reverted
                    // to their previous state.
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
            R.id.swi_gesture -> {
                val state = binding.swiGesture.isChecked
                // The gesture info icon is clickable only while the gesture switch is on.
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

                    // On a failed send, the gesture icon, the preference and the switch are
                    // reverted to their previous state.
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

}
