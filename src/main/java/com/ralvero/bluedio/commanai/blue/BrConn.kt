/*
 * Keeps a single RFCOMM link to the headset. connect() replaces any earlier socket and starts a
 * worker thread that connects, publishes the output stream, and then loops reading bytes that
 * splitFrames cuts into status, step, CSR-wrapped and wake-key frames. The socket field marks
 * ownership: a worker whose socket was replaced or cleared by disconnect() drops its result
 * without reporting, while the owning worker reports ERROR_CONNECT or ERROR_LOST. Writers go
 * through sendDataArray, serialised by writeLock so that frames from different threads never
 * interleave. The listener must be set, through setConn or setConnectImple, before events arrive,
 * because events for a null listener are dropped.
 */
package com.ralvero.bluedio.commanai.blue

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ralvero.bluedio.commanai.util.Constants
import com.ralvero.bluedio.commanai.util.LogUtil
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID

/**
 * Single shared classic Bluetooth link (SPP over RFCOMM) to the headset, the mirror of BleConn.
 * connect() returns at once; the link is opened on a worker thread, which then reads the headset's
 * frames. ConnectImple callbacks are delivered on the main thread.
 *
 * Frame layout (app <-> headset; the same bytes go over BLE):
 * - command, app -> headset: 0x5A, 0x0B, s1..s11 (13 bytes). One slot per feature, 0 = unchanged:
 *   s1 light (or volumeUp 0x12 / volumeDown 0x13), s2 sleep, s3 tap, s4 step, s5 cloud, s6 voice,
 *   s7 gesture, s8 card, s9 language (0x90..0x94), s10 hearing (0x10/0x20/0x40/0x80), s11 ANC
 *   (0xA0/0xA1); values are the Constances codes. The headset applies each slot and answers with
 *   a status frame.
 * - ack, app -> headset (frameSend): 0x5A, 0x00; no answer.
 * - voice request, app -> headset: the single bytes begin / end around a recording.
 * - CSR wrap for "v2" models (frameCSR): FF 01 00 len 00 0A 00 03 + frame, len = frame size.
 * - status, headset -> app: 0xAA, f1..f12, sum (14 bytes). f1..f8 as s1..s8 (code ending in 0 =
 *   off, 1 = on, 0 = feature absent), f9 current language, f10 languages offered (bit0 zh, bit1 en,
 *   bit2 es, bit3 fr, bit4 ru), f11 hearing (bits 0-3 modes offered normal/protect/child/violent,
 *   bits 4-7 current mode), f12 ANC; sum = (f1 + .. + f12) and 0xFF.
 *   "v2" models send it as FF 01 00 0F 00 0A 40 03 00 + status frame.
 * - step count, headset -> app: 0xF0 + 4-byte big-endian step count.
 * - wake key, headset -> app: k, x with k = 0x84 + (bitCount(x) and 7) (Constants.indexTable_H/L).
 */
class BrConn private constructor() {

