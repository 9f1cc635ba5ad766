// Stand-in for the JAnalytics SDK (cn.jiguang.analytics.android.api.JAnalyticsInterface): the
// analytics cloud is not available here, so page and event calls are accepted and reported
// nowhere; only a log line is written.
package cn.jiguang.analytics.android.api;

import android.content.Context;
import android.util.Log;

public final class JAnalyticsInterface {
    private static final String TAG = "JAnalytics";

    private JAnalyticsInterface() {
    }

    public static void init(Context context) {
        Log.d(TAG, "init");
    }

    public static void onPageStart(Context context, String pageName) {
        Log.d(TAG, "onPageStart " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.d(TAG, "onPageEnd " + pageName);
    }

    public static void onEvent(Context context, CountEvent event) {
        if (event != null) {
            Log.d(TAG, "onEvent " + event.getEventId() + " " + event.getExtra());
        }
    }
}
