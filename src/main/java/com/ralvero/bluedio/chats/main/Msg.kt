/*
 * Holds the text of a row and whether it was sent or received. Only TYPE_SENT is treated
 * specially, and any other value counts as received.
 */
package com.ralvero.bluedio.chats.main

/**
 * A message row of the group chat screen: received ones show on the left, sent ones on the right.
 */
class Msg {
    var content: String = ""
    var type: Int = TYPE_RECEIVED

    companion object {
        const val TYPE_RECEIVED = 0
        const val TYPE_SENT = 1
    }
}
