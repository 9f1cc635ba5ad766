/*
 * Starts the chats module's FriendsActivity and GroupChatActivity directly with Robolectric. The
 * group test logs in over HTTP and connects ConnectManager itself as that user in group "g7". It
 * also opens an Agent as member 1000002 in the same group, so messages can be followed both ways.
 * The use block closes the Agent afterwards.
 */
package com.ralvero.bluedio.commanai.chat

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.ralvero.bluedio.chats.R
import com.ralvero.bluedio.chats.bean.GroupChatFriend
import com.ralvero.bluedio.chats.bean.GroupData
import com.ralvero.bluedio.chats.main.FridAdapter
import com.ralvero.bluedio.chats.main.FriendsActivity
import com.ralvero.bluedio.chats.main.GroupChatActivity
import com.ralvero.bluedio.chats.nets.ConnectManager
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.chat.ChatKit.Agent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The friends and group chat screens (chats/main), which nothing in the app opens, from their own start. */
@RunWith(RobolectricTestRunner::class)
class GroupChatTest {
    @Before fun clean() { AppHost.server; ChatKit.resetSession() }
    @After fun done() = ChatKit.resetSession()

    @Test
    fun theFriendsScreenStartsWithItsList() {
        val ac = Robolectric.buildActivity(FriendsActivity::class.java).setup().get()
        val list = ac.findViewById<RecyclerView>(R.id.rcy_frids)!!
        // Only checks that the list is wired with a FridAdapter and a layout manager.
        assertTrue(list.adapter is FridAdapter && list.layoutManager != null)
    }

    @Test
    fun theGroupChatListsMembersAndCarriesMessagesBothWays() {
        val name = AppHost.newAccount("group")
        // The login response provides both the user id and the access token passed to connect.
        val login = JsonParser.parseString(AppHost.http("api/user/login", mapOf("username" to name, "password" to "secret1"))).asJsonObject
        val uid = login["user"].asJsonObject["id"].asString
        Agent("1000002", groupid = "g7").use { member ->
            ConnectManager.getInstance().connect(uid, "g7", name, login["access_token"].asString)
            assertTrue(AppHost.waitFor { ConnectManager.getInstance().isConn })
            // Group data built by hand with one member, "Desk", and passed as a parcelable in a
            // "group_chat" bundle under the same extra name.
            val group = GroupChatFriend().apply {
                data = GroupData().apply {
                    id = uid
                    groups = listOf(GroupData.GroupItem().apply { group_id = "g7"; users = arrayListOf(FridAdapter.FridInfo().apply { id = "1000002"; nick = "Desk" }) })
                }
            }
            val start = Intent(MyApp.instance, GroupChatActivity::class.java).putExtra("group_chat", Bundle().apply { putParcelable("group_chat", group) })
            val ac = Robolectric.buildActivity(GroupChatActivity::class.java, start).setup().get()
            // the shown texts of a list's rows, ">" before a sent one
            fun texts(list: Int, vararg ids: Int) = ac.findViewById<RecyclerView>(list)!!.let { rv ->
                (0 until rv.childCount).flatMap { i -> ids.map { rv.getChildAt(i).findViewById<TextView>(it)!! } }
            }.filter { it.isShown }.map { (if (it.id == R.id.right_msg) ">" else "") + it.text }
            // The member list on the right shows the hand-built member by nick.
            assertTrue(AppHost.waitFor { texts(R.id.rcy__right_frids, R.id.tv_frid_name) == listOf("Desk") })

            // chatType 1 with a group_id addresses the whole group, not one user.
            member.send(mapOf("cmd" to 11, "chatType" to 1, "group_id" to "g7", "content" to "hello group", "msgType" to "0"))
            assertTrue(AppHost.waitFor { "hello group" in texts(R.id.rcy_chat, R.id.left_msg, R.id.right_msg) })
            ac.findViewById<EditText>(R.id.et_input)!!.setText("hi all")
            ac.findViewById<View>(R.id.btn_send)!!.performClick()
            assertTrue(AppHost.waitFor { member.chatFrame("hi all") != null })
            val sent = member.chatFrame("hi all")!!
            // The frame the member received names this user as sender, group g7 and chatType 1.
            assertEquals(listOf(uid, "g7", 1), listOf(sent["from"].asString, sent["group_id"].asString, sent["chatType"].asInt))
            AppHost.waitFor(1) { false }      // the server's echo of our own line comes back meanwhile
            // Empty texts are filtered out. The echo of our own line must not add a second ">hi
            // all" row.
            assertEquals(listOf("hello group", ">hi all"), texts(R.id.rcy_chat, R.id.left_msg, R.id.right_msg).filter { it.isNotEmpty() })
            assertTrue("group frames keep the session", ConnectManager.getInstance().isConn)
        }
    }
}
