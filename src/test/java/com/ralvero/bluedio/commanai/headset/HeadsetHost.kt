/*
 * Sets up Robolectric's Bluetooth so that the app's traffic reaches StandInHeadset objects, and
 * drives the app to the headset page. pair() bonds a shadow device, arms an SppPort thread or a
 * closed socket for RFCOMM, installs a GATT interceptor that builds a GattPort on each
 * connectGatt, and records the audio link in one A2dpProxy. openPage() navigates the UI and waits
 * on the headsets that pair() linked, so pairing has to come before the page opens. The fields are
 * static and outlive a test, so fresh() clears them the first time a new application is seen, and
 * unpairAll() tears them down in a fixed order after each test.
 */
package com.ralvero.bluedio.commanai.headset

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothSocket
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.blue.BleConn
import com.ralvero.bluedio.commanai.blue.BrConn
import com.ralvero.bluedio.commanai.loginreg.PerInfoFragment
import com.ralvero.bluedio.commanai.page.SmartVoiceFrg
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.util.Constants
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import headset.StandInHeadset
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothSocket
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.time.Duration
import java.util.UUID

/**
 * Joins the stand-in headset (stubs/headset/StandInHeadset) to Robolectric's Bluetooth: a bonded
 * BluetoothDevice named after a model of the server's product list, the connected-devices (A2DP)
 * profile proxy, the RFCOMM socket streams (BrConn) and the GATT service (BleConn).
 *
 * - pair(name, ...) -> StandInHeadset: the headset, bonded; audio-connected unless connected = false.
 * - openPage(ac) -> SmartVoiceFrg: personal page -> tv_smart_per, as a user opens the headset page.
 * - setAudioConnected(headset, on): the phone's audio link comes or goes (with its broadcast).
 * - device(headset): its BluetoothDevice.
 * - unpairAll(): after each test (@After), so no link of this test reaches the next one.
 * The headset itself: pressWakeKey(), sendSteps(n), setSwitch(..), failSends(..), received().
 * One headset speaks SPP at a time (Robolectric hands every device the same RFCOMM socket).
 */
object HeadsetHost {
    /**
     * Maps each headset of the current test to its shadow device; its size also numbers the next
     * device's address, and its keys are the headsets that unpairAll powers off.
     */
    private val devices = HashMap<StandInHeadset, BluetoothDevice>()
    /**
     * One A2DP proxy per test, made by the first pair(); it is null after unpairAll, so
     * setAudioConnected before any pair fails on `!!`.
     */
    private var audio: A2dpProxy? = null
    /** The test the state above belongs to (each test has its own application and Bluetooth). */
    private var test: Any? = null
    /**
     * The running SPP threads; unpairAll flags each one to stop before forgetting it.
     */
    private val ports = ArrayList<SppPort>()

    /** The actions of a model in the server's product list (stubs/stubserver/data/ai-devices.json). */
    fun modelActions(name: String): List<String> {
        // The path is relative to the test process's working directory, and the file is read anew
        // on every call.
        val list = JsonParser.parseString(File("stubs/stubserver/data/ai-devices.json").readText())
            .asJsonObject.getAsJsonArray("devices")
        // Takes the first model whose name matches exactly; a name that is not in the list throws
        // IllegalArgumentException.
        val model = list.map { it.asJsonObject }.firstOrNull { it.get("name").asString == name }
            ?: throw IllegalArgumentException("$name is not in the product list")
        return model.getAsJsonArray("actions").map { it.asString }
    }

