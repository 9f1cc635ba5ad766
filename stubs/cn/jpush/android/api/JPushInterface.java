// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface): the push cloud service
// is not available here, so init registers nothing remote and only writes a log line.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public final class JPushInterface {
    private JPushInterface() {
    }

    public static void init(Context context) {
        Log.d("JPush", "init " + (context == null ? null : context.getPackageName()));
    }
}
