/*
 * Stand-in for the Actions headset SDK (com.actions.ibluz): the data link to the headset. No
 * protocol runs; discovery goes through the BluetoothAdapter (bonded devices first, then the
 * adapter's own scan) and a link is plain state with the SDK's state codes and callbacks, all
 * delivered on the main thread.
 */
package com.actions.ibluz.factory;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

final class BluzDevice implements IBluzDevice {
    static final int STATE_CONNECTING = 1;
    static final int STATE_DISCONNECTED = 3;
    static final int STATE_CONNECT_FAILED = 4;
    static final int STATE_CONNECTED = 11;

    /** A discovery that the adapter never reports finished ends after this long. */
    private static final long DISCOVERY_TIMEOUT_MS = 12000;

    /** The headset the phone last linked to; its audio link outlives one SDK instance. */
    private static BluetoothDevice sA2dpDevice;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnConnectionListener mConnectionListener;
    private OnDiscoveryListener mDiscoveryListener;
    private BluetoothDevice mConnectedDevice;
    private boolean mDiscovering;
    private boolean mReceiverRegistered;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (mDiscovering && device != null && mDiscoveryListener != null)
                    mDiscoveryListener.onFound(device);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                finishDiscovery();
            }
        }
    };

    private final Runnable mDiscoveryTimeout = this::finishDiscovery;

    BluzDevice(Context context) {
        mContext = context;
    }

    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public void setOnConnectionListener(OnConnectionListener listener) {
        mConnectionListener = listener;
    }

    @Override
    public void setOnDiscoveryListener(OnDiscoveryListener listener) {
        mDiscoveryListener = listener;
    }

    @Override
    public boolean enable() {
        BluetoothAdapter adapter = adapter();
        if (adapter == null) return false;
        try {
            return adapter.isEnabled() || adapter.enable();
        } catch (SecurityException e) {
            return false;
        }
    }

    @Override
    public boolean isEnabled() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Reports the start, every bonded device, then what the adapter's scan finds, and the end.
     */
    @Override
    public void startDiscovery() {
        BluetoothAdapter adapter = adapter();
        if (adapter == null || !adapter.isEnabled()) return;
        if (!mReceiverRegistered) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            if (Build.VERSION.SDK_INT >= 33)
                mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            else
                mContext.registerReceiver(mReceiver, filter);
            mReceiverRegistered = true;
        }
        mHandler.removeCallbacks(mDiscoveryTimeout);
        mDiscovering = true;
        mHandler.post(() -> {
            if (!mDiscovering) return;
            if (mDiscoveryListener != null) mDiscoveryListener.onDiscoveryStarted();
            Set<BluetoothDevice> bonded = null;
            boolean scanning = false;
            try {
                bonded = adapter.getBondedDevices();
                if (adapter.isDiscovering()) adapter.cancelDiscovery();
                scanning = adapter.startDiscovery();
            } catch (SecurityException e) {
                // Without the scan permission only the bonded devices are listed.
            }
            if (bonded != null && mDiscoveryListener != null) {
                for (BluetoothDevice device : bonded) mDiscoveryListener.onFound(device);
            }
            if (scanning) mHandler.postDelayed(mDiscoveryTimeout, DISCOVERY_TIMEOUT_MS);
            else finishDiscovery();
        });
    }

    private void finishDiscovery() {
        mHandler.removeCallbacks(mDiscoveryTimeout);
        if (!mDiscovering) return;
        mDiscovering = false;
        try {
            BluetoothAdapter adapter = adapter();
            if (adapter != null && adapter.isDiscovering()) adapter.cancelDiscovery();
        } catch (SecurityException e) {
            // nothing to stop
        }
        if (mDiscoveryListener != null) mDiscoveryListener.onDiscoveryFinished();
    }

    /**
     * Links to the device: "connecting", then "connected" and onConnected. A link to another
     * device is dropped first; with Bluetooth off the attempt fails with state 4.
     */
    @Override
    public void connect(BluetoothDevice device) {
        if (device == null) return;
        finishDiscovery();
        if (mConnectedDevice != null && !mConnectedDevice.equals(device)) disconnect(mConnectedDevice);
        if (device.equals(mConnectedDevice)) return;
        notifyState(device, STATE_CONNECTING);
        mHandler.post(() -> {
            if (!isEnabled()) {
                notifyState(device, STATE_CONNECT_FAILED);
                return;
            }
            mConnectedDevice = device;
            sA2dpDevice = device;
            notifyState(device, STATE_CONNECTED);
            if (mConnectionListener != null) mConnectionListener.onConnected(device);
        });
    }

    @Override
    public void retry(BluetoothDevice device) {
        connect(device);
    }

    @Override
    public void disconnect(BluetoothDevice device) {
        if (device == null || !device.equals(mConnectedDevice)) return;
        mConnectedDevice = null;
        mHandler.post(() -> {
            notifyState(device, STATE_DISCONNECTED);
            if (mConnectionListener != null) mConnectionListener.onDisconnected(device);
        });
    }

    private void notifyState(BluetoothDevice device, int state) {
        if (mDiscoveryListener != null) mDiscoveryListener.onConnectionStateChanged(device, state);
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        return mConnectedDevice;
    }

    /** The headset's audio link, still up while the data link is down, until Bluetooth goes off. */
    @Override
    public BluetoothDevice getConnectedA2dpDevice() {
        return isEnabled() ? sA2dpDevice : null;
    }

    /** Closes the data link without callbacks and stops discovery. */
    @Override
    public void release() {
        mDiscoveryListener = null;
        mConnectionListener = null;
        finishDiscovery();
        mHandler.removeCallbacksAndMessages(null);
        mConnectedDevice = null;
        if (mReceiverRegistered) {
            mContext.unregisterReceiver(mReceiver);
            mReceiverRegistered = false;
        }
    }
}
