/*
 * Lists scanned Bluetooth devices with their signal strength and tracks at most one selected row.
 * Scan results enter through add, which appends new devices or refreshes the signal of known ones.
 * Taps come back from each DeviceViewHolder through onClickItem, which moves the selection,
 * redraws the affected rows and reports the device to the listener. reset empties everything
 * before a new scan.
 */
package com.ralvero.bluedio.commanai.adapter

import android.bluetooth.BluetoothDevice
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralvero.bluedio.commanai.R

class DevicesListAdapter(private val mListener: IDevicesListAdapterListener) :
    RecyclerView.Adapter<DeviceViewHolder>(), DeviceViewHolder.IDeviceViewHolder {
    /**
     * mDevices and mRssi are parallel lists: index i of mRssi holds the last signal reading for
     * device i.
     */
    private val mDevices = ArrayList<BluetoothDevice>()
    private val mRssi = ArrayList<Int>()
    /**
     * Position of the highlighted row, or ITEM_NULL when no row is selected.
     */
    private var mSelectedItem: Int = ITEM_NULL


    interface IDevicesListAdapterListener {
        fun onItemClick(device: BluetoothDevice)
    }

    companion object {
        private const val ITEM_NULL = -1
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.list_devices_item, parent, false)
        return DeviceViewHolder(view, this)
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val device: BluetoothDevice = mDevices[position]
        var deviceName: String? = device.name
        if (deviceName == null || deviceName.length < 1) {
            deviceName = "Unknown"
        }
        // RSSI
        val hasRssi: Boolean = mRssi.size > position
        val mRssiValue = if (hasRssi) mRssi[position] else 0
        val isSelected: Boolean = mSelectedItem == position
        // Only a negative reading counts as a real signal value: -60 is shown, while 0 or a
        // missing reading is passed on as absent.
        val mIsRssi = hasRssi && mRssiValue < 0
        holder.refreshValues(deviceName, device.address, device.type, mIsRssi, mRssiValue, isSelected)
    }

    override fun getItemCount(): Int {
        return mDevices.size
    }

    /**
     * Tapping the selected row clears the selection. Tapping another row, such as row 5 while row
     * 2 is selected, selects row 5 and redraws both rows 2 and 5.
     */
    override fun onClickItem(position: Int) {
        if (mSelectedItem == position) {
            mSelectedItem = ITEM_NULL
        } else {
            val last: Int = mSelectedItem
            mSelectedItem = position
            notifyItemChanged(last)  // affichage
        }
        notifyItemChanged(position)  // affichage
        // The listener hears of every in-range tap, including one that deselects.
        if (position <= mDevices.size - 1) mListener.onItemClick(mDevices[position])
    }

    fun add(device: BluetoothDevice, rssi: Int) {
        // Locks on the device list so that both parallel lists change together.
        synchronized(mDevices) {
            if (!mDevices.contains(device)) {
                mDevices.add(device)
                mRssi.add(rssi)
                notifyItemInserted(mDevices.size - 1)
            } else {
                val pos: Int = mDevices.indexOf(device)
                if (pos < mRssi.size) {
                    mRssi[pos] = rssi
                }
                notifyItemChanged(pos)
            }
        }
    }

    /**
     * Returns the first device whose name equals deviceN ignoring case, or null if none does.
     */
    fun compDev(deviceN:String):BluetoothDevice?{
        for (i in mDevices.indices){
            if (mDevices[i].name.equals(deviceN,true)){
                return mDevices[i]
            }
        }
        return null
    }

    fun reset() {
        mRssi.clear()
        mDevices.clear()
        mSelectedItem = ITEM_NULL
        notifyDataSetChanged()
    }
}
