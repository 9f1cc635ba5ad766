/*
 * Keeps one chat WebSocket session and a local chat and sport database for the whole process.
 * connect builds the socket URL from the user fields and the joined group ids, attaches the shared
 * listener wsln and opens the socket in the background. Each incoming text frame is read for its
 * command number; chat payloads become ChatMsg rows or delete requests on the DbWorkerThread, and
 * the command and raw JSON reach connCmd on the main thread through handler. Database writes are
 * posted to that worker thread, while the sport and chat queries run on the caller's thread. A
 * disconnect or a fatal socket error calls unConn, which drops the database instance, the worker
 * thread and the stored user fields.
 */
package com.ralvero.bluedio.chats.nets

import com.ralvero.bluedio.commanai.base.Constances
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralvero.bluedio.chats.bean.BaseResponse
import com.ralvero.bluedio.chats.bean.ChatBaseBean
import com.ralvero.bluedio.chats.bean.ChatOfflinMsg
import com.ralvero.bluedio.chats.bean.ChatSend
import com.ralvero.bluedio.chats.bean.GroupChatFriend
import com.ralvero.bluedio.chats.bean.SendData
import com.ralvero.bluedio.chats.bean.UsrSport
import com.ralvero.bluedio.chats.bean.UsrSportTotals
import com.ralvero.bluedio.chats.main.ChatMsg
import com.ralvero.bluedio.chats.main.Msg
import com.ralvero.bluedio.chats.sql.ChatDataBase
import com.ralvero.bluedio.chats.sql.DbWorkerThread
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.neovisionaries.ws.client.ThreadType
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFactory
import com.neovisionaries.ws.client.WebSocketFrame
import com.neovisionaries.ws.client.WebSocketListener
import com.neovisionaries.ws.client.WebSocketState
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The constructor is private, so every caller shares the instance created lazily by the
 * companion's getInstance.
 */
public class ConnectManager private constructor() {

    /**
     * One Gson instance parses every incoming frame, first as BaseResponse to read the command and
     * then again as the payload type that command needs.
     */
    val gson: Gson = Gson()

    /**
     * 数据库工作线程，按需创建并启动
     */
    var mDbWorkerThread: DbWorkerThread? = null
        get() {
            // Creates and starts the worker thread on first read, and again on the first read
            // after unConn sets the field to null, so callers always get a started thread.
            if (field == null) {
                field = DbWorkerThread("dbWorkerThread")
                field?.start()
            }
            return field
        }

    val debug: Boolean = false

    /**
     * Receives every message posted to handler. While it is null, commands are dropped, although
     * database writes still happen.
     */
    var connCmd: ConnCmd? = null

