/*
 * Shared helpers for the chat tests. Agent opens a second WebSocket to Constances.stubChat as a
 * service account: it fetches its access token from test/token first, then collects every incoming
 * text frame as parsed JSON in a list that tests poll. The other functions drive the app.
 * resetSession clears the ConnectManager singleton between tests, loggedIn and openChat walk the
 * UI to the service chat page, shown reads what the RecyclerView currently displays, and rows
 * reads the Room store.
 */
package com.ralvero.bluedio.commanai.chat

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketFactory
import com.neovisionaries.ws.client.WebSocketState
import com.ralvero.bluedio.chats.main.ChatMsg
import com.ralvero.bluedio.chats.nets.ConnectManager
import com.ralvero.bluedio.chats.sql.ChatDataBase
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.chats.ServiceChatFragment
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList

/** Test helpers of the chat tests: a service-desk client, the app's chat page, the stored rows. */
object ChatKit {
    /** The desk the app writes to outside the "cn" locale. */
    const val DESK = "1000003"

    /** The stand-in server's second client: a service account signed in through /test/token. */
    class Agent(val id: String = DESK, groupid: String = "") : AutoCloseable {
        /**
         * A CopyOnWriteArrayList, because the socket library calls the listener on its own thread
         * while tests read the list from the test thread.
         */
        val frames = CopyOnWriteArrayList<JsonObject>()
        private val ws: WebSocket
        /**
         * Declared above the init block, so it is set before the socket URL below is built from
         * it.
         */
        private val token = JsonParser.parseString(AppHost.http("test/token?userid=$id")).asJsonObject["access_token"].asString

        init {
            // groupid stays empty for the desk account; a group member passes its group id.
            ws = WebSocketFactory().createSocket("${Constances.stubChat}?username=$id&password=x&groupid=$groupid&token=$token")
            // The listener is attached before connect, so no frame sent right after the handshake
            // is missed.
            ws.addListener(object : WebSocketAdapter() {
                override fun onTextMessage(websocket: WebSocket?, text: String) {
                    frames.add(JsonParser.parseString(text).asJsonObject)
                }
            })
            ws.connect()
        }

        fun send(frame: Map<String, Any>) {
            // The map is serialized as one JSON object per frame.
            ws.sendText(com.google.gson.Gson().toJson(frame))
        }

        /** A text (or with [msgType] "7" a recall of [createTime]) to the user [to], as chat command 11. */
        fun say(to: String, content: String, msgType: String = "0", createTime: Long = 0) =
            send(mapOf("cmd" to 11, "chatType" to 2, "to" to to, "content" to content, "msgType" to msgType, "createTime" to createTime))

        /** The data of the first chat frame (command 11) this client got with [content]. */
        fun chatFrame(content: String): JsonObject? =
            frames.firstOrNull { it["command"]?.asInt == 11 && it["data"].asJsonObject["content"]?.asString == content }?.get("data")?.asJsonObject

        /** Puts [bytes] on the image host under [key], with an upload token of this account. */
        fun upload(key: String, bytes: ByteArray) {
            // First asks the app server for an upload grant, authenticated with this account's
            // access token.
            val c = URL(AppHost.server + "api/user/qiniu/uptoken?key=$key").openConnection() as HttpURLConnection
            c.setRequestProperty("access_token", token)
            val grant = JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject["token"].asString
            // Then posts the raw bytes with that grant and key. Any status other than 200 fails
            // the check with the code.
            val up = URL(AppHost.server + "qiniu/?token=$grant&key=$key").openConnection() as HttpURLConnection
            up.requestMethod = "POST"
            up.doOutput = true
            up.setRequestProperty("Content-Type", "application/octet-stream")
            up.outputStream.use { it.write(bytes) }
            check(up.responseCode == 200) { "upload: " + up.responseCode }
        }

        /** Signs off and waits until the socket is closed, so that the server counts this account offline again. */
        override fun close() {
            ws.disconnect()
            // The loop ends on CLOSED or after 5000 ms, whichever comes first, polling every 20
            // ms.
            val end = System.currentTimeMillis() + 5000
            while (ws.state != WebSocketState.CLOSED && System.currentTimeMillis() < end) Thread.sleep(20)
            Thread.sleep(300)
        }
    }

