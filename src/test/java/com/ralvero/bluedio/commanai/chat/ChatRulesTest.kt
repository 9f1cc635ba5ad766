/*
 * Feeds JSON frames straight into ConnectManager's socket listener, then checks what ends up in
 * ChatKit's stored rows and which commands reach the screen callback. Before each test the session
 * is reset, the user is set to "42", and a ConnCmd is installed. That ConnCmd logs every command
 * together with the count of stored rows between "42" and DESK at that moment. A test can
 * therefore tell whether rows were written before the screen was told. settle pauses between
 * frames and assertions, and the last test only checks that a list built in code keeps its
 * adapter.
 */
package com.ralvero.bluedio.commanai.chat

import com.google.gson.Gson
import com.ralvero.bluedio.chats.adpter.IMessage
import com.ralvero.bluedio.chats.adpter.MessagesListAdapter
import com.ralvero.bluedio.chats.main.ChatMsg
import com.ralvero.bluedio.chats.main.Msg
import com.ralvero.bluedio.chats.nets.ConnectManager
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.chat.ChatKit.DESK
import com.ralvero.bluedio.commanai.chat.ChatKit.rows
import com.ralvero.bluedio.commanai.chats.MyRecyV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** How ConnectManager handles each server frame: what it stores, removes and hands to the screen; the message list's setup. */
@RunWith(RobolectricTestRunner::class)
class ChatRulesTest {
    private val cm get() = ConnectManager.getInstance()
    private val heard = ArrayList<Pair<Int, Int>>()      // command, stored rows with the desk when the screen heard it

    @Before
    fun session() {
        ChatKit.resetSession()
        ConnectManager.userId = "42"
        ConnectManager.userNm = "me"
        cm.connCmd = object : ConnectManager.ConnCmd {
            // Counts rows at callback time, not afterwards; this is what lets the second test show
            // that storing came first.
            override fun getCmd(cmd: Int, obj: Any?) { heard.add(cmd to rows("42").size) }
        }
    }

    @After fun done() = ChatKit.resetSession()

    /**
     * Every frame carries code "10000" and a null socket, and Gson serialises data as a nested
     * object or array.
     */
    private fun frame(command: Int, data: Any) = cm.wsln.onTextMessage(null, Gson().toJson(mapOf("command" to command, "code" to "10000", "data" to data)))

    /**
     * An empty group gives a direct message (chatType 2), and any other value a group message
     * (chatType 1). These tests send a recall as msgType "7" with the sender and createTime of the
     * row it removes.
     */
    private fun msg(from: String, to: String, content: String, time: Long, msgType: String = "0", group: String = "") = mapOf(
        "chatType" to (if (group == "") 2 else 1), "from" to from, "to" to to, "content" to content, "createTime" to time, "msgType" to msgType,
        "nick" to "n$from", "fromalias" to "", "group_id" to group, "name" to "club", "group_owner" to "7", "owner_id" to "7")

    /**
     * The condition never holds, so the wait only gives queued work time to run; its result is
     * ignored.
     */
    private fun settle() = AppHost.waitFor(1) { false }

    private fun shown(list: List<ChatMsg>) = list.map { listOf(it.type, it.who, it.unRead, it.content) }

    @Test
    fun liveMessagesAreStoredByDirectionReceiptsSkippedAndRecallsRemoveTheRow() {
        frame(9, mapOf("user" to mapOf<String, String>(), "group" to "g1"))
        frame(11, msg(DESK, "42", "hello", 100))
        frame(11, msg("42", DESK, "my question", 101))
        frame(11, msg(DESK, "42", "read", 102))
        frame(11, msg(DESK, "42", "typo", 103))
        // Same sender and createTime 103 as "typo", so this recall takes that row away.
        frame(11, msg(DESK, "42", "", 103, msgType = "7"))
        frame(11, msg("5", "g1", "group hi", 104, group = "g1"))
        // Recalls the user's own question at 101, which leaves "hello" as the only row with the
        // desk; "read" at 102 is never stored.
        frame(11, msg("42", DESK, "", 101, msgType = "7"))
        settle()
        assertEquals("g1", cm.group_id)
        assertEquals(listOf(listOf(Msg.TYPE_RECEIVED, "Service", 1, "hello")), shown(rows("42")))
        assertEquals(listOf("g1"), rows("42", "5").map { it.groupid })
        // All eight frames reach the screen, including the recalls and the unstored "read".
        assertEquals(listOf(9, 11, 11, 11, 11, 11, 11, 11), heard.map { it.first })
        frame(11, msg("5", "g1", "", 104, msgType = "7", group = "g1"))
        settle()
        assertEquals(emptyList<ChatMsg>(), rows("42", "5"))
    }

    @Test
    fun offlineMessagesAreStoredOnceBeforeTheScreenIsTold() {
        frame(11, msg(DESK, "42", "before", 10))
        settle()
        // The recall with time 10 in this batch removes "before", which the live frame above
        // stored.
        frame(20, mapOf("friends" to mapOf("42" to listOf(msg(DESK, "42", "while away", 11), msg("42", DESK, "mine", 12), msg(DESK, "42", "read", 13),
            msg(DESK, "42", "", 10, msgType = "7"), msg("5", "g1", "club news", 14, group = "g1")))))
        settle()
        frame(51, listOf(msg(DESK, "42", "later", 15)))
        settle()
        assertEquals(listOf(listOf(Msg.TYPE_RECEIVED, "Service", 1, "while away"), listOf(Msg.TYPE_SENT, "me", 1, "mine"),
            listOf(Msg.TYPE_RECEIVED, "Service", 1, "later")), shown(rows("42")))
        // Rows with the desk numbered 2 when command 20 arrived and 3 at command 51, so each batch
        // was stored before the screen heard it.
        assertEquals(listOf(20 to 2, 51 to 3), heard.filter { it.first != 11 })
        frame(11, msg("5", "g1", "", 14, msgType = "7", group = "g1"))   // an offline group message keeps its group, so its recall finds it
        settle()
        assertEquals(emptyList<ChatMsg>(), rows("42", "5"))
    }

    @Test
    fun aMessageListMadeInCodeTakesItsAdapter() {
        val list = MyRecyV(RuntimeEnvironment.getApplication())
        val adapter = MessagesListAdapter<IMessage>("42")
        list.setAdapter(adapter)
        assertSame(adapter, list.adapter)
    }
}
