/*
 * Holds the fields of one request. The ids default to an empty string and the numbers to 0 until
 * the caller sets them.
 */
package com.ralvero.bluedio.chats.bean

/**
 * A request frame to the chat server, such as the offline-message request (cmd 21).
 */
class MsgBody {
    var fromUserId: String = ""
    var cmd: Int = 0
    var dowhat: Int = 0
    var type: Int = 0
}
