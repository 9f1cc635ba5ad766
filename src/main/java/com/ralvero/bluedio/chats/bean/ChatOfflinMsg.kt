/*
 * Holds the command number and the offline messages, which sit under data.friends and are keyed by
 * user id.
 */
package com.ralvero.bluedio.chats.bean

/**
 * Command 20: the answer to the offline-message request (command 21), the messages grouped by
 * user id.
 */
class ChatOfflinMsg {
    var command: Int? = null
    var data: OfflinMsg? = null

    class OfflinMsg {
        /**
         * Each key maps to that user's messages. The map is null when the frame has no friends
         * field.
         */
        var friends: Map<String, List<SendData>>? = null
    }
}
