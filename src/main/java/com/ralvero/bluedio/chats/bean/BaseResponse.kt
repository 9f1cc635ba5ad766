/*
 * Holds the two fields read first from any server frame, before it is decoded as the type that its
 * command selects.
 */
package com.ralvero.bluedio.chats.bean

/**
 * Envelope of every frame the chat server sends: command selects the handler, code carries the
 * result ("10001": the service is offline).
 */
class BaseResponse {
    var command: Int? = null
    var code: String? = null
}
