/*
 * Shows a list of nearby Bluetooth devices and lets the user connect to them, disconnect them or
 * open the sport page for the linked one, all through the hosting SportActivity's bluzDevice and
 * connector. onResume registers mOnDiscoveryListener and starts a scan, or asks the user to turn
 * Bluetooth on first, and onPause unregisters it. The listener callbacks rebuild mDeviceList,
 * which the RecyclerView adapter shares, and notify the adapter of each insert or change.
 * Connection-state callbacks update one entry, retry failed links up to MAX_RECONNECT_TIMES, and
 * schedule a fresh scan through mHandler one second after state 3. Dialogs are tracked in fields
 * so that onStop and onDestroy can dismiss them.
 */
package com.ralvero.bluedio.commanai.sports.fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.actions.ibluz.factory.IBluzDevice
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.databinding.FragmentConnectLayoutBinding
import com.ralvero.bluedio.commanai.sports.SportActivity
import com.ralvero.bluedio.commanai.sports.widget.DeviceListAdapter

class ConnectFragment : BaseFragment() {

    private var mProgressDialog: ProgressDialog? = null
    private var mDeviceListAdapter: DeviceListAdapter? = null
    /**
     * Same list object the adapter renders; it is created in onCreate and must exist before
     * onActivityCreated builds the adapter, and every change to it is followed by a matching
     * notify call.
     */
    var mDeviceList: MutableList<DeviceListAdapter.BluetoothDeviceEntry>? = null
    private var mAlertDialog: AlertDialog? = null
    var mMainActivity: SportActivity? = null
    /**
     * Counts retries across all devices and is reset only when the limit is reached, so retries
     * for one device use up the budget for the next.
     */
    private var mReconnectTimes = 0

    /**
     * Registered only between onResume and onPause, so scan results that arrive while the fragment
     * is paused are not delivered here.
     */
    private val mOnDiscoveryListener = object : IBluzDevice.OnDiscoveryListener {

        override fun onFound(bluetoothDevice: BluetoothDevice?) {
            if (bluetoothDevice != null) {
                Log.d(TAG, "onFound name:" + bluetoothDevice.name + "  address:"
                    + bluetoothDevice.address)
                // New scan results enter the list with status 3; duplicates are found by indexOf,
                // which goes through the entry's equals.
                val entry = DeviceListAdapter.BluetoothDeviceEntry(bluetoothDevice, 3)
                if (mDeviceList != null && mDeviceList!!.indexOf(entry) == -1) {
                    // Devices that report no name are skipped, so they never appear in the list.
                    if (bluetoothDevice.name != null) {
                        mDeviceList?.add(entry)
                        // The new entry was appended, so its position is the last index; for
                        // example, a list of size 4 gives index 3.
                        val index = if (mDeviceList != null) mDeviceList!!.size - 1 else null
                        mDeviceListAdapter?.notifyItemInserted(index!!)
                    }
                }
            }
        }

        override fun onDiscoveryStarted() {
            Log.d(TAG, "onDiscoveryStarted")
            showProgressDialog()
            // initDeviceList clears the list again and re-adds the currently linked device, so a
            // new scan keeps that device as the first row.
            mDeviceList?.clear()
            initDeviceList()
            mDeviceListAdapter!!.notifyDataSetChanged()
        }

        override fun onDiscoveryFinished() {
            Log.d(TAG, "onDiscoveryFinished")
            dismissProgressDialog()
        }

        override fun onConnectionStateChanged(bluetoothDevice: BluetoothDevice?, i: Int) {
            Log.d(TAG, "onConnectionStateChanged:" + i)
            Log.d(TAG, "device:" + bluetoothDevice)
            if (bluetoothDevice == null) return
            Log.d(TAG, "device name:" + bluetoothDevice.name)
            // Any state change cancels a pending delayed scan, so at most one restart is queued at
            // a time.
            mHandler.removeMessages(MESSAGE_START_DISCOVERY)
            val entry = DeviceListAdapter.BluetoothDeviceEntry(bluetoothDevice, i)
            // For state 4 the entry is shown with status 3, and once reconnect gives up, a
            // Bluetooth-settings dialog and a toast are shown.
            if (4 == i) {
                entry.status = 3
                if (!reconnect(bluetoothDevice)) {
                    showSetting()
                    Toast.makeText(mMainActivity, R.string.fragment_connect_message_connect_fail,
                        Toast.LENGTH_SHORT).show()
                }
            }
            // For state 14 the entry is shown with status 1 while retrying; when retries run out
            // it falls back to status 3 and a data-connection toast is shown.
            if (14 == i) {
                entry.status = 1
                if (!reconnect(bluetoothDevice)) {
                    entry.status = 3
                    Toast.makeText(mMainActivity, R.string.fragment_connect_message_connect_data_fail,
                        Toast.LENGTH_SHORT).show()
                }
            }
            // An existing entry for the device is replaced in place so its row updates; otherwise
            // it is appended at the end.
            if (mDeviceList!!.contains(entry)) {
                val position = mDeviceList!!.indexOf(entry)
                Log.d(TAG, "change position:" + position)
                mDeviceList!!.set(position, entry)
                mDeviceListAdapter!!.notifyItemChanged(position)

            } else {
                mDeviceList!!.add(entry)
                mDeviceListAdapter!!.notifyItemInserted(mDeviceList!!.size - 1)
            }

            // After state 3 a scan is started again after 1000 ms, but only if the device object
            // exists and is enabled.
            if (3 == i) {
                if (null != mMainActivity!!.bluzDevice
                    && mMainActivity!!.bluzDevice!!.isEnabled) {
                    mHandler.sendEmptyMessageDelayed(MESSAGE_START_DISCOVERY, 1000)
                }
            }
        }
    }

