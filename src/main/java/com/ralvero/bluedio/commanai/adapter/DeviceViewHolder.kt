/*
 * Shows one Bluetooth device in a RecyclerView row and reports taps on it. The click listener is
 * set once per holder in init, while refreshValues runs on each bind and rewrites every view, so a
 * recycled row shows nothing of its previous device.
 */
package com.ralvero.bluedio.commanai.adapter

import android.bluetooth.BluetoothDevice
import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.databinding.ListDevicesItemBinding
import com.ralvero.bluedio.commanai.util.CommUtil

/**
 * One row of the Bluetooth device list (list_devices_item): name, address, link type and signal.
 * A tap on the row is passed to the listener with the row's position.
 */
class DeviceViewHolder(view: View, private val listener: IDeviceViewHolder) :
    RecyclerView.ViewHolder(view) {

    interface IDeviceViewHolder {
        fun onClickItem(position: Int)
    }

    /**
     * Views are resolved once per holder, not on each bind.
     */
    private val binding = ListDevicesItemBinding.bind(view)

    init {
        view.setOnClickListener {
            // adapterPosition is NO_POSITION when the row is no longer bound to an item, so such
            // taps are dropped.
            val position = adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                listener.onClickItem(position)
            }
        }
    }

    /**
     * hasRssi false shows the unknown-signal icon and no value. A selected row is highlighted.
     */
    fun refreshValues(name: String, address: String, type: Int, hasRssi: Boolean, rssi: Int, isSelected: Boolean) {
        val context = itemView.context
        binding.tvDeviceName.text = name
        binding.tvDeviceAddress.text = address
        // Any type other than classic, LE or dual, such as DEVICE_TYPE_UNKNOWN, shows the unknown
        // label.
        binding.tvDeviceType.text = when (type) {
            BluetoothDevice.DEVICE_TYPE_CLASSIC -> context.getString(R.string.device_type_classic)
            BluetoothDevice.DEVICE_TYPE_LE -> context.getString(R.string.device_type_le)
            BluetoothDevice.DEVICE_TYPE_DUAL -> context.getString(R.string.device_type_dual)
            else -> context.getString(R.string.device_type_unknown)
        }
        if (hasRssi) {
            binding.tvDeviceRssi.text = context.getString(R.string.device_rssi, rssi)
            binding.tvDeviceRssi.setCompoundDrawablesWithIntrinsicBounds(
                CommUtil.getSignalIconFromRssi(rssi), null, null, null
            )
        } else {
            // Cleared so that a recycled row does not keep an old reading.
            binding.tvDeviceRssi.text = ""
            binding.tvDeviceRssi.setCompoundDrawablesWithIntrinsicBounds(
                CommUtil.getSignalIconFromRssi(1), null, null, null
            )
        }
        itemView.isSelected = isSelected
        // The background is set in both cases, so a recycled row loses an old highlight.
        itemView.setBackgroundColor(if (isSelected) Color.parseColor("#BBDEFB") else Color.TRANSPARENT)
    }
}
