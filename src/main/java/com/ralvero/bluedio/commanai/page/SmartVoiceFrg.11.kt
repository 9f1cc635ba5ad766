package com.ralvero.bluedio.commanai.page

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.content.res.AssetManager
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Build
import android.os.Handler
import android.view.View
import androidx.lifecycle.Lifecycle
import com.ralvero.bluedio.commanai.adapter.DevicesListAdapter
import com.ralvero.bluedio.commanai.alexa.AuthorizationCallback
import com.ralvero.bluedio.commanai.api.ConnectLsn
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.blue.BleConn
import com.ralvero.bluedio.commanai.blue.BrConn
import com.ralvero.bluedio.commanai.dialog.BleListDg
import com.ralvero.bluedio.commanai.dialog.CloundLoginDialog
import com.ralvero.bluedio.commanai.dialog.HearSelectDialog
import com.ralvero.bluedio.commanai.dialog.LangSelectDialog
import java.io.DataInputStream
import java.io.IOException
import java.lang.ref.WeakReference

class SmartVoiceFrg : MyBaseFrg(), View.OnClickListener, BrConn.ConnectImple, ConnectLsn,
    BleListDg.DevicesListFragmentListener, AuthorizationCallback,
    BleConn.Lsn, CloundLoginDialog.CloudLoginCallback, LangSelectDialog.LanSelCallback,
    HearSelectDialog.HearSelCallback {

    val filename = "test_list.wav"
    private var mmDevice: BluetoothDevice? = null
    /**
     * Kept in a field so that removeCallbacks can cancel the pending stop.
     */
    private val mStopScanRunnable = object : Runnable {
        override fun run() {
            findBT2(false)
        }
    }
    private val mHandler = Handler()
    var mBtAdapter: BluetoothAdapter? = null
    private var pairedDevices: Set<BluetoothDevice>? = null
    private var bleListDg: BleListDg? = null

    fun findBT2(scan: Boolean) {

        if (mBtAdapter == null) {
            return
        }

        if (mBtAdapter == null) {
            return
        }
        // Before Lollipop, classic discovery is used with a timed stop through mStopScanRunnable,
        // and mIsScanning blocks a second start. Later versions use BluetoothLeScanner instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (scan && !mIsScanning) {
                mIsScanning = true
                //进入扫描界面会获得已配对的蓝牙列表
                pairedDevices = mBtAdapter?.bondedDevices!!
                for (device in pairedDevices!!) {

                    // Bonded devices are listed with rssi 0 because no scan has measured them.
                    mDevicesAdapter?.add(device, 0)
                }
                //Scan for devices
                mHandler.postDelayed(mStopScanRunnable, STOP_DELAY.toLong())
                mBtAdapter?.startDiscovery()
            } else if (mIsScanning) {
                mIsScanning = false
                mHandler.removeCallbacks(mStopScanRunnable)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mBtAdapter?.stopLeScan(mLeScanCallback)
                }
                mBtAdapter?.cancelDiscovery()
                bleListDg?.stopRefreshing()
            }
        } else {
            if (scan) {
                //扫描蓝牙
                bluetoothLeScanner = mBtAdapter?.bluetoothLeScanner
                // The scanner is null while Bluetooth is off, so nothing is listed or scanned.
                if (bluetoothLeScanner == null) {
                    return
                }
                pairedDevices = mBtAdapter!!.bondedDevices
                for (device in pairedDevices!!) {
                    mDevicesAdapter?.add(device, 0)
                }
                bluetoothLeScanner?.startScan(scanCallback)
                //10秒后停止蓝牙搜索
                val stopScanTask = object : Runnable {
                    override fun run() {
                        if (bluetoothLeScanner != null && scanCallback != null
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        ) {
                            val enabled = mBtAdapter?.isEnabled
                            if (enabled != null && enabled) {
                                bluetoothLeScanner?.stopScan(scanCallback)
                            } else {
                                // When Bluetooth has been turned off, the dialog is dismissed only
                                // while the fragment is STARTED or RESUMED; in any other state
                                // this returns early and stopRefreshing below is skipped.
                                if (lifecycle.currentState != Lifecycle.State.STARTED
                                    && lifecycle.currentState != Lifecycle.State.RESUMED
                                ) return
                                if (bleListDg != null && bleListDg!!.showsDialog && mContext != null && !isHidden && isInit)
                                    bleListDg?.dismissAllowingStateLoss()
                            }
                        }
                        bleListDg?.stopRefreshing()
                    }
                }
                // The 10 s stop task is not kept in a field, so findBT2(false) cannot cancel it;
                // it still runs afterwards and calls stopScan again.
                mHandler.postDelayed(stopScanTask, 10000L)
            } else {
                // With no callback there is no scan to stop, so the list is not told to stop
                // refreshing.
                if (scanCallback == null) return
                bluetoothLeScanner?.stopScan(scanCallback)
                bleListDg?.stopRefreshing()
            }
        }
    }

    private var mIsScanning: Boolean = false
    var isInit: Boolean = false
    private var mDevicesAdapter: DevicesListAdapter? = null
    var bluetoothLeScanner: BluetoothLeScanner? = null

    private var scanCallback: ScanCallback? = null
    private var mLeScanCallback: MyLeScanCallback? = null

    private class MyLeScanCallback(act: SmartVoiceFrg) : BluetoothAdapter.LeScanCallback {
        /**
         * The weak reference keeps this callback from holding the fragment alive.
         */
        private val mAct: WeakReference<SmartVoiceFrg> = WeakReference(act)
        override fun onLeScan(device: BluetoothDevice?, rssi: Int, scanRecord: ByteArray) {
            val frg = mAct.get()
            // Devices without a name are not added.
            if (frg != null && frg.mDevicesAdapter != null && device != null
                && device.name != null && device.name.isNotEmpty()) {
                frg.mDevicesAdapter?.add(device, rssi.toInt())
            }
        }
    }

    override fun findDevice(device: BluetoothDevice?) {

    }

    override fun connect() {

    }

    override fun onError(error: Exception) {

    }

    override fun onCancel() {
    }

    override fun getBondedDevices(mDevicesListAdapter: DevicesListAdapter) {

    }

    override fun onSuccess() {

    }


    fun playWav(filename: String, assetManager: AssetManager) {
        // mmDevice must be set before calling; a null device or a null name throws here. Both name
        // checks ignore case.
        if (mmDevice!!.name.startsWith("v2", true)&&
                mmDevice!!.name.startsWith("V Monitor", true)) {
            val bufsize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT)
            // MODE_STREAM lets the data be fed in chunks by write() on the voice-call stream at
            // 16000 Hz, 16-bit PCM.
            val audioTrack = AudioTrack(AudioManager.STREAM_VOICE_CALL, 16000, AudioFormat.CHANNEL_OUT_DEFAULT,
                    AudioFormat.ENCODING_PCM_16BIT, bufsize, AudioTrack.MODE_STREAM)
            val buf = ByteArray(512)

            try {
                // openFd works only on uncompressed assets; otherwise it throws an IOException,
                // which is caught below before the track is played.
                val afd = assetManager.openFd(filename)
                val inputStream = afd.createInputStream()
                val dis = DataInputStream(inputStream)

                audioTrack.play()
                var size: Int
                // read returns -1 at end of stream, and each pass writes only the size bytes
                // actually read, up to 512.
                while (dis.read(buf, 0, buf.size).also { size = it } > -1) {

                    audioTrack.write(buf, 0, size)
                }
                audioTrack.stop()
                audioTrack.release()
                dis.close()
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        fun newInstance(): SmartVoiceFrg {
            return SmartVoiceFrg()
        }

        //CONSTANTS
        private const val STOP_DELAY = 10000
    }
}
