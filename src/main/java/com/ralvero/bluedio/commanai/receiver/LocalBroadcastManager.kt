/*
 * Keeps one in-process registry. registerReceiver and unregisterReceiver edit a map from receivers
 * to their filters. sendBroadcast picks the matching receivers under the same lock and posts their
 * delivery to the main looper. All access to the map is synchronized, so any thread may register
 * or send.
 */
package com.ralvero.bluedio.commanai.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper

/**
 * Broadcasts that stay inside the app process: receivers registered here get the intents sent
 * here, on the main thread, and nothing goes through the system.
 */
class LocalBroadcastManager private constructor(private val appContext: Context) {
    /**
     * Keeps insertion order, so receivers are called in the order they were first registered. A
     * receiver registered twice keeps both filters but is still called once per broadcast.
     */
    private val receivers = LinkedHashMap<BroadcastReceiver, MutableList<IntentFilter>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        private var instance: LocalBroadcastManager? = null

        @JvmStatic
        fun getInstance(context: Context): LocalBroadcastManager {
            synchronized(LocalBroadcastManager::class.java) {
                if (instance == null) {
                    // The application context is kept, so the singleton never holds on to the
                    // first caller's activity.
                    instance = LocalBroadcastManager(context.applicationContext)
                }
                return instance!!
            }
        }
    }

    fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        synchronized(receivers) {
            receivers.getOrPut(receiver) { ArrayList() }.add(filter)
        }
    }

    fun unregisterReceiver(receiver: BroadcastReceiver) {
        synchronized(receivers) {
            receivers.remove(receiver)
        }
    }

    /**
     * Queues intent for every receiver with a matching filter; returns whether any matched.
     */
    fun sendBroadcast(intent: Intent): Boolean {
        // The target list is fixed here; a receiver unregistered before the posted delivery runs
        // is still called.
        val targets = matching(intent)
        if (targets.isEmpty()) {
            return false
        }
        // Always posted, even from the main thread, so sendBroadcast returns before any receiver
        // runs.
        mainHandler.post {
            for (receiver in targets) {
                receiver.onReceive(appContext, intent)
            }
        }
        return true
    }

    private fun matching(intent: Intent): List<BroadcastReceiver> {
        val type = intent.resolveTypeIfNeeded(appContext.contentResolver)
        val result = ArrayList<BroadcastReceiver>()
        synchronized(receivers) {
            for ((receiver, filters) in receivers) {
                if (filters.any {
                        // A negative result from match means no match; the last argument is only a
                        // log tag.
                        it.match(intent.action, type, intent.scheme, intent.data, intent.categories, "LocalBroadcastManager") >= 0
                    }) {
                    result.add(receiver)
                }
            }
        }
        return result
    }
}
