/*
 * Handles the Bluetooth profile proxy callback for the sport screen. When the proxy connects, it
 * stores the proxy on the fragment and warns the user if no devices are connected. Otherwise it
 * compares each connected device against the device list in the fragment's prolsBean. A matching
 * device that is bonded or bonding has its address saved to shared preferences and is handed to
 * the fragment's conn2dev when its entry has actions, after which the A2DP proxy is closed.
 */
package com.ralvero.bluedio.commanai.mySport

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import com.google.gson.Gson
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.util.LogUtil
import com.ralvero.bluedio.commanai.util.SnackbarUtils

class ConnectBtListener(private val fragment: SportMainFragment) :
    BluetoothProfile.ServiceListener {
    /**
     * Only logs; the fragment's proxyBl is left as it was.
     */
    override fun onServiceDisconnected(btType: Int) {
        LogUtil.e(
            fragment.TAG!!,
            "============onServiceDisconnectedgetProfileProxy====")
    }
    override fun onServiceConnected(
        profile: Int,proxy: BluetoothProfile?) {
        // A null proxy gives a null list, which takes the same warning path as an empty one.
        val mDevices: List<BluetoothDevice>? = proxy?.getConnectedDevices()
        // The proxy is stored on the fragment even when no device is connected.
        fragment.proxyBl = proxy
        if(mDevices==null|| mDevices.isEmpty()){
            // The snackbar is posted to the UI thread through the fragment's activity; if ac is
            // null, no warning is shown.
            fragment.ac?.runOnUiThread {
                SnackbarUtils.Long(
                    fragment.binding.getRoot(),
                    MyApp.instance.getString(R.string.err_reset_ble)
                )
            }
        }
        else{
            // Without prolsBean nothing is matched; once it is set, its devices list must be
            // non-null or the !! throws.
            if (fragment.prolsBean != null) {
                for (pad in mDevices) {
                    // Connected devices that report no name are skipped.
                    if (pad.name == null) continue
                    for (con in fragment.prolsBean!!.devices!!) {
                        LogUtil.e("====pad.address==", pad.address.replace(":", "") + "")
                        LogUtil.e("======", "===" + pad.address + "==========");
                        // A device matches by its name alone or by its name followed by the last four address digits
                        var filBl = pad.name
                                .trim() == con.name
                        // An entry without a name returns from the whole callback, so no later
                        // devices or entries are examined.
                        if (con.name == null) return
                        // Example: entry name "Bluedio T" and address "AA:BB:CC:DD:EE:FF" strip to
                        // "AABBCCDDEEFF", whose last four characters are "EEFF", so a device named
                        // "Bluedio TEEFF" matches.
                        if (pad.name
                                .trim() == con.name!!.trim() + pad.address.replace(
                                ":", ""
                            ).trim().subSequence(
                                pad.address.replace(":", "").trim().length - 4,
                                pad.address.replace(
                                    ":",
                                    ""
                                ).trim().length
                            )
                        ) {
                            filBl = true
                        }
                        // Short names of these models count as a match
                        if (con.name!!
                                .startsWith("Bluedio BS-6") && pad.name
                                .startsWith("Bluedio BS-6")
                        ) if (pad.name.length < 20) filBl = true
                        // Each model has its own length limit; for example, "Bluedio U2" alone (10
                        // characters) is under 18 and matches.
                        if (con.name!!
                                .startsWith("Bluedio U2") && pad.name
                                .startsWith("Bluedio U2")
                        ) if (pad.name.length < 18) filBl = true
                        if (con.name!!
                                .startsWith("T Share") && pad.name
                                .startsWith("T Share")
                        ) if (pad.name.length < 18) filBl = true
                        if (con.name!!
                                .startsWith("T Monitor") && pad.name
                                .startsWith("T Monitor")
                        ) if (pad.name.length < 16) filBl = true
                        if (con.name!!
                                .startsWith("Bluedio TS5") && pad.name
                                .startsWith("Bluedio TS5")
                        ) if (pad.name.length < 16) filBl = true
                        if (con.name!!
                                .startsWith("V2") && pad.name.startsWith("V2")
                        ) {
                            if (pad.name.length < 16) filBl = true
                        }
                        // The name match alone is not enough; the device's bondState must also
                        // equal one of these three constants.
                        if (filBl && (pad.bondState == BluetoothDevice.BOND_BONDED || pad.bondState == BluetoothProfile.STATE_CONNECTED
                                    || pad.bondState == BluetoothDevice.BOND_BONDING)
                        ) {
                            // Gson encodes the address as a JSON string literal with surrounding
                            // quotes, so readers of the "device" key must parse it as JSON.
                            val ds: String = Gson().toJson(pad.address)
                            val sp = MyApp.instance.getSharedPreferences(
                                "BluedioAlexa",
                                Activity.MODE_PRIVATE
                            )
                            val edit = sp.edit()
                            edit.putString("device", ds)
                            edit.apply()

                            if (con.actions != null) {
                                // conn2dev is called before mmDevice is set, and neither happens
                                // for an entry whose actions are null.
                                fragment.conn2dev(pad)
                                fragment.mmDevice = pad
                                for (act in con.actions!!) {
                                    when (act) {
                                        "Hearing" -> {}
                                        "Volume" -> {}
                                        "Language" -> {}
                                        "ANC" -> {}
                                        "Tap" -> {}
                                        "Card" -> {}
                                        "ISSC" -> {}
                                        "Step" -> {}
                                        "Cloud" -> {}
                                        "Light" -> {}
                                        "Sleep" -> {}
                                        "Voice" -> {}
                                        "Gesture" -> {}
                                    }
                                }
                            }
                            // The A2DP proxy is closed on the first match, while proxyBl on the
                            // fragment still refers to it.
                            BluetoothAdapter.getDefaultAdapter()
                                .closeProfileProxy(BluetoothProfile.A2DP, proxy)

                            // This leaves only the loop over configured entries; the outer loop
                            // goes on to the next connected device.
                            break;
                        }
                    }
                }
            }
        }

    }

}