    companion object {
        @JvmField
        val instance = BrConn()

        @JvmStatic
        fun getInstance(): BrConn = instance

        /**
         * Also takes the Bluetooth manager from ctx when none has been set.
         */
        @JvmStatic
        fun getInstance(ctx: Context): BrConn {
            // Only the first call made while no manager is set takes it. Later contexts are
            // ignored unless setManager replaces the manager.
            if (instance.manager == null) {
                instance.manager = ctx.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
            }
            return instance
        }

        /** Serial Port Profile service record. */
        @JvmField
        val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

        const val CMD_HEAD = 0x5A
        const val STATUS_HEAD = 0xAA
        const val STEP_HEAD = 0xF0
        const val CSR_HEAD = 0xFF
        /**
         * 14 bytes = head + 12 fields + sum byte. STEP_LEN 5 = head + 4 count bytes.
         */
        const val STATUS_LEN = 14
        const val STEP_LEN = 5

        /** onConnectionError codes: the link could not be opened / an open link was lost. */
        const val ERROR_CONNECT = 1
        const val ERROR_LOST = 2

        /** Acknowledges a status frame. */
        @JvmStatic
        fun frameSend(): ByteArray = byteArrayOf(CMD_HEAD.toByte(), 0)

        /** Command frame without the ANC slot; see the class comment for the slots. */
        @JvmStatic
        @JvmOverloads
        fun frameSendSingle(
            light: Int = 0, sleep: Int = 0, tap: Int = 0, step: Int = 0, cloud: Int = 0,
            voice: Int = 0, gesture: Int = 0, card: Int = 0, language: Int = 0, hearing: Int = 0
        ): ByteArray = frameSendAnc(light, sleep, tap, step, cloud, voice, gesture, card, language, hearing, 0)

        /** Command frame with all eleven slots, the last one ANC. */
        @JvmStatic
        @JvmOverloads
        fun frameSendAnc(
            light: Int = 0, sleep: Int = 0, tap: Int = 0, step: Int = 0, cloud: Int = 0,
            voice: Int = 0, gesture: Int = 0, card: Int = 0, language: Int = 0, hearing: Int = 0,
            anc: Int = 0
        ): ByteArray {
            // For example, frameSendSingle(language = 0x91) gives 5A 0B, eight 00 bytes, then 91
            // 00 00: 13 bytes. Each slot keeps only its low 8 bits.
            val slots = intArrayOf(light, sleep, tap, step, cloud, voice, gesture, card, language, hearing, anc)
            val frame = ByteArray(2 + slots.size)
            frame[0] = CMD_HEAD.toByte()
            // The length byte counts the slots, 11 = 0x0B.
            frame[1] = slots.size.toByte()
            for (i in slots.indices) frame[2 + i] = slots[i].toByte()
            return frame
        }

        /** Wraps a frame in the CSR vendor header that "v2" models expect. */
        @JvmStatic
        fun frameCSR(bytes: ByteArray): ByteArray {
            // For example, a 13-byte command gets length 0x0D and becomes 21 bytes. The length is
            // a single byte, so only sizes up to 255 fit.
            val head = byteArrayOf(0xFF.toByte(), 0x01, 0x00, bytes.size.toByte(), 0x00, 0x0A, 0x00, 0x03)
            return head + bytes
        }

        /** True when k, x is the headset's wake key (same rule as BleConn). */
        @JvmStatic
        fun isWakeKey(k: Byte, x: Byte): Boolean {
            // h and l are the high and low nibbles of x and index the two tables. -124 is 0x84 as
            // a signed Byte, so the test means k == 0x84 + (table sum and 7).
            val h = (x.toInt() shr 4) and 0xf
            val l = x.toInt() and 0xf
            return k - ((Constants.indexTable_H[h][l] + Constants.indexTable_L[h][l]) and 7) == -124
        }
    }

    interface ConnectImple {
        fun onConnectionError(error: Int)
        fun dataStatus(bytes: ByteArray)
        fun onDataFound()
        fun onCommunicationRunning()
    }

    val TAG = "BrConn"
    private var manager: BluetoothManager? = null
    private var impl: ConnectImple? = null
    private var device: BluetoothDevice? = null
    var usrLogin = ""

    /** Set by the page when the headset is driven over SPP rather than BLE. */
    var isSpp = false

    /**
     * These fields are read without the lock by writers and by the worker; every change to them is
     * made under this object's monitor.
     */
    @Volatile
    private var socket: BluetoothSocket? = null
    @Volatile
    private var out: OutputStream? = null
    @Volatile
    private var sppConn = false
    @Volatile
    private var connecting = false
    /**
     * Kept separate from this object's monitor so that a slow write does not block connect or
     * disconnect.
     */
    private val writeLock = Any()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun setManager(m: BluetoothManager?) {
        manager = m
    }

    fun setConnectImple(impl: ConnectImple?) {
        this.impl = impl
    }

    /**
     * Takes the listener and the user, then opens the link to device.
     */
    fun setConn(impl: ConnectImple, device: BluetoothDevice, usrLogin: String): BrConn {
        this.impl = impl
        this.usrLogin = usrLogin
        connect(device)
        return this
    }

