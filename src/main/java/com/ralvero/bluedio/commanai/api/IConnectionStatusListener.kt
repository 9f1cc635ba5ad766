/*
 * Listener receiving a connection's status as disconnected, pending or connected.
 */
package com.ralvero.bluedio.commanai.api

interface IConnectionStatusListener {
    fun onConnectStatus(status: ConnectionStatus)
    enum class ConnectionStatus {
        DISCONNECTED, PENDING, CONNECTED
    }
}
