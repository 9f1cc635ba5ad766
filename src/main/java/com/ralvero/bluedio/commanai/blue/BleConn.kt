/*
 * Keeps one Bluetooth LE link to a device in a process-wide singleton: connect opens a GATT
 * client, and the callback discovers services, turns on notifications and reports to the
 * registered Lsn listener. Writes go to the read/write characteristic through sendBleDataArray or
 * sendBleData. A read asked for with readBleData waits until the next successful write completes,
 * and its bytes come back through Lsn.readData. Each notification triggers a reply frame and a
 * two-byte check that may fire Lsn.startAi. The gatt, bleServce, isConn and counter fields are
 * shared between public calls and the GATT callbacks.
 */
package com.ralvero.bluedio.commanai.blue

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.os.Build
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.util.Constants
import com.ralvero.bluedio.commanai.util.LogUtil
import com.ralvero.bluedio.commanai.util.ToastUtil
import java.util.Arrays
import java.util.UUID

class BleConn private constructor(){
    companion object {
        /**
         * Delegates to Holder, so only one BleConn exists per process and the private constructor
         * blocks any other instance.
         */
        val instance: BleConn by lazy {
            Holder.INSTANCE
        }
    }
    private object Holder {
        val INSTANCE = BleConn()
    }
    var gatt: BluetoothGatt?=null
    var dev: BluetoothDevice?=null
    var lsn:Lsn?=null
    val TAG="BleConn"
    internal var myServiceUuid = UUID.fromString(Constants.UUID_BLE_SERVICE)
    internal var myCharaterUuid=UUID.fromString(Constants.UUID_BLE_NOTIFY)
    internal var myCharaterReadaUuid=UUID.fromString(Constants.UUID_BLE_READY_WRITE)
    var isConn=false
    /**
     * Counts reconnects made because discoverServices failed to start; capped at 4 and reset after
     * a successful discovery or a disconnect.
     */
    var bleNum=0
    /**
     * Counts re-reads made because a read returned no bytes; capped at 4.
     */
    var readNum=0
    /**
     * Set only when the notify characteristic is found; while it is null, sendBleDataArray starts
     * service discovery instead of writing.
     */
    internal var bleServce: BluetoothGattService? = null
    /**
     * Pending-read flag: set by readBleData and consumed by readBleDataLate after a successful
     * write.
     */
    var isRead=false