    /**
     * Status 11 is what initDeviceList gives the device reported by connectedDevice, so a tap on
     * that row opens the sport page instead of connecting again.
     */
    private val mOnDeviceClickListener = object : DeviceListAdapter.OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            val entry = mDeviceList!![position]
            // A device not yet linked is connected first; onConnected then shows the sport page.
            if (entry.status == 11)
                mMainActivity!!.replaceFragment(FragmentFactory.FRAGMENT_SPORT, true)
            else
                mMainActivity!!.getBluzConnector().connect(entry.device)
        }
    }

    /**
     * Only rows with status 11 react to the state button, by asking for confirmation before
     * disconnecting; the button does nothing on other rows.
     */
    private val mStateButtonClick = object : DeviceListAdapter.OnBluetoothStateButtonClickListener {
        override fun onButtonClick(view: View, position: Int) {
            val entry = mDeviceList!![position]
            if (entry.status == 11) {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.disconnect_dialog_title)
                builder.setMessage(R.string.disconnect_dialog_msg)
                builder.setPositiveButton(android.R.string.ok) { dialogInterface, which ->
                    dialogInterface.dismiss()
                    mMainActivity!!.bluzDevice?.disconnect(entry.device)
                }
                builder.setNegativeButton(android.R.string.cancel) { dialogInterface, which -> }
                builder.create().show()
            }
        }
    }

    /**
     * Posts to the main thread's looper, so the delayed scan runs on the UI thread; onDestroy
     * removes pending messages so no scan starts after the fragment is gone.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MESSAGE_START_DISCOVERY -> {
                    if (null != mMainActivity!!.bluzDevice
                        && mMainActivity!!.bluzDevice!!.isEnabled) {
                        mMainActivity?.bluzDevice?.startDiscovery()
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the fragment is attached to any other activity type; the rest of the
        // code relies on this reference with !!.
        mMainActivity = context as SportActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // Created here and not in onCreateView, so the list outlives view re-creation while the
        // fragment instance lives.
        mDeviceList = ArrayList<DeviceListAdapter.BluetoothDeviceEntry>()
    }


    private var _binding: FragmentConnectLayoutBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        setHasOptionsMenu(true)
        mMainActivity?.showVolumeBar(false)
        _binding = FragmentConnectLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.d(TAG, "onActivityCreated")
        super.onActivityCreated(savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        // The adapter is given the same list instance, so the list must be changed only through
        // this fragment with notify calls kept in step.
        mDeviceListAdapter = DeviceListAdapter(mMainActivity!!, mDeviceList!!)
        mDeviceListAdapter!!.setOnItemClickListener(mOnDeviceClickListener, mStateButtonClick)
        binding.recyclerView.adapter = mDeviceListAdapter

        mMainActivity?.setTitle(R.string.fragment_connect_title)
        mMainActivity?.supportActionBar?.setDisplayHomeAsUpEnabled(false)

        mMainActivity?.toolBar?.setNavigationIcon(R.drawable.ic_left)
        mMainActivity?.toolBar?.setNavigationContentDescription(getString(R.string.back))
        // The back arrow goes through the activity's back handling, as the cancel path in
        // onActivityResult does.
        mMainActivity?.toolBar?.setNavigationOnClickListener { mMainActivity!!.onBackPressed() }

    }

    /**
     * Seeds the list with at most one entry: the device from connectedDevice with status 11, or,
     * when there is none, the A2DP device with status 1.
     */
    private fun initDeviceList() {
        mDeviceList?.clear()
        val bluetoothDevice = mMainActivity!!.bluzDevice?.connectedDevice
        if (bluetoothDevice != null) {
            Log.d(TAG, "connect device:" + bluetoothDevice.name + "  address:"
                + bluetoothDevice.address)
            mDeviceList?.add(DeviceListAdapter.BluetoothDeviceEntry(bluetoothDevice, 11))
        } else {
            val a2dpDevice = mMainActivity?.bluzDevice?.connectedA2dpDevice
            if (a2dpDevice != null) {
                Log.d(TAG, "connect a2dp device:" + a2dpDevice.name + "  address:"
                    + a2dpDevice.address)
                mDeviceList?.add(DeviceListAdapter.BluetoothDeviceEntry(a2dpDevice, 1))
            }
        }
    }

    override fun onResume() {
        Log.d(TAG, "onResume")
        super.onResume()
        // When Bluetooth is off, the system enable prompt is shown and the scan is not started
        // here; if the user cancels, onActivityResult leaves the page.
        if (mMainActivity!!.bluzDevice!!.isEnabled) {
            mMainActivity!!.bluzDevice!!.setOnDiscoveryListener(mOnDiscoveryListener)
            Log.d(TAG, "onResume startDiscovery()")
            mMainActivity!!.bluzDevice!!.startDiscovery()
        } else {
            Log.d(TAG, "request Bluetooth open")
            startActivityForResult(
                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                REQUEST_CODE_ENABLE_BLUETOOTH)
        }
    }

    override fun onPause() {
        Log.d(TAG, "onPause")
        // Clearing the listener stops callbacks that would touch the adapter and dialogs while the
        // fragment is not in the foreground.
        mMainActivity?.bluzDevice?.setOnDiscoveryListener(null)
        super.onPause()
    }

    override fun onStop() {
        Log.d(TAG, "onStop")
        super.onStop()
        // The progress dialog is dismissed on stop, so a scan still running in the background
        // leaves no spinner on screen.
        dismissProgressDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, "onActivityResult")
        when (requestCode) {
            REQUEST_CODE_ENABLE_BLUETOOTH -> {
                when (resultCode) {
                    Activity.RESULT_CANCELED//failed
                    -> {
                        // Only a cancelled enable request is handled; RESULT_OK needs no action
                        // because onResume runs again and starts the scan.
                        mMainActivity?.onBackPressed()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        // Drops any queued delayed scan and closes both dialogs so none of them outlive the
        // fragment.
        mHandler.removeMessages(MESSAGE_START_DISCOVERY)
        dismissProgressDialog()
        dismissDialogShowSetting()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_device_list, menu)
        val actionRefresh = menu.findItem(R.id.action_refresh)
        // The refresh item returns false when Bluetooth is disabled, so the click is not consumed
        // and no scan is started.
        actionRefresh?.setOnMenuItemClickListener { item ->
            if (mMainActivity!!.bluzDevice!!.isEnabled) {
                Log.d(TAG, "onMenuItemClick startDiscovery")
                mMainActivity!!.bluzDevice!!.startDiscovery()
                true
            } else
                false
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)

    }

    /**
     * Returns true when a retry or disconnect was issued and false once the retry budget is spent;
     * callers show their failure UI only on false.
     */
    private fun reconnect(device: BluetoothDevice): Boolean {
        Log.d(TAG, "reconnect:" + device)
        // On these models the device is disconnected instead of retried
        if (Build.MODEL.contains("Lenovo S939")
            || Build.MODEL.contains("Lenovo S898t+")) {
            mMainActivity?.bluzDevice?.disconnect(device)
            return true
        } else if (mReconnectTimes < MAX_RECONNECT_TIMES) {
            mMainActivity?.bluzDevice?.retry(device)
            mReconnectTimes++
            return true
        }
        mReconnectTimes = 0
        return false
    }

    private fun showProgressDialog() {
        Log.d(TAG, "showProgressDialog")
        // A scan that restarts while one is shown replaces the old dialog, so only one spinner is
        // on screen at a time.
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
        mProgressDialog = ProgressDialog(mMainActivity, R.style.MyTheme)
        mProgressDialog!!.setCancelable(true)
        mProgressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        // Cancelling only closes the spinner and logs; the scan itself is not stopped.
        mProgressDialog!!.setOnCancelListener {
            Log.d(TAG, "onCancel")
        }
        mProgressDialog!!.setMessage(null)
        mProgressDialog!!.show()
    }

    private fun dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
            mProgressDialog = null
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, so one of its two buttons must
     * be chosen.
     */
    private fun showSetting() {
        val builder = AlertDialog.Builder(mMainActivity)
        builder.setTitle(R.string.dialog_title_info)
        builder.setMessage(R.string.dialog_show_setting_message)
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.dialog_show_setting_positive) { dialog, which ->
            dismissDialogShowSetting()
            val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
            // NEW_TASK opens the system Bluetooth settings in their own task, separate from this
            // app's back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        builder.setNegativeButton(android.R.string.cancel) { dialog, which -> dismissDialogShowSetting() }
        // Kept in a field so dismissDialogShowSetting can close it from a button or from
        // onDestroy.
        mAlertDialog = builder.create()
        mAlertDialog!!.show()
    }

    private fun dismissDialogShowSetting() {
        if (mAlertDialog != null) {
            mAlertDialog!!.dismiss()
            mAlertDialog = null
        }
    }

    companion object {

        internal val TAG = ConnectFragment::class.java.simpleName
        private const val REQUEST_CODE_ENABLE_BLUETOOTH = 0

        /**
         * The what code for the delayed restart scan queued after state 3 and removed on each
         * state change.
         */
        private const val MESSAGE_START_DISCOVERY = 1
        /**
         * Retries allowed before reconnect reports failure and resets its counter.
         */
        private const val MAX_RECONNECT_TIMES = 5

    }
}
