/*
 * Stand-in for the Actions headset SDK (com.actions.ibluz), a device SDK that no registry serves.
 * It speaks no protocol: the headset is a BluetoothDevice from the adapter (bonded or discovered),
 * the link is kept as plain state, and the headset's own state (battery, volume, sports, EQ, mode,
 * card music) lives in com.actions.ibluz.manager.Headset.
 */
package com.actions.ibluz.factory;

import android.content.Context;

public class BluzDeviceFactory {

    public static IBluzDevice getDevice(Context context) {
        return new BluzDevice(context.getApplicationContext());
    }
}
