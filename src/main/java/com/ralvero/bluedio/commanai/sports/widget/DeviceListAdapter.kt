/*
 * A RecyclerView adapter that lists Bluetooth devices with a name, a status text and a state
 * button. Each row stores its position in the tags of the row view and the button. Clicks read
 * that tag and pass it to the item listener or the button listener, which are registered together.
 * The status number in each entry chooses both the status text and the button icon.
 */
package com.ralvero.bluedio.commanai.sports.widget

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralvero.bluedio.commanai.R

class DeviceListAdapter(private val mContext: Context, private val mDeviceList: List<BluetoothDeviceEntry>) : RecyclerView.Adapter<DeviceListAdapter.ViewHolder>() {

    private var mOnItemClickListener: OnItemClickListener? = null
    private var mOnStateButtonClickListener: OnBluetoothStateButtonClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    interface OnBluetoothStateButtonClickListener {
        fun onButtonClick(view: View, position: Int)
    }

    /**
     * Both listeners are set in one call. Until then, clicks do nothing because each handler
     * checks for null.
     */
    fun setOnItemClickListener(listener: OnItemClickListener, buttOnClickListener: OnBluetoothStateButtonClickListener) {
        mOnItemClickListener = listener
        mOnStateButtonClickListener = buttOnClickListener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val stateImage: ImageView = itemView.findViewById(R.id.bluetoothImageView)!!
        val bluetoothDeviceName: TextView = itemView.findViewById(R.id.bluetoothDeviceName)!!
        val bluetoothDeviceState: TextView = itemView.findViewById(R.id.bluetoothDeviceState)!!
        val stateButton: ImageButton = itemView.findViewById(R.id.stateImageButton)!!

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceListAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bluetoothdevice_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: DeviceListAdapter.ViewHolder, position: Int) {
        // The click handler reads the position from the tag at click time. Rebinding a recycled
        // view overwrites the tag, so the reported position matches the current binding.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener!!.onItemClick(view, view.tag as Int)
                }
            }
        })
        holder.stateButton.tag = position
        holder.stateButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mOnStateButtonClickListener != null) {
                    mOnStateButtonClickListener!!.onButtonClick(view, view.tag as Int)
                }
            }
        })

        val bluetoothDeviceEntry = mDeviceList[position]
        // Falls back to the hardware address when the device has no name or an empty name, so the
        // row is never left blank.
        if (bluetoothDeviceEntry.device.name != null && !bluetoothDeviceEntry.device.name!!.isEmpty()) {
            holder.bluetoothDeviceName.text = bluetoothDeviceEntry.device.name
        } else {
            holder.bluetoothDeviceName.text = bluetoothDeviceEntry.device.address
        }
        // Codes 1, 2 and 12 all show the connecting text. Any code not listed sets no text, so a
        // recycled row keeps the text from its previous binding.
        when (bluetoothDeviceEntry.status) {
            1 -> holder.bluetoothDeviceState.setText(R.string.fragment_connect_device_state_connecting)
            2 -> holder.bluetoothDeviceState.setText(R.string.fragment_connect_device_state_connecting)
            3 -> holder.bluetoothDeviceState.setText(R.string.disconnect)
            5 -> holder.bluetoothDeviceState.setText(R.string.fragment_connect_device_state_pairing)
            11 -> holder.bluetoothDeviceState.setText(R.string.connected)
            12 -> holder.bluetoothDeviceState.setText(R.string.fragment_connect_device_state_connecting)
            else -> {
            }
        }
        // 11 is the connected state
        if (bluetoothDeviceEntry.status == 11) {
            // The button uses one icon for connected and the other icon for every other status.
            holder.stateButton.setImageResource(R.mipmap.ico_bluetooth)
        } else {
            holder.stateButton.setImageResource(R.mipmap.ico_bluetooth_d)
        }
    }

    override fun getItemCount(): Int {
        return mDeviceList.size
    }

    /**
     * Equality compares only the device, not the status. Searching a list for an entry with the
     * same device but a different status still finds it.
     */
    class BluetoothDeviceEntry(var device: BluetoothDevice, var status: Int) {

        override fun equals(o: Any?): Boolean {
            if (o is BluetoothDeviceEntry) {
                return device == o.device
            }
            return false
        }
    }
}
