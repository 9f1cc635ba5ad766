// Stand-in for the JPush SDK's alarm receiver (cn.jpush.android.service.AlarmReceiver), the
// target of the app's pre-API-21 heartbeat alarm. The push cloud is not available here, so it
// receives the alarm and does nothing further.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