    fun isSppConn(): Boolean = sppConn

    /**
     * Starts opening the SPP link. True when the attempt started (or the link to this device is
     * already up or opening); the outcome comes as onCommunicationRunning or onConnectionError.
     */
    @Synchronized
    fun connect(device: BluetoothDevice?): Boolean {
        // A null device returns false and leaves the current link as it is.
        if (device == null) return false
        // For the same address with a link up or still opening, returns true without starting a
        // second attempt.
        if (device.address == this.device?.address && (sppConn || connecting) && socket != null) return true
        // Any earlier link is closed first; its worker then finds its socket replaced and stays
        // silent.
        disconnect()
        // Prefers the adapter of the set manager, then the default adapter. With neither, returns
        // false.
        val adapter = manager?.adapter ?: BluetoothAdapter.getDefaultAdapter() ?: return false
        // At this point the previous link has already been closed, even though false is returned.
        if (!adapter.isEnabled) return false
        val s = try {
            device.createRfcommSocketToServiceRecord(SPP_UUID)
        } catch (e: Exception) {
            LogUtil.e(TAG, "createRfcommSocket: $e")
            null
        } ?: return false
        this.device = device
        socket = s
        connecting = true
        // The worker thread is named after the device address. connect returns before the link is
        // up.
        Thread({ runLink(s, adapter) }, "BrConn-" + device.address).start()
        return true
    }

    fun reconnectToDevice() {
        // Reconnects to the last device that connect() accepted; without one it does nothing.
        val d = device ?: return
        connect(d)
    }

    fun disconnect() {
        val s: BluetoothSocket?
        synchronized(this) {
            s = socket
            socket = null
            out = null
            sppConn = false
            connecting = false
        }
        closeQuietly(s)
    }

    /**
     * Sends a single byte, such as the voice begin or end mark, and flushes it at once.
     */
    fun sendData(b: Byte): Boolean = sendDataArray(byteArrayOf(b), true)

    /**
     * Writes bytes to the headset; a whole frame (isFrame) is flushed at once. False when no link
     * is up or the write fails.
     */
    fun sendDataArray(bytes: ByteArray, isFrame: Boolean): Boolean {
        // A local copy of out keeps a concurrent disconnect from nulling it mid-call. With no link
        // up, returns false.
        val o = out ?: return false
        LogUtil.e("===sendDataArray=", LogUtil.getStringFromBytes(bytes))
        return try {
            synchronized(writeLock) {
                o.write(bytes)
                // Writes that are not whole frames stay buffered until a later flush.
                if (isFrame) o.flush()
            }
            true
        } catch (e: IOException) {
            LogUtil.e(TAG, "write failed: $e")
            false
        }
    }

    private fun runLink(s: BluetoothSocket, adapter: BluetoothAdapter) {
        var running = false
        try {
            try {
                // An ongoing discovery slows the connection down.
                adapter.cancelDiscovery()
            } catch (e: SecurityException) {
            }
            // Blocks until the link is up or throws IOException.
            s.connect()
            val input = s.inputStream
            synchronized(this) {
                // If the socket was replaced or cleared while connecting, the new socket is closed
                // and runLink returns without any event.
                if (socket !== s) {
                    closeQuietly(s)
                    return
                }
                out = s.outputStream
                sppConn = true
                connecting = false
            }
            // Set only after the link is published. It decides between ERROR_LOST and
            // ERROR_CONNECT.
            running = true
            LogUtil.e(TAG, "SPP link up: " + device?.address)
            post { impl?.onCommunicationRunning() }
            readFrames(input)
        } catch (e: IOException) {
            LogUtil.e(TAG, "SPP link: $e")
        } catch (e: SecurityException) {
            LogUtil.e(TAG, "SPP link: $e")
        }
        val mine: Boolean
        synchronized(this) {
            // Only the worker whose socket is still current clears the shared state and reports.
            mine = socket === s
            if (mine) {
                socket = null
                out = null
                sppConn = false
                connecting = false
            }
        }
        closeQuietly(s)
        // A link closed through disconnect() is not reported.
        if (mine) {
            val error = if (running) ERROR_LOST else ERROR_CONNECT
            post { impl?.onConnectionError(error) }
        }
    }

