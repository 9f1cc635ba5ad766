/*
 * Stand-in for the Actions headset SDK (com.actions.ibluz), a device SDK that no registry serves:
 * the connection to the headset, with the members the app calls. See BluzDeviceFactory.
 */
package com.actions.ibluz.factory;

import android.bluetooth.BluetoothDevice;

public interface IBluzDevice {

    interface OnConnectionListener {
        void onConnected(BluetoothDevice device);

        void onDisconnected(BluetoothDevice device);
    }

    /**
     * States reported through onConnectionStateChanged: 1, 2 and 12 connecting, 3 disconnected,
     * 4 connection failed, 5 pairing, 11 connected, 14 data link failed.
     */
    interface OnDiscoveryListener {
        void onConnectionStateChanged(BluetoothDevice device, int state);

        void onDiscoveryStarted();

        void onDiscoveryFinished();

        void onFound(BluetoothDevice device);
    }

    void setOnConnectionListener(OnConnectionListener listener);

    void setOnDiscoveryListener(OnDiscoveryListener listener);

    boolean enable();

    boolean isEnabled();

    void startDiscovery();

    void connect(BluetoothDevice device);

    void retry(BluetoothDevice device);

    void disconnect(BluetoothDevice device);

    BluetoothDevice getConnectedDevice();

    BluetoothDevice getConnectedA2dpDevice();

    void release();
}
