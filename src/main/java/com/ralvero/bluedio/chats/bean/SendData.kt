package com.ralvero.bluedio.chats.bean

/**
 * The data of a chat frame (command 11) and of the offline lists (commands 20 and 51): the same
 * keys as the frame the app sends, so both names stand for one class.
 */
typealias SendData = GroupSendData
