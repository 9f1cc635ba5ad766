/*
 * Maps two broadcast actions onto ConnectLsn calls: adapter power changes and connection state
 * changes. Intermediate states such as turning on, turning off or connecting call nothing.
 */
package com.ralvero.bluedio.commanai.receiver

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.ralvero.bluedio.commanai.api.ConnectLsn
import com.ralvero.bluedio.commanai.base.Constances

/**
 * Passes Bluetooth adapter and connection changes to the page that registered it: a headset link
 * coming up gives findDevice and connectState, a link or the adapter going down gives disConnect,
 * the adapter coming on gives connect.
 */
class BleRecevier(private val lsn: ConnectLsn) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            BluetoothAdapter.ACTION_STATE_CHANGED -> {
                // ERROR is the default when the extra is missing; it matches neither branch, so
                // nothing happens.
                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    BluetoothAdapter.STATE_ON -> lsn.connect()
                    BluetoothAdapter.STATE_OFF -> lsn.disConnect()
                }
            }
            Constances.ACTION_CONNECTION_STATE_CHANGED -> {
                // A missing extra counts as disconnected and so leads to disConnect.
                val state = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_CONNECTION_STATE,
                    BluetoothAdapter.STATE_DISCONNECTED
                )
                if (state == BluetoothAdapter.STATE_CONNECTED) {
                    val device: BluetoothDevice? =
                        intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                    // findDevice runs before connectState and is skipped when the intent carries
                    // no device; connectState runs either way.
                    if (device != null) {
                        lsn.findDevice(device)
                    }
                    lsn.connectState()
                } else if (state == BluetoothAdapter.STATE_DISCONNECTED) {
                    lsn.disConnect()
                }
            }
        }
    }
}
