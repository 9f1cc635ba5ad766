package com.ralvero.bluedio.commanai.util

import com.ralvero.bluedio.commanai.base.Constances

/**
 * Bluetooth and voice-cloud constants: request code, the headset's GATT UUIDs, the wake-key check
 * tables and the base URLs of the outside voice services.
 */
object Constants {
    /** Request code for the Bluetooth / location settings screens. */
    const val REQUEST_ENABLE_BT = 1

    // The headset's GATT service and characteristics. The real values live in the headset firmware
    // and are not known here: these are fixed UUIDs chosen for the app, and a headset (or its
    // stand-in) must offer them. NOTIFY carries the wake key, READY_WRITE takes command frames and
    // is read back for the status frame.
    const val UUID_BLE_SERVICE = "0000ae00-0000-1000-8000-00805f9b34fb"
    const val UUID_BLE_NOTIFY = "0000ae02-0000-1000-8000-00805f9b34fb"
    const val UUID_BLE_READY_WRITE = "0000ae01-0000-1000-8000-00805f9b34fb"

    /**
     * Wake-key check tables, indexed [high nibble][low nibble] of the key frame's second byte x.
     * indexTable_H holds the number of set bits of the high nibble, indexTable_L that of the low
     * nibble, so (H + L) and 7 is the bit count of x (mod 8). A key frame is k, x with
     * k = 0x84 + (bitCount(x) and 7); BleConn and BrConn accept only such a k.
     */
    @JvmField
    val indexTable_H: Array<IntArray> = nibbleTable(true)

    @JvmField
    val indexTable_L: Array<IntArray> = nibbleTable(false)

    // Plain loops: the compiler emits unverifiable bytecode for the nested Array { IntArray { } }
    // initializer here, which made this object fail to load.
    private fun nibbleTable(high: Boolean): Array<IntArray> {
        val table = Array(16) { IntArray(16) }
        for (h in 0 until 16) {
            for (l in 0 until 16) table[h][l] = Integer.bitCount(if (high) h else l)
        }
        return table
    }

    // Base URLs of the outside voice services (one place each, so they can be pointed at a
    // stand-in server). Alexa: Login-with-Amazon code-pair sign-in and the voice endpoint. Baidu:
    // the implicit-grant OAuth page and the voice endpoint.
    @JvmField
    var ALEXA_AUTH_URL = (Constances.stubServer?.plus("alexa/") ?: "https://auth.alexa.example/auth/O2/")

    @JvmField
    var ALEXA_AVS_URL = (Constances.stubServer?.plus("alexa/speech") ?: "https://avs.alexa.example/v20160207/events")

    @JvmField
    var BAIDU_OAUTH_URL = (Constances.stubServer?.plus("baidu/authorize") ?: "https://openapi.baidu.example/oauth/2.0/authorize")

    @JvmField
    var BAIDU_VOICE_URL = (Constances.stubServer?.plus("baidu/speech") ?: "https://dueros.baidu.example/dcs/v1/events")
}