    /**
     * Closes the client as well as disconnecting, so a later connect must open a new GATT object.
     */
    fun disConn(){
        isConn=false
        if(gatt!=null){
            gatt?.disconnect()
            gatt?.close()
            gatt=null
        }
    }
    fun connect(device: BluetoothDevice?):Boolean {
        if (device == null) return false
        val oldDev=dev
        if(oldDev!=null){
            // Reuses a live link to the same address: the listener gets gattSuccess again and no
            // new connection is made.
            if(oldDev.address==device.address && isConn && gatt!=null){
                lsn?.gattSuccess()
                return true
            }
        }
        disConn()
        readNum=0
        dev=device
        // From API 23 the overload with transport value 2 (TRANSPORT_LE) connects directly; older
        // versions use autoConnect true instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gatt = device.connectGatt(MyApp.instance.applicationContext, false, mGattCallback,2)
        } else {
            gatt = device.connectGatt(MyApp.instance.applicationContext, true, mGattCallback)
        }
        // Reports only that a client object was created; the link's real outcome arrives later in
        // onConnectionStateChange.
        return gatt!=null
    }

    private val mGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatts : BluetoothGatt, status: Int, newState: Int) {
            LogUtil.e(TAG,"======onConnectionStateChange===$status")
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                if(gatt==null){
                    gatt=gatts
                }
                val device = gatt!!.device
                LogUtil.e(TAG,"Successful connection to device: " + device.address)
                if(gatt!=null){
                    // discoverServices returning false means discovery never started, so the whole
                    // link is torn down and reopened; with bleNum starting at 0, at most four
                    // reconnects happen before giving up.
                    if(!gatt!!.discoverServices()){
                        // Retry the whole connection a limited number of times
                        if(bleNum<4){
                            disConn()
                            bleNum++
                            connect(dev)
                        }
                    }else{
                        bleNum=0
                    }
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                disConn()
                bleNum=0
                lsn?.bleDisConn()
            }
        }

        override fun onServicesDiscovered(gatts : BluetoothGatt, status: Int) {
            LogUtil.e(TAG,"======onServicesDiscovered===$status")
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if(gatt==null){
                    gatt=gatts
                }
                bleNum=0
                if (gatt != null) {

                    for (service in gatt!!.getServices()) {
                        val uuid = service.uuid
                        if (uuid == myServiceUuid) {
                            val characteristics = service.characteristics
                            val size = characteristics!!.size
                            for (i in 0 until size) {
                                val character = characteristics!![i]
                                val curUUID = character.uuid
                                if (curUUID == myCharaterUuid) {
                                    val properties = character.properties
                                    if (properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                                        LogUtil.e(TAG,"notify")
                                        // Enabling locally only routes notifications to this app;
                                        // the device sends them only after the descriptor write
                                        // below.
                                        gatt?.setCharacteristicNotification(character, true)
                                        bleServce=service

                                        LogUtil.e(TAG,""+curUUID.toString())
                                        // 00002902-... is the standard Client Characteristic
                                        // Configuration Descriptor; the second UUID is tried only
                                        // when that one is absent.
                                        var descriptor=character.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"))
                                        if(descriptor==null){
                                            descriptor=character.getDescriptor(UUID.fromString("00001107-D102-11E1-9B23-00025B00A5A5"))
                                        }
                                        if(descriptor!=null){
                                            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                            gatt?.writeDescriptor(descriptor)
                                            break
                                        }
                                    }
                                }
                            }


                        }
                    }
                    // Runs even when the service was not found, leaving bleServce null. The
                    // listener is called before isConn becomes true, so code inside gattSuccess
                    // still sees isConn false.
                    lsn?.gattSuccess()
                    isConn=true
                } else {
                    isConn=false
                    LogUtil.e(TAG,"Unsuccessful status for GATT Services discovery ")
                }
            } else {
                lsn?.bleDisConn()
            }
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            LogUtil.e(TAG,"======onCharacteristicRead===")
            val data = characteristic.value
            if(data!=null && characteristic.uuid == myCharaterReadaUuid){
                LogUtil.e(TAG,"=======onCharacteristicReaddata===" + Arrays.toString((data)))
                // Empty data only re-arms the pending read, and the next successful write issues
                // it again. After four empty reads the empty array is passed to the listener
                // anyway.
                if(data.size==0 && readNum<4){
                    readNum++
                    readBleData()
                }else{
                    readNum=0
                    lsn?.readData(data)
                }
            }
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            LogUtil.e(TAG,"======onCharacteristicChanged===")
            val data = characteristic.value
            if (characteristic.uuid == myCharaterUuid) {
                LogUtil.e(TAG,""+Arrays.toString(data))
                bleDataFound(data)
            }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            LogUtil.e(TAG,"======onDescriptorWrite===" + status)
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            LogUtil.e(TAG,"======onCharacteristicWrite===" + status)
            // A successful write is what releases a read queued by readBleData.
            if(status== BluetoothGatt.GATT_SUCCESS){
                readBleDataLate()
            }
        }
        override fun onDescriptorRead(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            LogUtil.e(TAG,"======onDescriptorRead===" + descriptor.characteristic.value)
        }

        override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) {
            LogUtil.e(TAG,"======onReadRemoteRssi===")
        }
    }

    fun sendBleData(data: Byte) {
        LogUtil.e(TAG,"=========sendBleData==")
        val dataSend=byteArrayOf(data)
        bleServce?.let {
            val newCharacter = it.getCharacteristic(UUID.fromString(Constants.UUID_BLE_READY_WRITE))
            newCharacter?.value= dataSend
            gatt?.writeCharacteristic(newCharacter)
        }
    }

    fun readBleData(){
        isRead=true
    }
    fun readBleDataLate(){
        if(!isRead){
            return
        }
        bleServce?.let {
            val newCharacter = it.getCharacteristic(UUID.fromString(Constants.UUID_BLE_READY_WRITE))
            val isReadSuc=gatt?.readCharacteristic(newCharacter)
            // The flag clears only if the read started; if it fails to start or gatt is null, the
            // read stays pending for the next write.
            isRead= !(isReadSuc?:false)
        }
    }

    fun sendBleDataArray(bytes: ByteArray):Boolean {
        if(gatt==null){
            return false
        }
        LogUtil.e("===sendBleDataArray=",LogUtil.getStringFromBytes(bytes))
        if(bleServce==null){
            // Discovery runs asynchronously, so this branch always returns false even when it
            // starts; if it fails to start, the link is rebuilt.
            val isDiscoverServices = gatt?.discoverServices()
            if(isDiscoverServices == false){
                disConn()
                ToastUtil.toastS("fail")
                connect(dev)
            }
            return false
        }
        val newCharacter = bleServce?.getCharacteristic(UUID.fromString(Constants.UUID_BLE_READY_WRITE))
        newCharacter?.value= bytes
        // True means the platform accepted the write request, not that the device received it.
        return gatt?.writeCharacteristic(newCharacter) ?: false
    }
    private fun bleDataFound(data: ByteArray){
        // Every notification is answered with the frame from BrConn.frameSend() before its bytes
        // are checked.
        sendBleDataArray(BrConn.frameSend())
        LogUtil.e("===bleDataFound=",LogUtil.getStringFromBytes(data))
        var key: Byte = 0
        val len=data.size
        for (i in 0 until len) {
            val cur = data[i]
            if (i == 0) {
                key = cur
            } else if (i == 1) {
                // The second byte's nibbles index the lookup tables; the first byte is checked against the result
                val indexH: Int = (cur.toInt() shr 4) and 0xf
                val indexL: Int = cur.toInt() and 0xf
                // Byte 0 must equal -124 plus the table sum masked to 0..7. For example, byte 1 =
                // 0x3A picks row 3, column 10, and a masked sum of 3 requires byte 0 = -121.
                // Payloads shorter than two bytes never fire startAi.
                if (key - ((Constants.indexTable_H[indexH][indexL] + Constants.indexTable_L[indexH][indexL]) and 7) == -124) {
                    lsn?.startAi()
                }
            }
        }
    }
    /**
     * Callbacks come from GATT callbacks or from connect, and a listener must be set for any of
     * them to be delivered.
     */
    public interface Lsn{
        fun gattSuccess()
        fun bleDisConn()
        fun readData(bytes: ByteArray)
        fun startAi()
    }
}
