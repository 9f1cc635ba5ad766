/*
 * Shows a dialog that lists nearby Bluetooth devices and forwards the list work to a host-supplied
 * DevicesListFragmentListener. When the view is ready, init connects the adapter and calls
 * setData, which shows the refresh spinner, clears the adapter and asks the listener to scan into
 * it. A swipe-to-refresh gesture repeats the clear-and-scan step. The spinner stays on until
 * something outside this class calls stopRefreshing. Device taps go back to the same listener, so
 * mListener must be set before the dialog opens or no scan starts.
 */
package com.ralvero.bluedio.commanai.dialog

import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.adapter.DevicesListAdapter
import com.ralvero.bluedio.commanai.databinding.FragmentActionsBinding
import com.ralvero.bluedio.commanai.util.ToastUtil

class BleListDg : DialogFragment(), DevicesListAdapter.IDevicesListAdapterListener {
    private var _binding: FragmentActionsBinding? = null

    private var mDevicesAdapter: DevicesListAdapter? = null
    var refreshLayout: SwipeRefreshLayout? = null

    var mListener: DevicesListFragmentListener? = null
    /**
     * Throws a NullPointerException outside the window from onCreateView to onDestroyView, so use
     * it only while the view exists.
     */
    private val binding: FragmentActionsBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentActionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from keeping the destroyed view hierarchy alive.
        _binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateView, so the binding is already set when init reads it.
        init()
    }

    fun showHint() {
        ToastUtil.toastS(getString(R.string.ble_failt_to_hand))
    }

    fun init() {
        mDevicesAdapter = DevicesListAdapter(this)
        binding.recycler.adapter = mDevicesAdapter
        refreshLayout = binding.refreshLayout
        binding.recycler.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        binding.recycler.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        binding.refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The adapter is cleared first so devices from the previous scan do not stay in
                // the list.
                mDevicesAdapter?.reset()
                mListener?.startScan(mDevicesAdapter)
            }
        })
        setData()
    }


    fun setData()  {
 // This passes in CREATED, STARTED or RESUMED and skips INITIALIZED and DESTROYED.
 if (this.lifecycle.currentState == Lifecycle.State.STARTED || lifecycle.currentState == Lifecycle.State.RESUMED
     || lifecycle.currentState == Lifecycle.State.CREATED
) {
            binding.refreshLayout.setRefreshing(true)
            mDevicesAdapter?.reset()
            mListener?.startScan(mDevicesAdapter)
        }
    }

    /**
     * Uses the same lifecycle check as setData to hide the spinner.
     */
    fun stopRefreshing()  {
 if (this.lifecycle.currentState == Lifecycle.State.STARTED || lifecycle.currentState == Lifecycle.State.RESUMED
     || lifecycle.currentState == Lifecycle.State.CREATED
) {
            binding.refreshLayout.setRefreshing(false)
        }
    }

    override fun onItemClick(device: BluetoothDevice) {
        // The device is passed on unchanged, and nothing happens if no listener is set.
        mListener?.onItemClick(device)
    }

    interface DevicesListFragmentListener {
        fun startScan(mDevicesListAdapter: DevicesListAdapter?)
        fun getBondedDevices(mDevicesListAdapter: DevicesListAdapter?)
        fun onItemClick(device: BluetoothDevice)
    }

    companion object {
        internal fun newInstance(): BleListDg {
            return BleListDg()
        }
    }
}
