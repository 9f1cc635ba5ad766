/*
 * Carries the command number with its list of chat message data, and either may be null when
 * absent.
 */
package com.ralvero.bluedio.chats.bean

/**
 * Command 51: the list of messages kept for the user while offline.
 */
class ChatBaseBean {
    var command: Int? = null
    var data: List<SendData>? = null
}
