/*
 * Models the list of supported headsets. Each entry ties a Bluetooth name to the headset functions
 * it offers.
 */
package com.ralvero.bluedio.commanai.bean

/**
 * The list of supported headsets (ai-devices.json): {"devices":[{"name","ble","actions","category"}]}.
 * devices is a field, so Kotlin callers write devices and Java-style callers setDevices.
 */
class ProlsBean {
    @JvmField
    var devices: ArrayList<DeviceCon>? = null

    fun setDevices(devices: ArrayList<DeviceCon>?) {
        this.devices = devices
    }

    /**
     * name is the shown name, ble the Bluetooth name to match, actions the headset functions it
     * offers (Cloud, Language, Sleep, Tap, Light, Hearing, ANC, Step, ...).
     */
    class DeviceCon {
        var name: String? = null
        var ble: String? = null
        var actions: ArrayList<String>? = null
        var category: ArrayList<String>? = null
    }
}