    private fun readFrames(input: InputStream) {
        // buf holds bytes not yet cut into frames. Each read takes at most 128 bytes.
        var buf = ByteArray(256)
        var len = 0
        val chunk = ByteArray(128)
        while (true) {
            val n = input.read(chunk)
            // End of stream becomes an IOException, which runLink reports as a lost link.
            if (n < 0) throw IOException("stream closed")
            // Growth example: 200 bytes waiting plus 128 read makes 328, more than 256, so buf
            // grows to 512.
            if (len + n > buf.size) buf = buf.copyOf(maxOf(buf.size * 2, len + n))
            System.arraycopy(chunk, 0, buf, len, n)
            len += n
            val used = splitFrames(buf, len)
            // The unused tail moves to the front; for example, len 20 with 14 used keeps 6 bytes
            // at 0..5.
            System.arraycopy(buf, used, buf, 0, len - used)
            len -= used
        }
    }

    /**
     * Hands on each whole frame at the front of buf and skips bytes that start none. Returns the
     * number of bytes used; an incomplete frame stays for the next read.
     */
    private fun splitFrames(buf: ByteArray, len: Int): Int {
        var i = 0
        while (i < len) {
            val left = len - i
            when (buf[i].toInt() and 0xFF) {
                STATUS_HEAD -> {
                    // An incomplete frame stops the scan; its bytes are kept for the next read.
                    if (left < STATUS_LEN) return i
                    var sum = 0
                    for (j in 1..12) sum += buf[i + j].toInt() and 0xFF
                    // For example, fields summing to 0x1A3 need the sum byte 0xA3. On a mismatch
                    // only the head byte is skipped, so a later 0xAA can still start a frame.
                    if ((sum and 0xFF) == (buf[i + 13].toInt() and 0xFF)) {
                        deliver(buf.copyOfRange(i, i + STATUS_LEN))
                        i += STATUS_LEN
                    } else {
                        i++
                    }
                }
                STEP_HEAD -> {
                    if (left < STEP_LEN) return i
                    // Step frames carry no checksum; any five bytes after 0xF0 are passed on.
                    deliver(buf.copyOfRange(i, i + STEP_LEN))
                    i += STEP_LEN
                }
                CSR_HEAD -> {
                    if (left < 4) return i
                    // Length is the 8 header bytes plus the byte at offset 3. A wrapped status, FF
                    // 01 00 0F …, is 8 + 15 = 23 bytes and is passed on whole, header included. At
                    // most 263 bytes, which buf grows to hold.
                    val size = 8 + (buf[i + 3].toInt() and 0xFF)
                    if (left < size) return i
                    deliver(buf.copyOfRange(i, i + size))
                    i += size
                }
                in 0x84..0x8B -> {
                    if (left < 2) return i
                    // A wake key is not passed on as data; only onDataFound is posted.
                    if (isWakeKey(buf[i], buf[i + 1])) {
                        post { impl?.onDataFound() }
                        i += 2
                    } else {
                        i++
                    }
                }
                else -> i++
            }
        }
        return i
    }

    private fun deliver(frame: ByteArray) {
        LogUtil.e("===dataStatus=", LogUtil.getStringFromBytes(frame))
        // Each frame is a fresh copy, so reusing buf does not change frames already posted.
        post { impl?.dataStatus(frame) }
    }

    private fun post(r: () -> Unit) {
        // Every listener call goes through the main looper, in the order it was posted.
        mainHandler.post(r)
    }

    private fun closeQuietly(s: BluetoothSocket?) {
        try {
            // Errors while closing are ignored.
            s?.close()
        } catch (e: IOException) {
        }
    }
}
