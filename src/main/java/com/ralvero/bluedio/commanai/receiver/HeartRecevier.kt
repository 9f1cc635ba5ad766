/*
 * Sends one fixed JSON heartbeat for each broadcast received, through the ConnectManager
 * singleton.
 */
package com.ralvero.bluedio.commanai.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.ralvero.bluedio.chats.nets.ConnectManager

/**
 * Chat heartbeat for the alarm path (below API 21), the counterpart of the HeartBeat job: each
 * alarm sends one heartbeat over a live chat connection.
 */
class HeartRecevier : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // With no live connection the broadcast is dropped, not queued for later.
        if (ConnectManager.getInstance().isConn) {
            ConnectManager.getInstance().send("{\"cmd\":13,\"hbbyte\":\"1\"}")
        }
    }
}
