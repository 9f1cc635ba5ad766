// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface): the push cloud service
// is not available here, so init registers nothing remote and only writes a log line. The SDK
// delivers a pushed custom message as the broadcast named below, which the app's PushReceiver takes.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public final class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private JPushInterface() {
    }

    public static void init(Context context) {
        Log.d("JPush", "init " + (context == null ? null : context.getPackageName()));
    }
}
