/*
 * Tracks whether the app is in the foreground by counting started activities in lifecycle
 * callbacks registered in onCreate, and sums the time spent away from a paused activity.
 * onActivityStarted and onActivityStopped move foregroundActivityCount, and both skip restarts
 * caused by configuration changes. onActivityResumed confirms the switch to foreground only when
 * the screen is interactive. When an activity is destroyed while no started activity is counted,
 * the BrConn and BleConn connections are closed. The class also keeps the font scale at its
 * default and exposes itself through instance.
 */
package com.ralvero.bluedio.commanai.androidapp

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.PowerManager

import androidx.multidex.MultiDex

import cn.jiguang.analytics.android.api.JAnalyticsInterface
import cn.jpush.android.api.JPushInterface

import com.ralvero.bluedio.commanai.bean.BaseBean
import com.ralvero.bluedio.commanai.bean.BaseOj
import com.ralvero.bluedio.commanai.blue.BleConn
import com.ralvero.bluedio.commanai.blue.BrConn

import java.math.BigDecimal

class MyApp : Application() {
    private var lastPausedActivityName: String? = null
    private var lastPausedActivityHashCode = 0
    private var lastPausedTime: Long = 0
    private var foregroundActivityCount = 0
    /**
     * Sum in milliseconds of every gap longer than one second between a pause and the next resume
     * or stop of the same activity instance.
     */
    private var appUseReduceTime: Long = 0
    private var isChangingConfigActivity = false
    private var startTime: Long = 0
    private var stopTime: Long = 0

    private var willSwitchToForeground = false
    private var isForegroundNow = false
    override fun onCreate() {
        super.onCreate()
        // Reading instance before this line runs throws, because it is lateinit.
        instance = this

        JPushInterface.init(this)
        JAnalyticsInterface.init(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {

            override fun onActivityPaused(activity: Activity) {//onPause()方法执行
                lastPausedActivityName = getActivityName(activity)
                lastPausedActivityHashCode = activity.hashCode()
                lastPausedTime = System.currentTimeMillis()
            }

            override fun onActivityResumed(activity: Activity) {//onResume()方法执行
                addAppUseReduceTimeIfNeeded(activity)

                //如果将要切换到前台
                if (willSwitchToForeground) {
                    if (isInteractive(activity)) {//只有打开屏幕后调用回调，才能认为将要切换到前台。
                        isForegroundNow = true //不经历onStart()回调，app就已经将要切换到前台了。
                        // startTime marks the moment the app counts as foreground, and stopTime in
                        // onActivityStopped marks the opposite.
                        startTime = System.currentTimeMillis()

                    }
                }
                // A resume while the screen is off leaves willSwitchToForeground set, so a later
                // resume with the screen on still completes the switch.
                if (isForegroundNow) {
                    willSwitchToForeground = false //当app已经切换到前台，重置将要切换到前台的标志
                }

            }

            override fun onActivityStarted(activity: Activity) {//onStart()方法执行
                //如果前台Activity的数量是零，意味着，我们的应用已经切入了后台，
                //那么，当我们的其中一个Activity启动时，我们的应用即将切换到前台
                if (foregroundActivityCount == 0 || !isForegroundNow) {
                    // Also set when the count is above zero but isForegroundNow is false, for
                    // example after an earlier resume happened with the screen off.
                    willSwitchToForeground = true
                }

                if (isChangingConfigActivity) {
                    //“当前退到后台的Activity（stopped短暂）在指定时间内，又重新回到了前台，
                    //那么，我们仍认为app并没有切换到后台，当前处于前台。同时，将要切换到前台的标志仅在onResume()方法中最后被重置。
                    isChangingConfigActivity = false //我们认为Configuration改变的实质是短暂地退到后台
                    //又马上回到前台，即，看作是此条件下，ActivityCount一直不会被减到0的结果
                    return
                }
                // The decrement in onActivityStopped balances this increment. A
                // configuration-change stop skips that decrement, so the restart above returns
                // before counting.
                foregroundActivityCount++ //前台Activity的数量加1

            }

            override fun onActivityDestroyed(activity: Activity) {//onDestory()方法执行
                //在设置一些返回码的MainActivity中是否需要判断 foregroundActivityCount -1 <= 0 ?
                if (foregroundActivityCount < 1) {
                    // Reached when no activity is counted as started, for example when the last
                    // activity finishes after its onStop has brought the count to 0.
                    BrConn.getInstance().disconnect()
                    BleConn.instance.disConn()
                }

            }

            override fun onActivityStopped(activity: Activity) {//onStop()方法执行
                addAppUseReduceTimeIfNeeded(activity)
                // A rotation or similar restart stops and then restarts the same activity.
                // Flagging it here leaves the count and the foreground state unchanged across the
                // restart.
                if (activity.isChangingConfigurations) {
                    //activity因为配置改变导致退到后台
                    isChangingConfigActivity = true
                    return
                }
                //前台activity减少一个
                foregroundActivityCount--
                //前台可见应该为0
                if (foregroundActivityCount == 0) {
                    // Only the stop that takes the count to zero moves the app to background and
                    // records stopTime.
                    isForegroundNow = false
                    stopTime = System.currentTimeMillis()

                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            }


            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }



        })

    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed right after super so that classes in secondary dex files can be loaded before
        // onCreate runs.
        MultiDex.install(this)
    }

