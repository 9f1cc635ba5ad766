/*
 * Supplies the id, text, sender id and creation time that MessagesListAdapter binds into each
 * message row.
 */
package com.ralvero.bluedio.chats.adpter

import java.util.Date

/**
 * A message that MessagesListAdapter can show.
 */
interface IMessage {
    fun getId(): String

    fun getText(): String

    /**
     * Id of the sender; messages of the adapter's sender show as outgoing.
     */
    fun getUserId(): String

    fun getCreatedAt(): Date
}
