/*
 * Runs a group chat screen. onCreate reads a GroupChatFriend from the intent, fills the member
 * list on the right and the chat list, and registers this activity as ConnectManager's connCmd.
 * Typed text is added to msgList as a sent message and sent as JSON with cmd 11. Incoming cmd 11
 * JSON arrives through getCmd, is parsed with Gson and is added unless it comes from the user's
 * own id. msgList is shared by both paths and MsgAdapter, so each append is followed by
 * notifyItemInserted and a scroll to the last index.
 */
package com.ralvero.bluedio.chats.main

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralvero.bluedio.chats.R
import com.ralvero.bluedio.chats.bean.ChatSend
import com.ralvero.bluedio.chats.bean.GroupChatFriend
import com.ralvero.bluedio.chats.bean.GroupSendData
import com.ralvero.bluedio.chats.nets.ConnectManager
import java.io.ByteArrayOutputStream

class GroupChatActivity: AppCompatActivity(), ConnectManager.ConnCmd {
    /**
     * Set in onCreate from the "group_chat" bundle extra. Its data gives the user id, used for
     * sending and for dropping echoes, and the first group's id and members.
     */
    var groupChatFriend: GroupChatFriend ?=null
    lateinit var adapter: MsgAdapter
    /**
     * Passed by reference to MsgAdapter, so appends here become visible only through the notify
     * calls that follow them.
     */
    private val msgList = ArrayList<Msg>()
    /**
     * ConnCmd callback, registered in onCreate. Every cmd other than 11 is ignored, and object
     * must be a JSON String or the cast fails.
     */
    override fun getCmd(cmd: Int, `object`: Any?) {
        // command 11 carries a chat message as JSON
        if (cmd == 11) {
            val mString = `object` as String
            val gson = Gson()
            val chatSendBean = gson.fromJson<ChatSend>(mString, object : TypeToken<ChatSend>() {

            }.type)
            // The server echoes the user's own message too; the send below has shown it already.
            if (chatSendBean.data.from == groupChatFriend?.data?.id) return
            var msg = Msg()
            msg.content = chatSendBean.data.content ?: ""
            msgList.add(msg)
            // Worked example: after the two blank Msg entries from onCreate, the first incoming
            // message lands at index 2, so size 3 - 1 = 2 is notified and scrolled to.
            adapter.notifyItemInserted(msgList.size - 1)
            var rcv_chat = findViewById<RecyclerView>(R.id.rcy_chat)!!
            rcv_chat.scrollToPosition(msgList.size - 1)
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 70 in memory and returns the encoded bytes.
     */
    fun getBytesFromBitmap(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream)
        return stream.toByteArray()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_chat)
        var bd = intent.getBundleExtra("group_chat")
        groupChatFriend = bd?.getParcelable<GroupChatFriend>("group_chat")
        // Two Msg objects with default fields go in before the adapter exists, so the chat opens
        // with two entries.
        var msg = Msg()
        msgList.add(msg)
        msg = Msg()
        msgList.add(msg)
        val linearLayoutManager = LinearLayoutManager(this)
        val friendsLayoutManager = LinearLayoutManager(this)
        var rcv = findViewById<RecyclerView>(R.id.rcy_chat)!!
        rcv.layoutManager = linearLayoutManager
        var rcy__right_frids = findViewById<RecyclerView>(R.id.rcy__right_frids)!!
        rcy__right_frids.layoutManager = friendsLayoutManager
        var list = ArrayList<FridAdapter.FridInfo>()
        // Member rows come from the first group only. When data is null the list stays empty.
        if (groupChatFriend!!.data != null) {
            list = groupChatFriend?.data?.groups!![0].users
        }
        var fridAdapter = FridAdapter()
        fridAdapter.fridList.addAll(list)
        var rcv_frids = findViewById<RecyclerView>(R.id.rcy__right_frids)!!
        rcv_frids.adapter = fridAdapter
        adapter = MsgAdapter(msgList)
        var rcv_chat = findViewById<RecyclerView>(R.id.rcy_chat)!!
        rcv_chat.adapter = adapter
        ConnectManager.getInstance().connCmd = this
        var btn_send = findViewById<Button>(R.id.btn_send)!!
        btn_send.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                var et_input = findViewById<EditText>(R.id.et_input)!!
                var content = et_input.text.toString()
                // Only an exactly empty string is skipped. Whitespace-only text is still sent.
                if ("" == content){
                }else {
                    var msg = Msg()
                    msg.content = content
                    // Shown at once as TYPE_SENT. Incoming messages keep Msg's default type.
                    msg.type = Msg.TYPE_SENT
                    msgList.add(msg)
                    adapter.notifyItemInserted(msgList.size - 1)
                    var rcv_chat = findViewById<RecyclerView>(R.id.rcy_chat)!!
                    rcv_chat.scrollToPosition(msgList.size - 1)
                    et_input = findViewById<EditText>(R.id.et_input)!!
                    et_input.setText("")
                    // from is the same id that getCmd compares against to drop echoes, and cmd 11
                    // is the command getCmd handles.
                    var groupSendData = GroupSendData()
                    groupSendData.chatType = 1
                    groupSendData.content = content
                    groupSendData.from = groupChatFriend!!.data!!.id!!
                    groupSendData.group_id = groupChatFriend!!.data!!.groups!![0].group_id
                    groupSendData.to = "admin"
                    groupSendData.msgType = "1"
                    groupSendData.cmd = 11
                    var gson = Gson()
                    ConnectManager.getInstance().send(gson.toJson(groupSendData))
                }
            }
        })
    }
}