    /***
     * 提供精确的除法运算，结果按指定精度四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 保留的小数位数，以后的数字四舍五入。
     * @return 四舍五入后的结果
     */
    fun div(v1: Double, v2: Double, scale: Int): Double {
        // A negative scale throws IllegalArgumentException, and a zero divisor makes divide throw
        // ArithmeticException.
        require(scale >= 0) { "The scale must be a positive integer or zero" }
        // The Double constructor keeps the exact binary value. For example, div(1.0, 3.0, 2) gives
        // 0.33, and div(2.5, 1.0, 0) rounds half up to 3.0.
        val b1 = BigDecimal(v1)
        val b2 = BigDecimal(v2)
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    private fun handleResponse(rsl: BaseBean<BaseOj>) {
        rsl.result
    }

    companion object {
        lateinit var instance: MyApp
            private set
    }

    private fun handleError(error: Throwable) {}

    /**
     * Called from both onActivityResumed and onActivityStopped. It adds the time since the last
     * pause when the same activity instance, matched by class name and hashCode, returns or stops
     * more than 1000 ms later. For example, a pause at 10,000 ms followed by a resume at 12,500 ms
     * adds 2,500, while a resume at 10,600 ms adds nothing.
     */
    private fun addAppUseReduceTimeIfNeeded(activity: Activity?) {
        if (activity == null) {
            return
        }
        //如果上一次退到后台的Activity和本次退到后台的Activity相同，
        //并且 hashCode 相同，并且时间间隔大于指定的间隔。
        if (getActivityName(activity) == lastPausedActivityName && activity.hashCode() == lastPausedActivityHashCode) {
            val currentTime = System.currentTimeMillis()
            val gap = currentTime - lastPausedTime
            val GAP_THRESHOLD_IS_RETURN_FOREGROUND = 1000 //退到后台的时间间隔大于此值才认为是切换到了后台。
            if (gap > GAP_THRESHOLD_IS_RETURN_FOREGROUND) {
                //Activity退到后台的时间间隔
                appUseReduceTime += gap // 记录APP在后台的总计时间
            }
        }
        //将上一次退到后台的Activity 和 hashCode 以及最后一次退到后台的时间 都重置
        lastPausedActivityHashCode = -1
        // Clearing the last pause means each pause is measured once, by whichever of stop or
        // resume comes first.
        lastPausedActivityName = ""
        lastPausedTime = 0
    }

    private fun isInteractive(context: Context): Boolean {
        val powerManager = context.getSystemService(POWER_SERVICE) as PowerManager
        // Below API 20 the check falls back to isScreenOn.
        if (Build.VERSION.SDK_INT >= 20) {// api 20之后使用新的api
            return powerManager.isInteractive
        }
        return powerManager.isScreenOn
    }

    private fun getActivityName(activity: Activity?): String? {
        return if (activity == null) {
            ""
        } else activity.javaClass.canonicalName
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        //如需禁止字体放大，调用getResources即可
        if (newConfig == null || newConfig.fontScale != 1f) {//非默认值
            // Reading resources here runs getResources. On versions below N, that call writes the
            // default configuration back into the shared Resources.
            resources
        }

        super.onConfigurationChanged(newConfig);
    }

    //禁用系统字体大小，设置为默认值。
    override fun getResources(): Resources {
        val res = super.getResources()
        // When the font scale is not 1, a default Configuration replaces it. On N and above, each
        // such call creates a new configuration context and returns its resources. Below N, the
        // existing Resources object is updated in place.
        if (res.configuration.fontScale != 1f) {//非默认值
            var newConfig = Configuration()
            newConfig.setToDefaults()//设置默认
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return this.applicationContext.createConfigurationContext(newConfig).resources
            } else {
                res.updateConfiguration(newConfig, res.displayMetrics)
            }
        }
        return res
    }
}