    /** Drops the chat session a former test left in the ConnectManager singleton. */
    fun resetSession() {
        val cm = ConnectManager.getInstance()
        // The listener is removed before disconnecting, so events from the old socket do not reach
        // the manager's listener.
        cm.ws?.let { it.removeListener(cm.wsln); it.disconnect() }
        cm.ws = null
        cm.connCmd = null
        cm.isConn = false
        cm.unConn()
        // gpids is kept on the class, not on the instance, so it is cleared separately.
        ConnectManager.gpids.clear()
    }

    /** Starts the app, registers and logs in a new account; returns the activity and the user id. */
    fun loggedIn(): Pair<MainActivity, String> {
        val ac = AppHost.start()
        AppHost.logIn(ac, AppHost.newAccount("chat"))
        // The user id is read from preferences, where login has stored it.
        return ac to uid()
    }

    /** The app started again by the logged-in user: its start fetches the token for chat images. */
    fun startAgain(): MainActivity {
        val ac = AppHost.start()
        // An empty token means the start has not yet saved one, so this waits until it is
        // non-empty.
        check(AppHost.waitFor { PreferenceUtil.get(Constances.SP_IMG, Constances.IMG_TOKEN, "") != "" }) { "no image token" }
        return ac
    }

    fun uid() = PreferenceUtil.get(Constances.SP_USR, Constances.USR_ID, "") as String

    /**
     * The personal page (bottom bar), then its customer-service link, as a user taps them. With [settled]
     * it also waits for the connection and the page's first history load (500 ms after opening), which
     * replaces the list with the stored rows and would drop a message shown just before it.
     */
    fun openChat(ac: MainActivity, settled: Boolean = true): ServiceChatFragment {
        ac.binding.bnv.selectedItemId = R.id.nv_per
        check(AppHost.waitFor { ac.findViewById<View>(R.id.tv_servic)?.isShown == true }) { "no personal page" }
        ac.findViewById<View>(R.id.tv_servic)!!.performClick()
        check(AppHost.waitFor { chat(ac)?.isResumed == true }) { "no chat page" }
        // waitFor(1) { false } always returns false, so its negation only adds a one-unit pause
        // after connecting, covering the history load.
        if (settled) check(AppHost.waitFor { ConnectManager.getInstance().isConn } && !AppHost.waitFor(1) { false }) { "not connected" }
        return chat(ac)!!
    }

    fun chat(ac: MainActivity) = ac.supportFragmentManager.fragments.firstOrNull { it is ServiceChatFragment } as ServiceChatFragment?

    /** The rows the chat list shows: "<" + text for the left side, ">" + text for the right ("[img]" for an image). */
    fun shown(ac: MainActivity): List<String> {
        val rv = ac.findViewById<RecyclerView>(R.id.rcy_chats) ?: return emptyList()
        // Only the currently attached child views are read, not every item in the adapter.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.mapNotNull { row ->
            fun shows(id: Int) = row.findViewById<View>(id)!!.isShown
            fun text(id: Int) = if (shows(id)) row.findViewById<TextView>(id)!!.text.toString() else null
            when {
                // The text is null when the bubble is hidden, and "[img]" then stands for a
                // visible image. A row with neither side shown is dropped by mapNotNull.
                shows(R.id.left_layout) -> "<" + (text(R.id.left_msg) ?: "[img]".takeIf { shows(R.id.iv) })
                shows(R.id.right_layout) -> ">" + (text(R.id.right_msg) ?: "[img]".takeIf { shows(R.id.iv_right) })
                else -> null
            }
        }
    }

    /** The stored history of [usrid] with [peer], read off the main thread as Room requires. */
    fun rows(usrid: String, peer: String = DESK): List<ChatMsg> {
        var out: List<ChatMsg> = emptyList()
        // A plain thread joined at once. join also makes the assignment to out visible to the
        // calling thread.
        val t = Thread { out = ChatDataBase.getInstance(MyApp.instance)!!.chatDataDao().getFridAll(usrid, peer) }
        t.start()
        t.join()
        return out
    }
}
