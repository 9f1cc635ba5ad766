package com.ralvero.bluedio.commanai.sports.data.history

import android.bluetooth.BluetoothAdapter
import android.util.Log

class UniqueCode {
    private val uniqueCode: String

    /**
     * Reads the Bluetooth adapter address once, on first use of instance; fails without an
     * adapter.
     */
    constructor() {
        val bluetoothAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        uniqueCode = bluetoothAdapter.address
        Log.d(TAG, "UniqueCode:" + uniqueCode)

    }

    companion object {
        private val TAG = UniqueCode::class.java.simpleName
        val instance = UniqueCode()
    }
}
