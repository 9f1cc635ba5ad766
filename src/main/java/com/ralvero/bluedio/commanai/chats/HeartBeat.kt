/*
 * A job that sends a heartbeat command through ConnectManager, but only while a connection is up.
 */
package com.ralvero.bluedio.commanai.chats

import android.app.job.JobParameters
import android.app.job.JobService
import com.ralvero.bluedio.chats.nets.ConnectManager

class HeartBeat : JobService() {
    override fun onStartJob(jobParameters: JobParameters): Boolean {
        //仅在已连接时发送心跳
        val isConn = ConnectManager.getInstance().isConn
        if (isConn) {
            ConnectManager.getInstance().send("{\"cmd\":13,\"hbbyte\":\"1\"}")
        }
        // Returning false marks the work as already finished.
        return false
    }

    override fun onStopJob(jobParameters: JobParameters): Boolean {
        return false
    }
}
