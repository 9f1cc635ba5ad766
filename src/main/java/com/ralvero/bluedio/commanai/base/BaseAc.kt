/*
 * Shows push messages that arrive as local broadcasts as short toasts, and reports page views to
 * JAnalytics, for every activity that extends it. onCreate registers an inner MessageReceiver for
 * a single action. Its onReceive joins the message and extras into one text and hands it to
 * setCostomMsg, which toasts it. onDestroy unregisters that receiver before the activity is torn
 * down. onResume and onStop send page start and end events keyed by the runtime class name, so
 * each subclass is counted under its own name.
 */
package com.ralvero.bluedio.commanai.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.PersistableBundle
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import cn.jiguang.analytics.android.api.JAnalyticsInterface

import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.receiver.LocalBroadcastManager
import com.ralvero.bluedio.commanai.util.ToastUtil

open class BaseAc : AppCompatActivity() {

    /**
     * Set only by registerMessageReceiver; while it is still null, onDestroy has nothing to
     * unregister.
     */
    private var mMessageReceiver: MessageReceiver? = null
    /**
     * Senders must use this action and these extra keys, or onReceive shows nothing.
     */
    companion object {
        val KEY_MESSAGE = "message"
        val KEY_EXTRAS = "extras"
        val MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        registerMessageReceiver()  // used for receive msg
    }

    /**
     * onCreate already calls this. A second call replaces the field, and onDestroy then
     * unregisters only the receiver held at that time.
     */
    fun registerMessageReceiver() {
        mMessageReceiver = MessageReceiver()
        val filter = IntentFilter()
        filter.priority = 1000
        filter.addAction(MESSAGE_RECEIVED_ACTION)
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver!!, filter)
    }

    inner class MessageReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // Any exception while reading or showing the message is swallowed, so a malformed
            // broadcast shows no toast.
            try {
                if (MESSAGE_RECEIVED_ACTION == intent.action) {
                    val messge = intent.getStringExtra(KEY_MESSAGE)
                    val extras = intent.getStringExtra(KEY_EXTRAS)
                    val showMsg = StringBuilder()
                    // A missing message still yields a line, because the template prints null.
                    // Extras are added only when non-empty: message hi with extras {} gives
                    // "hi\n{}\n".
                    showMsg.append("$messge\n")
                    if (!TextUtils.isEmpty(extras)) {
                        showMsg.append("$extras\n")
                    }
                    setCostomMsg(showMsg.toString())
                }
            } catch (e: Exception) {
            }

        }
    }

    private fun setCostomMsg(msg: String) {
        ToastUtil.toastS(msg)
    }

    override fun onResume() {
        super.onResume()
        // Uses the application context read from MyApp.instance, with the subclass's canonical
        // name as the page id.
        JAnalyticsInterface.onPageStart(MyApp.instance.applicationContext, javaClass.canonicalName)
    }

    override fun onStop() {
        super.onStop()
        JAnalyticsInterface.onPageEnd(MyApp.instance.applicationContext, javaClass.canonicalName)
    }


    override fun onDestroy() {
        if (null != mMessageReceiver) {
            val applicationContext = MyApp.instance.applicationContext
            val instance:LocalBroadcastManager = LocalBroadcastManager.getInstance(applicationContext)
            if (null != instance) {
                instance.unregisterReceiver(mMessageReceiver!!)
            }
        }
        super.onDestroy()
    }
}