    /**
     * A headset named [name], bonded to the phone (listed by the scan dialog). [connected]: its audio
     * link is up, so the page finds it among the connected devices. [spp] / [ble]: it answers over
     * RFCOMM / GATT; a headset without SPP makes BrConn's connect fail. [features] default to the
     * model's actions in the product list. The app gets the Bluetooth, location, audio and storage
     * permissions it asks for, as a user grants them.
     */
    fun pair(
        name: String,
        connected: Boolean = true,
        spp: Boolean = true,
        ble: Boolean = true,
        type: Int = BluetoothDevice.DEVICE_TYPE_DUAL,
        features: Collection<String> = modelActions(name)
    ): StandInHeadset {
        // Runs before anything else, so the first pair of a new test clears the earlier test's
        // devices before devices.size numbers the address.
        fresh()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.READ_PHONE_STATE
        )
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        // The last address byte is devices.size + 1 in hex, so a test's first headset ends in 01
        // and its second in 02, which keeps devices of one test apart.
        val address = String.format("00:1A:7D:DA:71:%02X", devices.size + 1)
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName(name)
        shadowOf(device).setType(type)
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        // The new device is added to the bonded set, so headsets paired earlier in the test stay
        // listed.
        shadowOf(adapter).setBondedDevices(adapter.bondedDevices + device)
        val headset = StandInHeadset(name, address, features)
        devices[headset] = device
        if (spp) ports += SppPort(device, headset).also { it.start() } else refuseSpp(device)
        // Each connectGatt on this device gets a new GattPort, so a reconnect starts from fresh
        // characteristics.
        if (ble) shadowOf(device).setGattConnectionInterceptor { gatt -> GattPort(gatt, headset) }
        // Every headset of a test shares this single proxy, so the A2DP state reflects all of them
        // together.
        if (audio == null) audio = A2dpProxy().also { shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, it) }
        // With no broadcast the link is simply up when the page first asks, as for a headset
        // connected before the app starts.
        if (connected) setAudioConnected(headset, true, broadcast = false)
        return headset
    }

    /**
     * Throws on a headset that was not paired in this test or is gone after unpairAll.
     */
    fun device(headset: StandInHeadset): BluetoothDevice = devices[headset]!!

    /**
     * Ends a test's headsets: the app's links (BrConn, BleConn: process-wide singletons) are dropped
     * first, then the headsets switch off, so no link-lost report reaches a later test. Call it
     * after each test that pairs (an @After).
     */
    fun unpairAll() {
        // The flag ends each SPP loop at its next check, within about 10 ms.
        ports.forEach { it.stopped = true }
        ports.clear()
        // The app's links go before the headsets power off, so a headset going away cannot raise a
        // link-lost report.
        BrConn.getInstance().disconnect()
        BleConn.instance.disConn()
        devices.keys.forEach { it.powerOff() }
        devices.clear()
        audio = null
        // Runs the main looper's queued posts now, including GattPort deliveries that close their
        // links, rather than inside the next test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A new test is a new phone: drops what an earlier test left. */
    private fun fresh() {
        val app = RuntimeEnvironment.getApplication()
        // Each test has its own application object, so an identity compare tells a new test from a
        // later call in the same test.
        if (test === app) return
        test = app
        unpairAll()
    }

    /** The phone's audio (A2DP) link to the headset comes up or goes down, with the system's broadcast. */
    fun setAudioConnected(headset: StandInHeadset, on: Boolean, broadcast: Boolean = true) {
        val device = device(headset)
        val proxy = audio!!
        if (on) proxy.devices.add(device) else proxy.devices.remove(device)
        // The profile state is CONNECTED while any headset remains in the proxy, so dropping one
        // of two headsets leaves it CONNECTED.
        val state = if (proxy.devices.isEmpty()) BluetoothProfile.STATE_DISCONNECTED else BluetoothProfile.STATE_CONNECTED
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.A2DP, state)
        if (broadcast) {
            // The broadcast names the device and its own on/off, unlike the profile state, which
            // covers all headsets.
            RuntimeEnvironment.getApplication().sendBroadcast(
                Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, if (on) BluetoothAdapter.STATE_CONNECTED else BluetoothAdapter.STATE_DISCONNECTED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
            )
        }
    }

    /**
     * From the app's main page: the personal page's tv_smart_per, as a user opens the headset page.
     * Returns once the page has the server's product list and its follow-up checks have run (the
     * page redraws its panels on each), and, when a headset's audio link is up, once the page's
     * link to it is up and the headset has reported its status.
     */
    fun openPage(ac: MainActivity): SmartVoiceFrg {
        ac.findViewById<BottomNavigationView>(R.id.bnv)!!.selectedItemId = R.id.nv_per
        // check throws IllegalStateException with the quoted message when the wait runs out.
        check(AppHost.waitFor { ac.supportFragmentManager.fragments.any { it is PerInfoFragment && it.isResumed } }) { "no personal page" }
        val per = ac.supportFragmentManager.fragments.first { it is PerInfoFragment }
        per.requireView().findViewById<View>(R.id.tv_smart_per)!!.performClick()
        check(AppHost.waitFor { ac.supportFragmentManager.fragments.any { it is SmartVoiceFrg && it.isResumed } }) { "no headset page" }
        // A stored time under SP_Pro_Time marks that the product list has arrived.
        check(AppHost.waitFor { PreferenceUtil.get(Constances.SP_Pro, Constances.SP_Pro_Time, null) != null }) { "no product list" }
        // Two seconds of main-looper time let the page's follow-up checks run and redraw its
        // panels.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // For a test that opens the page without pairing, this clears the earlier test's state;
        // after a pair in the same test it returns at once.
        fresh()
        // Maps the proxy's devices back to their headsets; this is empty when no audio proxy
        // exists or no device is up, and then there is no wait.
        val linked = audio?.devices?.mapNotNull { d -> devices.entries.firstOrNull { it.value == d }?.key }.orEmpty()
        if (linked.isNotEmpty()) {
            // Either link counts, so a BLE-only headset passes once BleConn is connected.
            check(AppHost.waitFor { linked.all { it.isLinked } && (BrConn.getInstance().isSppConn() || BleConn.instance.isConn) }) { "no link to $linked" }
            AppHost.waitFor(1) { false } // the status frame reaches the page
        }
        return ac.supportFragmentManager.fragments.first { it is SmartVoiceFrg } as SmartVoiceFrg
    }

    private fun post(r: () -> Unit) {
        // Posting to the main looper makes the callback run later on the main thread, never inside
        // the caller.
        Handler(Looper.getMainLooper()).post(r)
    }

    /** The phone's connected-devices proxy for A2DP. */
    private class A2dpProxy : BluetoothProfile {
        /**
         * Copy-on-write, so a reader iterating it sees a fixed snapshot while the test adds or
         * removes a device.
         */
        val devices = java.util.concurrent.CopyOnWriteArrayList<BluetoothDevice>()
        /**
         * Hands back a copy, so callers cannot change the proxy's list.
         */
        override fun getConnectedDevices(): List<BluetoothDevice> = ArrayList(devices)
        override fun getDevicesMatchingConnectionStates(states: IntArray): List<BluetoothDevice> =
            if (BluetoothProfile.STATE_CONNECTED in states) connectedDevices else emptyList()
        override fun getConnectionState(device: BluetoothDevice?): Int =
            if (device in devices) BluetoothProfile.STATE_CONNECTED else BluetoothProfile.STATE_DISCONNECTED
        override fun onServiceConnected(service: IBinder?) {}
        override fun onServiceDisconnected() {}
        override fun getAdapter(): BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // On a phone every getProfileProxy binds anew, so closing one proxy leaves the next call
        // served. Robolectric forgets a proxy that is handed back equal to the one it holds; this
        // one never is, so the page's close-then-ask-again keeps working.
        override fun equals(other: Any?) = false
        override fun hashCode() = 0
    }

    /** A headset without SPP: the socket the app gets is closed, so its connect fails. */
    private fun refuseSpp(device: BluetoothDevice) {
        // Locks on the same object as SppPort.arm, so clearing and recreating the shared static
        // socket never interleave.
        synchronized(ShadowBluetoothDevice::class.java) {
            // Clearing the cached socket makes the next create build a new one, which is then
            // closed, and the app's connect on it fails.
            ReflectionHelpers.setStaticField(ShadowBluetoothDevice::class.java, "bluetoothSocket", null)
            device.createRfcommSocketToServiceRecord(BrConn.SPP_UUID).close()
        }
    }

    /**
     * The RFCOMM side: arms Robolectric's (shared) socket with the headset's streams, opens the link
     * when the app's connect goes through, and after the app closes it arms a fresh socket, as a
     * headset takes a new connection. Ends when Robolectric resets the socket after the test.
     */
    private class SppPort(val device: BluetoothDevice, val headset: StandInHeadset) : Thread("stand-in-headset-spp") {
        /**
         * socket is the one currently armed, link is the headset's end for it, and up records
         * whether link.open has run for this socket.
         */
        private lateinit var socket: BluetoothSocket
        private lateinit var link: StandInHeadset.Link
        private var up = false
        /**
         * Written by the test thread in unpairAll and read by the loop, hence volatile.
         */
        @Volatile
        var stopped = false

        init {
            // A daemon thread cannot keep the JVM alive if a test ends without unpairAll.
            isDaemon = true
            // Armed in the constructor, so the socket and its streams are in place before the
            // thread starts and before the app can connect.
            arm()
        }

        private fun arm() {
            synchronized(ShadowBluetoothDevice::class.java) {
                ReflectionHelpers.setStaticField(ShadowBluetoothDevice::class.java, "bluetoothSocket", null)
                socket = device.createRfcommSocketToServiceRecord(BrConn.SPP_UUID)
            }
            val shadow = Shadow.extract<ShadowBluetoothSocket>(socket)
            // The headset's writes feed the socket's input, which is what the app reads, and the
            // app's writes go to link.fromApp().
            link = headset.link(shadow.inputStreamFeeder)
            shadow.setOutputStream(link.fromApp())
            up = false
        }

        override fun run() {
            // The loop ends once the static socket is no longer this one, e.g. after Robolectric
            // resets it or refuseSpp or another arm replaces it.
            while (!stopped && ReflectionHelpers.getStaticField<BluetoothSocket?>(ShadowBluetoothDevice::class.java, "bluetoothSocket") === socket) {
                // Polling turns socket state into link events: not up and connected opens the
                // link; up and disconnected closes it and arms a new socket.
                val connected = socket.isConnected
                if (!up && connected) {
                    up = true
                    link.open()
                } else if (up && !connected) {
                    link.close()
                    arm()
                }
                sleep(10)
            }
        }
    }

    /**
     * The GATT side: the headset's service (Constants UUIDs: NOTIFY carries the wake key and step
     * frames, READY_WRITE takes commands and reads back the status), offered on each connectGatt.
     * Callbacks reach BleConn later on the main thread, as they come from the Bluetooth stack, and
     * stop once BleConn closes the client.
     */
    private class GattPort(val gatt: BluetoothGatt, val headset: StandInHeadset) {
        /**
         * The app's callback is captured here, before the init block replaces it with the
         * forwarding callback.
         */
        val shadow = shadowOf(gatt)
        val app: BluetoothGattCallback = shadow.gattCallback
        val notify = BluetoothGattCharacteristic(
            UUID.fromString(Constants.UUID_BLE_NOTIFY), BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ
        )
        val rw = object : BluetoothGattCharacteristic(
            UUID.fromString(Constants.UUID_BLE_READY_WRITE),
            PROPERTY_READ or PROPERTY_WRITE, PERMISSION_READ or PERMISSION_WRITE
        ) {
            // A headset out of reach takes no writes.
            override fun getProperties(): Int = if (headset.isFailingSends) PROPERTY_READ else super.getProperties()
        }
        /**
         * The last status frame the headset wrote, empty until it writes one.
         */
        var status = ByteArray(0)
        val link: StandInHeadset.Link = headset.link(object : OutputStream() {
            override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)
            override fun write(b: ByteArray, off: Int, len: Int) {
                // After the client is closed every headset write throws, so the headset sees its
                // link fail.
                if (shadow.isClosed) throw IOException("gatt closed")
                val frame = b.copyOfRange(off, off + len)
                // A frame counts as status when it starts with 0xAA, or when it starts with 0xFF,
                // is longer than 9 bytes and has 0xAA at index 9; anything else is notified.
                val isStatus = frame[0] == 0xAA.toByte() || (frame[0] == 0xFF.toByte() && frame.size > 9 && frame[9] == 0xAA.toByte())
                if (isStatus) {
                    status = frame
                    // Status is never notified; it waits as the read/write value until the page
                    // reads it.
                    rw.value = frame
                } else {
                    // Other frames reach the app as a characteristic change, posted like a
                    // callback from the stack.
                    deliver { notify.value = frame; app.onCharacteristicChanged(gatt, notify, frame) }
                }
            }
        })

        init {
            // Adds the standard Client Characteristic Configuration descriptor (0x2902), so a
            // write to enable notifications has a target.
            notify.addDescriptor(
                BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE)
            )
            val service = BluetoothGattService(UUID.fromString(Constants.UUID_BLE_SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY)
            service.addCharacteristic(notify)
            service.addCharacteristic(rw)
            // Makes discoverServices find the service and lets notifications on NOTIFY be enabled.
            shadow.addDiscoverableService(service)
            shadow.allowCharacteristicNotification(notify)
            // Every callback the shadow raises goes through deliver, so it reaches BleConn later
            // and stops once the client is closed.
            shadow.setGattCallback(object : BluetoothGattCallback() {
                override fun onConnectionStateChange(g: BluetoothGatt, s: Int, n: Int) = deliver { app.onConnectionStateChange(g, s, n) }
                override fun onServicesDiscovered(g: BluetoothGatt, s: Int) = deliver { app.onServicesDiscovered(g, s) }
                override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, s: Int) = deliver { app.onDescriptorWrite(g, d, s) }
                override fun onCharacteristicRead(g: BluetoothGatt, c: BluetoothGattCharacteristic, v: ByteArray, s: Int) =
                    deliver { app.onCharacteristicRead(g, c, v, s) }

                override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, s: Int) {
                    if (c.uuid == rw.uuid) {
                        // The written bytes go straight to the headset as a command.
                        link.fromApp().write(c.value)
                        // What is read back is the headset's status, whatever was written.
                        rw.value = status
                    }
                    deliver { app.onCharacteristicWrite(g, c, s) }
                }
            })
            // The connect is posted as well: the headset's link opens and the app hears
            // STATE_CONNECTED together, on the main thread.
            deliver {
                link.open()
                app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
            }
        }

        fun deliver(r: () -> Unit): Unit = post {
            // A callback that runs after close only closes the headset's link and is dropped, so
            // nothing reaches BleConn once it has closed the client.
            if (shadow.isClosed) link.close() else r()
        }
    }
}
