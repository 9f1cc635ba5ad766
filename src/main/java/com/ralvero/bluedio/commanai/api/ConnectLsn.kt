/*
 * Callback contract reporting a found Bluetooth device and connection events.
 */
package com.ralvero.bluedio.commanai.api

import android.bluetooth.BluetoothDevice

interface ConnectLsn {
    fun findDevice(device: BluetoothDevice)
    fun connectState()
    fun connect()
    fun disConnect()
}
