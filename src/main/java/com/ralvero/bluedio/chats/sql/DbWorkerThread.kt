/*
 * Runs database tasks one at a time, in the order posted, on a single background looper thread.
 * start() must be called before the first post, because the handler is made lazily from this
 * thread's looper.
 */
package com.ralvero.bluedio.chats.sql

import android.os.Handler
import android.os.HandlerThread

/**
 * Runs the chat database writes one after another off the main thread.
 */
class DbWorkerThread(threadName: String) : HandlerThread(threadName) {

    // getLooper() waits until the thread has prepared its looper, so tasks posted right after
    // start() are kept; it is null once the thread has quit, and tasks are then dropped.
    private val mWorkerHandler: Handler? by lazy { looper?.let { Handler(it) } }

    fun postTask(task: Runnable) {
        mWorkerHandler?.post(task)
    }

    /**
     * Runs the task after DELAY_MS, behind the writes posted until then.
     */
    fun postDelay(task: Runnable) {
        mWorkerHandler?.postDelayed(task, DELAY_MS)
    }

    companion object {
        /**
         * Milliseconds that postDelay waits before running its task.
         */
        const val DELAY_MS = 200L
    }
}
