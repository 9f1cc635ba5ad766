/*
 * Turns each push SDK broadcast into an in-app broadcast, copying its message and extras strings
 * under new keys for LocalBroadcastManager to deliver.
 */
package com.ralvero.bluedio.commanai.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import cn.jpush.android.api.JPushInterface

import com.ralvero.bluedio.commanai.base.BaseAc

/** Takes the push SDK's custom message and hands it on to the running activity's MessageReceiver. */
class PushReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The manifest filter lets only the SDK's custom-message action through.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(BaseAc.MESSAGE_RECEIVED_ACTION)
            .putExtra(BaseAc.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE))
            .putExtra(BaseAc.KEY_EXTRAS, intent.getStringExtra(JPushInterface.EXTRA_EXTRA)))
    }
}