    // ---------- 通信实体 ----------
    var ws: WebSocket? = null
    /**
     * Bound to the main looper, so connCmd.getCmd always runs on the UI thread even though the
     * socket callbacks post from socket threads.
     */
    var handler: Handler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        if (connCmd != null) connCmd!!.getCmd(msg.what, msg.obj)
        // Returning false lets the Handler continue to its own handleMessage after the callback.
        false
    })

    /**
     * Written only when a command 9 frame carries both data.user and data.group.
     */
    var group_id: String = ""

    /**
     * 连接实例
     */
    public fun connect(
        usrId: String,
        groupid: String? = null,
        usrLoginName: String,
        token: String?
    ) {
        // gpid is rebuilt from scratch on every call from the accumulated gpids set.
        gpid = ""
        tk = token
        userNm = usrLoginName
        userId = usrId
        // A null or empty groupid leaves the set unchanged. gpids is a set, so a repeated id is
        // stored once, and it keeps its ids until disConn clears it.
        if (groupid != null && groupid != "") gpids.add(groupid)
        for (g: String in gpids) {
            var joined = g
            // Joins the ids with commas in insertion order. Example: with gpids {"a","b"}, "a" at
            // index 0 gives gpid "a", then "b" gives "a,b". An empty set leaves gpid empty.
            if (gpids.indexOf(g) != 0) joined = gpid + "," + g
            gpid = joined
        }
        if (debug) Log.e("connect", "===================wsconnect=====" + gpid)
        // An old socket is detached before the new one is made.
        if (ws != null) {
            // The listener is removed before disconnecting so that the old socket's onDisconnected
            // does not run unConn or send command 100000 while the new session starts.
            ws!!.removeListener(wsln)
            ws!!.disconnect()
            ws = null
        }
        // The user id, the group list and the token are joined into the query string as they are.
        // A null token is written as the text "null".
        ws = WebSocketFactory().createSocket(
            (Constances.stubChat ?: "ws://ws.chat-server.example") + "?username=" +
                    usrId + "&password=PASSWORD_PLACEHOLDER&groupid=" + gpid + "&token=" + token
        )

        // The same wsln object is added to every socket, which is why connect can later remove it
        // by identity.
        ws?.addListener(wsln)
        Log.e("", "==========stat===" + ws?.state)

        // Returns at once. The result comes back through onConnected or onConnectError on a socket
        // thread.
        ws?.connectAsynchronously()
    }


    /**
     *处理数据库时间
     */
    fun formatToDataTime(milliSeconds: Long): String {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // output uses the default time zone, for example 0 gives "1970-01-01 00:00:00" in UTC.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(milliSeconds)
    }


    /**
     *数据库操作 --- 插入一条消息
     */
    public fun insertChatDataInDb(msg: ChatMsg) {
        // The insert runs on the worker thread, never on the caller's thread, so this method
        // returns before the row exists.
        val task = Runnable {
            mDb?.chatDataDao()?.insert(msg)
        }
        mDbWorkerThread?.postTask(task)
    }

    /**
     * 数据库操作 ==== 插入健身数据
     */
    public fun insertUsrSportInDb(usrSport: UsrSport) {
        val task = Runnable {
            mDb?.sportDataDao()?.insertSport(usrSport)
        }
        mDbWorkerThread?.postTask(task)
    }

    /**
     * 数据库操作 === 通过时间删除消息
     */
    public fun deleteMsgByTime(from: String, toId: String, time: Long) {
        val task = Runnable {
            mDb?.chatDataDao()?.deleteMsgByTime(from, toId, time)
        }
        mDbWorkerThread?.postTask(task)
    }

    /**
     * Deletes a group message matched by sender, creation time and group id. It is the group
     * counterpart of deleteMsgByTime and is queued the same way.
     */
    public fun deleteMsgByGpTime(from: String, time: Long, gpId: String) {
        val task = Runnable {
            mDb?.chatDataDao()?.deleteMsgByGpTime(from, time, gpId)
        }
        mDbWorkerThread?.postTask(task)
    }

    /**
     * 数据库操作-- 查询最后一条健身数据
     */
    public fun getLastSportToday(id: String): UsrSport? {
        // This and the following query methods call the DAO directly on the calling thread and
        // return its result. Only the writes are posted to the worker thread.
        return mDb?.sportDataDao()?.getLastSportToday(id)
    }


    /**
     * 数据库操作-- 查询当天健身数据
     */
    public fun getSportDatToday(id: String, time: Long): UsrSportTotals? {
        return mDb?.sportDataDao()?.getSportDatToday(id, time)
    }


    /**
     * 数据库操作 ==== 查询所有健身数据
     */
    public fun slectUsrSportInDb(usrid: String): List<UsrSport>? {
        return mDb?.sportDataDao()?.getSportAll(usrid)
    }

    public fun getSportAllByYm(usrid: String, ym: String): List<UsrSport>? {
        return mDb?.sportDataDao()?.getSportAllByYm(usrid, ym)
    }

    fun getDayTotalsByYm(usrid: String, ym: String): List<UsrSportTotals>? {
        return mDb?.sportDataDao()?.getDayTotalsByYm(usrid, ym)
    }

    fun getSportAllByYmd(usrid: String, ymd: String): List<UsrSport>? {
        return mDb?.sportDataDao()?.getSportAllByYmD(usrid, ymd)
    }

    fun getSportCaloriesAll(usrid: String): Double? {
        return mDb?.sportDataDao()?.getSportCaloriesAll(usrid)
    }

    fun getSportDiatanceAll(usrid: String): Double? {
        return mDb?.sportDataDao()?.getSportDiatanceAll(usrid)
    }

    fun getSportStepAll(usrid: String): Int? {
        return mDb?.sportDataDao()?.getSportStepAll(usrid)
    }

    fun getSportCaloriesToday(usrid: String, tdm: Long): Double? {
        return mDb?.sportDataDao()?.getSportCaloriesToday(usrid, tdm)
    }

    fun getSportDiatanceToday(usrid: String, tdm: Long): Double? {
        return mDb?.sportDataDao()?.getSportDiatanceToday(usrid, tdm)
    }

    fun getSportDurationToday(usrid: String, tdm: Long): Double? {
        return mDb?.sportDataDao()?.getSportDurationToday(usrid, tdm)
    }

    fun getMaxSteps(usrid: String): UsrSportTotals? {
        return mDb?.sportDataDao()?.getMaxSteps(usrid)
    }

    fun getMaxDuration(usrid: String): UsrSportTotals? {
        return mDb?.sportDataDao()?.getMaxDuration(usrid)
    }

    fun getSportMonthAll(usrid: String): List<String>? {
        return mDb?.sportDataDao()?.getSportMonth(usrid)
    }

    /**
     * 数据库操作-- 延迟插入聊天消息
     */
    public fun insertChatDataInDbSSDeply(msg: ChatMsg) {
        val task = Runnable {
            mDb?.chatDataDao()?.insert(msg)
        }
        // Queued with postDelay rather than postTask. Command 20 and 51 frames use this path, and
        // their UI notice is posted through postDelay after these inserts.
        mDbWorkerThread?.postDelay(task)
    }

    /**
     * Removes all stored chat rows for the given user id on the worker thread.
     */
    public fun deleChatHtry(usrid: String) {
        val task = Runnable {
            mDb?.chatDataDao()?.deleteAll(usrid)
        }
        mDbWorkerThread?.postTask(task)
    }

    public fun deleteMsg(who: String, time: Long, groupid: String) {
        val task = Runnable {
            mDb?.chatDataDao()?.deleteMsg(who, time, groupid)
        }
        mDbWorkerThread?.postTask(task)
    }

    public fun deleteMsgByKey(keyid: Long) {
        val task = Runnable {
            mDb?.chatDataDao()?.deleteMsgByKey(keyid)
        }
        mDbWorkerThread?.postTask(task)
    }

    public fun updateChatRead(usrid: String) {
        val task = Runnable {
            mDb?.chatDataDao()?.updateRead(usrid)
        }
        mDbWorkerThread?.postTask(task)
    }

    public fun updateFridRead(usrid: String, id: String?) {
        val task = Runnable {
            mDb?.chatDataDao()?.updateFridRead(usrid, id)
        }
        mDbWorkerThread?.postTask(task)
    }

    public fun updateGpRead(usrid: String, groupid: String?) {
        val task = Runnable {
            mDb?.chatDataDao()?.updateGpRead(usrid, groupid)
        }
        mDbWorkerThread?.postTask(task)
    }

    /**
     * 回调接口
     */
    public interface ConnCmd {
        /**
         * cmd is the Message.what value. obj is the raw JSON text for socket commands, and null
         * for the empty messages 9999 and 100000.
         */
        fun getCmd(cmd: kotlin.Int, obj: kotlin.Any?)
    }


    /**
     * 数据库实例，按需打开
     */
    public var mDb: ChatDataBase? = null
        get() {
            // Reopens the database with the application context after unConn has set the field
            // back to null.
            if (field == null) field = ChatDataBase.getInstance(MyApp.instance)
            return field
        }


    /**
     * 释放数据库实例和工作线程，清除用户信息
     */
    public fun unConn() {
        // The shared database is destroyed before the field is cleared, so the next mDb read gets
        // a fresh instance.
        ChatDataBase.destroyInstance()
        mDb = null
        // The worker is quit, and any tasks still queued on it may be lost. The getter makes a new
        // thread on the next use.
        mDbWorkerThread?.quit()
        mDbWorkerThread = null
        // Clears the companion user fields but not gpids, which only disConn clears.
        userId = ""
        userNm = ""
        tk = null
    }


    /**
     * Set true in onConnected and false on disconnect or any fatal error, all from socket callback
     * threads.
     */
    public var isConn: Boolean = false
    /**
     * Does nothing when no socket exists. The text goes out as one text frame.
     */
    public fun send(s: String) {
        if (debug) Log.e("", "==========onMessage=sendText=" + s)
        ws?.sendText(s)

    }

    /**
     * 关闭连接
     */
    public fun disConn() {
        if (debug) Log.e("disConn", "===================disConn=====" + gpid)
        ws?.disconnect()
        // The listener stays attached, so the disconnect still reaches onDisconnected, which runs
        // unConn and sends command 100000.
        gpids.clear()
    }


    companion object {
        /**
         * Created on the first getInstance call. There is no locking around its creation.
         */
        private var connectManager: ConnectManager? = null
        /**
         * The user fields live in the companion, so they are shared by every caller and are read
         * while handling incoming frames.
         */
        public var userId: String = ""
        public var userNm: String = ""
        public var tk: String? = null
        /**
         * Holds the group ids that connect joins into gpid.
         */
        public val gpids = mutableSetOf<String>()
        public var gpid = ""

        /**
         * The JVM getter is renamed to instanceOf because getInstance() is already taken by the
         * function below.
         */
        @get:JvmName("instanceOf")
        public val instance: ConnectManager get() = getInstance()

        public fun getInstance(): ConnectManager {
            if (connectManager == null) connectManager = ConnectManager()
            return connectManager!!
        }
    }

    /**
     * One listener serves every socket connect creates. Fatal callbacks post 100000 and call
     * unConn, while onError only logs.
     */
    var wsln = object : WebSocketListener {
        /**
         * 连接成功，启动数据库线程
         */
        override fun onConnected(websocket: WebSocket?, headers: MutableMap<String, MutableList<String>>?) {
            // Set before the 9999 notice is posted, so connCmd sees isConn true when it handles
            // that notice.
            isConn = true
            handler.sendEmptyMessage(9999)
            if (mDbWorkerThread == null) {
                mDbWorkerThread = DbWorkerThread("dbWorkerThread")
                mDbWorkerThread?.start()
            }
        }

        /**
         * 连接关闭，关闭数据库
         */
        override fun onDisconnected(
            websocket: WebSocket?,
            serverCloseFrame: WebSocketFrame?,
            clientCloseFrame: WebSocketFrame?,
            closedByServer: Boolean
        ) {
            if (debug) Log.e("", "==========onClosingonDisconnected==" + closedByServer)
            isConn = false
            // Posted before unConn runs, but it is handled later on the main thread, by which time
            // the user fields may already be cleared.
            handler.sendEmptyMessage(100000)
            unConn()

        }

        /**
         * 保持数据更新
         */
        override fun onTextMessage(websocket: WebSocket?, text: String?) {
            if (debug) Log.e("", "==========onMessage==" + text)
            // Only the command field is read here; the payload is parsed again below by type. A
            // frame without a command fails at the !! on the next line.
            val baseMg: BaseResponse? = gson?.fromJson<BaseResponse>(text, object : TypeToken<BaseResponse>() {}.type)
            val msg: Message = Message()
            msg.what = baseMg?.command!!
            // The UI receives the raw JSON and parses its own payload.
            msg.obj = text
            // 离线消息(20/51)延迟写库，写完后再通知界面，其余命令立即通知
            if (msg.what != 20 && msg.what != 51) handler.sendMessage(msg)

            // Only commands 9, 11, 51 and 20 change local state. Any other command is only
            // forwarded.
            if (msg.what == 9) {
                val gcFrnd: GroupChatFriend? = gson?.fromJson<GroupChatFriend>(text, object : TypeToken<GroupChatFriend>() {}.type)
                if (gcFrnd?.data != null && gcFrnd?.data?.user != null) {
                    group_id = gcFrnd?.data?.group!!
                }

            } else if (msg.what == 11) {
                val chat: ChatSend? = gson?.fromJson<ChatSend>(text, object : TypeToken<ChatSend>() {}.type)
                // msgType "7" frames are treated as deletes. They remove a stored message with the
                // same sender and creation time, and no row is inserted.
                if (chat!!.data.msgType == "7") {

                    // chatType 1 marks a group message. It is deleted by group id; otherwise it is
                    // deleted by the sender and recipient pair.
                    if (chat!!.data.chatType == 1)
                        deleteMsgByGpTime(chat!!.data.from!!, chat!!.data.createTime, chat!!.data.group_id!!)
                    else
                        deleteMsgByTime(chat!!.data.from!!, chat!!.data.to!!, chat!!.data.createTime)

                } else {
                    // This ChatMsg shadows the outer Message msg only inside the else block. The
                    // check after the branches still reads the Message.
                    val msg = ChatMsg()
                    // When the current user sent the message, the conversation key is the
                    // recipient and the row is marked sent. Otherwise the key is the sender and
                    // the row starts unread.
                    if (chat!!.data.from == userId) {
                        msg.type = Msg.TYPE_SENT
                        msg.id = chat!!.data.to!!
                        msg.who = userNm
                    } else {
                        msg.id = chat!!.data.from!!
                        msg.who = chat!!.data.nick!!

                        msg.unRead = 1
                    }
                    // Fixed sender ids replace the sender's nick with a fixed display label. Here
                    // this also applies to rows the user sent.
                    if (chat!!.data.from == "1000000" || chat!!.data.from == "1000001") {
                        msg.who = "AudioCo"
                    }
                    if (chat!!.data.from == "1000002" || chat!!.data.from == "1000003") {
                        msg.who = "Service"
                    }
                    // Group rows copy the group metadata, and each of those fields must be present
                    // or the !! throws.
                    if (chat!!.data.chatType == 1) {
                        msg.name = chat!!.data.name!!
                        msg.group_owner = chat!!.data.group_owner!!
                        msg.groupid = chat!!.data.group_id!!
                        msg.ispublic = chat!!.data.ispublic
                        msg.isjoin = chat!!.data.isjoin
                        msg.owner_id = chat!!.data.owner_id!!
                    }
                    msg.fromalias = chat!!.data.fromalias!!
                    msg.time = chat!!.data.createTime
                    msg.content = chat!!.data.content!!
                    msg.chatType = chat!!.data.chatType
                    msg.msgType = chat!!.data.msgType!!
                    // groupid is read for every chat type, so even a one-to-one payload must carry
                    // group_id.
                    msg.groupid = chat!!.data.group_id!!
                    msg.usrid = userId
                    // A "read" text from one of the four fixed ids is not stored. Every other
                    // message is inserted.
                    if (!(msg.content == "read" && (msg.id == "1000001" || msg.id == "1000000" || msg.id == "1000002" || msg.id == "1000003")))
                        insertChatDataInDb(msg)
                }
            } else if (msg.what == 51) {
                // Command 51 carries a flat list of SendData. Each item takes the same delete or
                // insert path as command 11, but through the delayed insert.
                val offmsg: ChatBaseBean? = gson?.fromJson<ChatBaseBean>(text, object : TypeToken<ChatBaseBean>() {}.type)
                // A null or empty list skips the loop, and the delayed notice at the end is still
                // posted.
                if (!offmsg!!.data.isNullOrEmpty())
                    for (offlinMsg: SendData in offmsg.data!!) {
                        if (offlinMsg.msgType == "7") {

                            if (offlinMsg.chatType == 1)
                                deleteMsgByGpTime(offlinMsg.from!!, offlinMsg.createTime, offlinMsg.group_id!!)
                            else
                                deleteMsgByTime(offlinMsg.from!!, offlinMsg.to!!, offlinMsg.createTime)

                        } else {
                            val msg = ChatMsg()
                            // Unlike command 11, the fixed-id label is applied only to messages
                            // from others.
                            if (offlinMsg.from == userId) {
                                msg.type = Msg.TYPE_SENT
                                msg.id = offlinMsg.to!!
                                msg.who = userNm
                            } else {
                                msg.id = offlinMsg.from!!
                                msg.who = offlinMsg.nick!!
                                if (offlinMsg.from == "1000000" || offlinMsg.from == "1000001") {
                                    msg.who = "AudioCo"
                                }
                                if (offlinMsg.from == "1000002" || offlinMsg.from == "1000003") {
                                    msg.who = "Service"
                                }
                                msg.unRead = 1
                            }
                            if (offlinMsg.chatType == 1) {
                                msg.name = offlinMsg.name!!
                                msg.group_owner = offlinMsg.group_owner!!
                                msg.groupid = offlinMsg.group_id!!
                                msg.ispublic = offlinMsg.ispublic
                                msg.isjoin = offlinMsg.isjoin
                                msg.owner_id = offlinMsg.owner_id!!
                            }
                            msg.fromalias = offlinMsg.fromalias!!
                            msg.time = offlinMsg.createTime
                            msg.content = offlinMsg.content!!
                            msg.chatType = offlinMsg.chatType
                            msg.msgType = offlinMsg.msgType!!
                            msg.groupid = offlinMsg.group_id!!
                            msg.usrid = userId
                            // Queued with postDelay, so these rows are written before the UI
                            // notice posted at the end of this method.
                            if (!(msg.content == "read" && (msg.id == "1000001" || msg.id == "1000000" || msg.id == "1000002" || msg.id == "1000003")))
                                insertChatDataInDbSSDeply(msg)
                        }
                    }

            } else if (msg.what == 20) {
                // Command 20 groups SendData lists under map keys in data.friends. Only the values
                // are used.
                val offmsg: ChatOfflinMsg? = gson?.fromJson<ChatOfflinMsg>(text, object : TypeToken<ChatOfflinMsg>() {}.type)
                val offlinMsg: ChatOfflinMsg.OfflinMsg? = offmsg?.data
                // A missing payload or an empty map stores nothing, and the delayed notice is
                // still sent.
                if (offlinMsg != null && offlinMsg?.friends != null && offlinMsg?.friends!!.size != 0) {
                    val entrySet = offlinMsg?.friends!!.entries
                    val iterator = entrySet.iterator()
                    while (iterator.hasNext()) {
                        val entry = iterator.next()
                        val data = entry.value
                        // This loop variable shadows the outer offlinMsg, so inside the loop the
                        // name means the single SendData.
                        for (offlinMsg: SendData in data) {
                            if (offlinMsg.msgType == "7")
                            {

                                if (offlinMsg.chatType == 1)
                                    deleteMsgByGpTime(offlinMsg.from!!, offlinMsg.createTime, offlinMsg.group_id!!)
                                else
                                    deleteMsgByTime(offlinMsg.from!!, offlinMsg.to!!, offlinMsg.createTime)

                            } else {
                                val msg = ChatMsg()
                                msg.time = offlinMsg.createTime
                                msg.content = offlinMsg.content!!
                                msg.id = offlinMsg.from!!
                                msg.chatType = offlinMsg.chatType
                                msg.msgType = offlinMsg.msgType!!
                                msg.who = offlinMsg.nick!!
                                // Defaults are written first and then replaced for messages the
                                // user sent.
                                if (offlinMsg.from == userId) {
                                    msg.type = Msg.TYPE_SENT
                                    msg.id = offlinMsg.to!!
                                    msg.who = userNm
                                }
                                // Every stored row from this command is marked unread, including
                                // messages the user sent, which is different from commands 11 and
                                // 51.
                                msg.unRead = 1

                                if (offlinMsg.from == "1000000" || offlinMsg.from == "1000001") {
                                    msg.who = "AudioCo"
                                }
                                if (offlinMsg.from == "1000002" || offlinMsg.from == "1000003") {
                                    msg.who = "Service"
                                }
                                msg.fromalias = offlinMsg.fromalias!!

                                // Only the group name is copied for group rows here. The owner and
                                // join fields stay at their ChatMsg defaults.
                                if (offlinMsg.chatType == 1) {
                                    msg.name = offlinMsg.name!!
                                }
                                msg.groupid = offlinMsg.group_id!!
                                msg.usrid = userId

                                if (!(msg.content == "read" && (msg.id == "1000001" || msg.id == "1000000" || msg.id == "1000002" || msg.id == "1000003")))
                                    insertChatDataInDbSSDeply(msg)
                            }
                        }
                    }
                }
            }
            // For the two deferred commands, the notice goes through the same worker queue after
            // all of this frame's inserts. msg here is the outer Message, not a ChatMsg.
            if (msg.what == 20 || msg.what == 51) mDbWorkerThread?.postDelay(Runnable { handler.sendMessage(msg) })

        }

        // The remaining callbacks have empty bodies; no frame-level or binary traffic is handled.
        override fun onFrameSent(websocket: WebSocket?, frame: WebSocketFrame?) {
        }

        override fun onBinaryFrame(websocket: WebSocket?, frame: WebSocketFrame?) {
        }

        override fun onBinaryMessage(websocket: WebSocket?, binary: ByteArray?) {
        }

        override fun onCloseFrame(websocket: WebSocket?, frame: WebSocketFrame?) {
        }

        override fun onContinuationFrame(websocket: WebSocket?, frame: WebSocketFrame?) {
        }

        override fun onFrame(websocket: WebSocket?, frame: WebSocketFrame?) {
        }

        override fun onFrameError(websocket: WebSocket?, cause: WebSocketException?, frame: WebSocketFrame?) {
        }

        override fun onFrameUnsent(websocket: WebSocket?, frame: WebSocketFrame?) {
        }

        override fun onMessageDecompressionError(
            websocket: WebSocket?,
            cause: WebSocketException?,
            compressed: ByteArray?
        ) {
        }

        override fun onMessageError(websocket: WebSocket?, cause: WebSocketException?, frames: MutableList<WebSocketFrame>?) {
        }

        override fun onPingFrame(websocket: WebSocket?, frame: WebSocketFrame?) {
        }

        override fun onPongFrame(websocket: WebSocket?, frame: WebSocketFrame?) {
        }

        override fun onSendError(websocket: WebSocket?, cause: WebSocketException?, frame: WebSocketFrame?) {
        }

        override fun onSendingFrame(websocket: WebSocket?, frame: WebSocketFrame?) {
        }

        override fun onSendingHandshake(websocket: WebSocket?, requestLine: String?, headers: MutableList<Array<String>>?) {
        }

        override fun onStateChanged(websocket: WebSocket?, newState: WebSocketState?) {
        }

        override fun onTextFrame(websocket: WebSocket?, frame: WebSocketFrame?) {
        }

        override fun onTextMessage(websocket: WebSocket?, data: ByteArray?) {
        }

        override fun onTextMessageError(websocket: WebSocket?, cause: WebSocketException?, data: ByteArray?) {
        }

        override fun onThreadCreated(websocket: WebSocket?, threadType: ThreadType?, thread: Thread?) {
        }

        override fun onThreadStarted(websocket: WebSocket?, threadType: ThreadType?, thread: Thread?) {
        }

        override fun onThreadStopping(websocket: WebSocket?, threadType: ThreadType?, thread: Thread?) {
        }

        // Tears down the same way as onDisconnected: clears isConn, posts 100000 and calls unConn.
        override fun onUnexpectedError(websocket: WebSocket?, cause: WebSocketException?) {
            if (debug) Log.e("", "==========onClosingonUnexpectedError==" + cause)
            isConn = false
            handler.sendEmptyMessage(100000)
            unConn()

        }

        // Only logs. isConn and the stored state stay as they are.
        override fun onError(websocket: WebSocket?, cause: WebSocketException?) {
            if (debug) Log.e("", "==========onClosingonError==" + cause)

        }

        // The library calls this when one of these listener methods throws, for example on a !! in
        // onTextMessage, so such a frame ends the session with the same teardown.
        override fun handleCallbackError(websocket: WebSocket?, cause: Throwable?) {
            if (debug) Log.e("", "==========onClosinghandleCallbackError==" + cause)
            isConn = false
            handler.sendEmptyMessage(100000)
            unConn()

        }

        // A failed connect also posts 100000 and calls unConn, so the user fields must be set
        // again by the next connect.
        override fun onConnectError(websocket: WebSocket?, cause: WebSocketException?) {
            if (debug) Log.e("", "==========onClosingonConnectError==" + cause)
            isConn = false
            handler.sendEmptyMessage(100000)
            unConn()
        }
    }


}
