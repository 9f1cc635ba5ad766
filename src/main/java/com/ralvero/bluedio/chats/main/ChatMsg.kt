/*
 * Maps one message of the user to a row of chat_msg. Every property is non-null with a default, so
 * every column is NOT NULL, as the create statement in ChatDataBase_Impl shows. ChatDataDao
 * inserts these rows, deletes them and clears unRead on them.
 */
package com.ralvero.bluedio.chats.main

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A stored chat message. id is the peer (the receiver of a sent message, the sender of a
 * received one), usrid the logged-in user it belongs to, time the server's createTime.
 */
@Entity(tableName = "chat_msg")
class ChatMsg {
    /**
     * A keyid of 0 lets Room assign the row id on insert. getFridAll uses keyid to order messages
     * that share the same time.
     */
    @PrimaryKey(autoGenerate = true)
    var keyid: Long = 0
    var type: Int = Msg.TYPE_RECEIVED
    var id: String = ""
    var who: String = ""
    /**
     * The update queries in ChatDataDao only ever set this to 0.
     */
    var unRead: Int = 0
    var name: String = ""
    var group_owner: String = ""
    var groupid: String = ""
    var ispublic: Int = 0
    var isjoin: Int = 0
    var owner_id: String = ""
    var fromalias: String = ""
    var time: Long = 0
    var content: String = ""
    var chatType: Int = 0
    var msgType: String = ""
    var usrid: String = ""
}
