/*
 * Shows a chat with a service account and keeps it in step with ConnectManager's socket events and
 * the local chat database. init builds the list, adds a local greeting, registers this fragment as
 * ConnectManager's command listener, connects if needed, requests offline messages, and 500 ms
 * later loads stored history on a worker thread. getCmd handles incoming events only while the
 * lifecycle is CREATED, STARTED or RESUMED. It parses JSON payloads with the shared Gson and adds,
 * removes or reloads messages in the adapter. toWho is the recipient id used by the send button;
 * it is reset from the locale in onResume, init and fetchChatDataFromDb.
 */
package com.ralvero.bluedio.commanai.chats

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralvero.bluedio.chats.adpter.DateFormatter
import com.ralvero.bluedio.chats.bean.BaseResponse
import com.ralvero.bluedio.chats.bean.ChatOfflinMsg
import com.ralvero.bluedio.chats.bean.ChatSend
import com.ralvero.bluedio.chats.bean.GroupSendData
import com.ralvero.bluedio.chats.bean.MsgBody
import com.ralvero.bluedio.chats.main.ChatMsg
import com.ralvero.bluedio.chats.main.Msg
import com.ralvero.bluedio.chats.nets.ConnectManager
import com.ralvero.bluedio.chats.sql.ChatDataBase
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.databinding.FragmentServiceChatBinding
import com.ralvero.bluedio.commanai.dialog.MyTPSeleDialog
import com.ralvero.bluedio.commanai.util.CommUtil
import com.ralvero.bluedio.commanai.util.CommonUtil
import com.ralvero.bluedio.commanai.util.LogUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import com.ralvero.bluedio.commanai.util.SnackbarUtils
import com.ralvero.bluedio.commanai.util.ToastUtil

import java.util.Date

class ServiceChatFragment : MyBaseFrg(), ConnectManager.ConnCmd, DateFormatter.Formatter {

    /**
     * Created in init; before that the safe calls in getCmd skip adding or removing messages.
     */
    var adapter: GroupChatAdapter? = null
    var msg: ChatMsg? = null
    /**
     * Shared by every parse of incoming payloads and every serialization of outgoing GroupSendData
     * and MsgBody.
     */
    val gson = Gson()
    /**
     * Recipient id for outgoing text; the locale check in init, onResume and fetchChatDataFromDb
     * switches it between "1000002" and "1000003".
     */
    var toWho = "1000003"
    /**
     * Created without an explicit Looper, so it posts database results back to the thread that
     * constructed the fragment.
     */
    private val mUiHandler = Handler()

    /**
     * 返回定义的话格式。
     */
    override fun format(date: Date): String {
        // Today is checked before yesterday, and any other date falls through to the
        // day-month-year template; a date two days old therefore gets the formatted string.
        return if (DateFormatter.isToday(date)) "today" else if (DateFormatter.isYesterday(date)) "yesterday" else DateFormatter.format(
            date,
            DateFormatter.Template.STRING_DAY_MONTH_YEAR
        )
    }

    /**
     * Callback from ConnectManager; for cases 6, 11, 12 and 20 obj must be a JSON String, since it
     * is cast directly before parsing.
     */
    override fun getCmd(cmd: Int, obj: Any?) {
        var isResume = true
        // INITIALIZED and DESTROYED clear the flag, so events arriving before creation or after
        // destruction are dropped entirely.
        when (lifecycle.currentState) {
            Lifecycle.State.STARTED -> {}
            Lifecycle.State.RESUMED -> {}
            Lifecycle.State.CREATED -> {}
            else -> isResume = false
        }
        if (isResume) {
            when (cmd) {
                1 -> LogUtil.e("", "============2==")
                2 -> LogUtil.e("", "============2==")
                3 -> LogUtil.e("", "============3=")
                4 -> LogUtil.e("", "============4==")
                6 -> {
                    val baseResponse = gson.fromJson<BaseResponse>(obj as String, object : TypeToken<BaseResponse?>() {}.type)
                    LogUtil.e("", "============6==")
                }
                7 -> LogUtil.e("", "============7==")
                8 -> LogUtil.e("", "============8==")
                9 -> LogUtil.e("", "============9==$obj")
                5 -> LogUtil.e("", "============5==")
                10 -> LogUtil.e("", "============10==")
                11 -> {
                    // Case 11 carries one chat message; it is filtered, converted to a ChatMsg and
                    // shown.
                    val send = gson.fromJson<ChatSend>(obj as String, object : TypeToken<ChatSend?>() {}.type)
                    // Messages with chatType 1 are ignored here; this screen sends its own text
                    // with chatType 2.
                    if (send.data.chatType == 1) {
                        return
                    }
                    // A "read" notice is dropped only when it comes from "1000001" or "1000000";
                    // from any other sender it is shown as ordinary content.
                    if (send.data.content == "read") {
                        if (send.data.from == "1000001" || send.data.from == "1000000") return
                    }
                    // The current user's own type-"7" messages return here, so they never reach
                    // the removal branch below.
                    if (send.data.msgType == "7" && send.data.from == usrName) {
                        return
                    }
                    val msg = ChatMsg()
                    // Only messages whose sender equals usrName are marked as sent; the rest keep
                    // ChatMsg's default type.
                    if (send.data.from == usrName) msg.type = Msg.TYPE_SENT
                    msg.time = send.data.createTime
                    // The !! operators make content, from, fromalias and msgType mandatory, and
                    // nick too unless the sender is one of the two service ids.
                    msg.content = send.data.content!!
                    msg.id = send.data.from!!
                    msg.fromalias = send.data.fromalias!!
                    if (send.data.from == "1000002" || send.data.from == "1000003") {
                        msg.who = "BluetoothAI"
                    } else {
                        msg.who = send.data.nick!!
                    }
                    msg.msgType = send.data.msgType!!
                    msg.chatType = send.data.chatType
                    // Falls back to an empty string when no user id is stored.
                    msg.usrid = PreferenceUtil[Constances.SP_USR, Constances.USR_ID, ""] as String
                    msg.unRead = 0
                    // A type-"7" message is passed to removeByTime instead of being added to the
                    // list.
                    if (send.data.msgType == "7") {
                        adapter?.removeByTime(msg)
                    } else {
                        adapter?.addData(msg)
                    }
                    // Keeps the newest message visible; the scroll is skipped while the view does
                    // not exist.
                    _binding?.rcyChats?.scrollToPosition(adapter!!.itemCount - 1)
                }
                12 -> {
                    val baseResponse2 = gson.fromJson<BaseResponse>(obj as String, object : TypeToken<BaseResponse?>() {}.type)
                    // Only the code "10001" reacts, and the toast plus keyboard hiding happen only
                    // while the fragment is not hidden and is user-visible.
                    if (baseResponse2.code == "10001") {
                        if (!isHidden && userVisibleHint) {
                            ToastUtil.toastS(MyApp.instance.getString(R.string.offlin_service))
                            CommonUtil.hideKeyboard(binding.root)
                        }
                    }
                }
                13 -> {
                    LogUtil.e("", "============13==")
                }
                14 -> {
                    LogUtil.e("", "============14==")
                }
                15 -> LogUtil.e("", "============15==")
                16 -> LogUtil.e("", "============16==")
                17 -> LogUtil.e("", "============17==")
                18 -> LogUtil.e("", "============18==")
                19 -> LogUtil.e("", "============19==")
                20 -> {
                    // 获得服务段的离线消息
                    val offlinMsg = gson.fromJson<ChatOfflinMsg>(obj as String, object : TypeToken<ChatOfflinMsg?>() {}.type)
                    LogUtil.e("", "============20==")
                    // The offline reply is looked up under usrName. Both branches reload from the
                    // database, but only an absent or empty list also calls updateChatRead with
                    // the stored user id.
                    val friends = offlinMsg.data?.friends
                    val msgS = friends?.get(usrName)
                    if (msgS == null || msgS.size == 0) {
                        ConnectManager.instance.updateChatRead(PreferenceUtil[Constances.SP_USR, Constances.USR_ID, ""] as String)
                        fetchChatDataFromDb()
                        return
                    } else {
                        fetchChatDataFromDb()
                    }
                }
                // 连接建立后再请求离线消息（连接前发出的请求会被丢弃）
                9999 -> reqOfflinMsg()
                // Case 51 simply reloads the conversation from the database.
                51 -> fetchChatDataFromDb()
            }
        }
    }

    /**
     * View for viewBinding
     */
    private var _binding: FragmentServiceChatBinding? = null

    /**
     * Throws if read outside the view's lifetime; init and the click listeners rely on it, while
     * asynchronous paths use _binding with safe calls.
     */
    private val binding get() = _binding!!


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentServiceChatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets late callbacks see null and skip scrolling instead of touching
        // a destroyed view.
        _binding = null
    }


    override fun onResume() {
        super.onResume()
        // Recomputes the recipient each time the screen returns, so a locale change made while
        // away is picked up.
        if (CommUtil.getSystemLocale() == "cn") {
            toWho = "1000002"
        } else {
            toWho = "1000003"
        }
    }

    /**
     * 设置到适配器
     */
    private fun fetchChatDataFromDb() {
        // This ChatMsg only carries the service id used as the friend id for the query.
        var msg = ChatMsg()
        if (CommUtil.getSystemLocale() == "cn") {
            msg.id = "1000002"
            toWho = "1000002"
        } else {
            msg.id = "1000003"
            toWho = "1000003"
        }
        // The query runs on a new thread, and ConnectManager's database is opened lazily here when
        // no other code has set it.
        Thread {
            if (ConnectManager.instance.mDb == null) {
                ConnectManager.instance.mDb = ChatDataBase.getInstance(MyApp.instance.applicationContext)
            }
            // Loads the stored conversation between the saved user id (empty string if unset) and
            // the current service id.
            val chatData = ConnectManager.instance.mDb?.chatDataDao()?.getFridAll(PreferenceUtil[Constances.SP_USR, Constances.USR_ID, ""] as String, msg.id)
            mUiHandler.post(Runnable {
                if (null != chatData) {
                    // An empty result leaves the adapter unchanged, so the local greeting stays
                    // visible.
                    if (chatData.isEmpty()) return@Runnable
                    adapter!!.setData(chatData)
                    // Scrolls to the last item only when there are at least two.
                    if (adapter!!.itemCount > 1) _binding?.rcyChats?.scrollToPosition(adapter!!.itemCount - 1)
                }
            })
        }.start()
    }

    /**
     * 菜单栏
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes three items from the shared options menu that do not apply on this screen.
        menu.removeItem(R.id.menu_item_like)
        menu.removeItem(R.id.menu_item_all)
        menu.removeItem(R.id.v_post)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * 初始化
     */
    override fun init() {

        // Without this flag onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true)
        var linearLayoutManager = LinearLayoutManager(mContext)
        binding.rcyChats.layoutManager = linearLayoutManager

        adapter = GroupChatAdapter()
        binding.rcyChats.adapter = adapter
        // Assigning connCmd replaces any previous listener, so from here on this fragment receives
        // getCmd.
        ConnectManager.instance.connCmd = this

        // The greeting is built locally and added to the adapter only; it is neither sent nor
        // stored.
        val msg = ChatMsg()
        if (CommUtil.getSystemLocale() == "cn") {
            msg.id = "1000002"
            toWho = "1000002"
        } else {
            msg.id = "1000003"
            toWho = "1000003"
        }
        msg.content = MyApp.instance.getString(R.string.happy_service)
        msg.time = System.currentTimeMillis()
        msg.who = "Bluedio"
        msg.msgType = "0"
        msg.type = Msg.TYPE_RECEIVED
        adapter?.addData(msg)

        // Falls back to the tourist string when no user id is saved; the value is used as the
        // sender of outgoing messages and to recognise the user's own messages.
        usrName = PreferenceUtil[Constances.SP_USR, Constances.USR_ID, MyApp.instance.applicationContext.getString(R.string.tourist)] as String

        // 点击图片全屏显示
        adapter?.itmClk = object : GroupChatAdapter.ItmClk {
            // Opens FullImgActivity with the image string in the "imgurl" extra.
            override fun imgClk(img: String) {
                val intent = Intent(mContext, FullImgActivity::class.java)
                intent.putExtra("imgurl", img)
                mContext?.startActivity(intent)
            }
        }


        // 添加图片
        binding.ibAdd.setOnClickListener {
            // 检查连接
            if (!ConnectManager.instance.isConn) {
                // While disconnected, the button starts a connection and asks the user to retry
                // instead of opening the picker.
                val usrId = PreferenceUtil[Constances.SP_USR, Constances.USR_ID, ""] as String
                val alias = PreferenceUtil[Constances.SP_USR, Constances.LOGIN_NAME, ""] as String
                ConnectManager.instance.connect(usrId, null, alias, PreferenceUtil[Constances.SP_USR, Constances.TOKER, ""] as String)
                ToastUtil.toastS(getString(R.string.try_again))
            } else {
                var tpSeleDialog = MyTPSeleDialog.newInstance()
                tpSeleDialog.vdSelDia = object : MyTPSeleDialog.TPSelDia {
                    override fun selTp(type: Int) {
                        // Type 0 selects a picture from storage; any other value takes a photo.
                        // Both pass 1 to the host activity.
                        if (type == 0) {
                            ac?.selectPic(1)
                        } else {
                            ac?.takePic(1)
                        }
                    }
                }
                showDialog(tpSeleDialog, "MyTPSeleDialogchatServic")
            }
        }

        // 发送文本
        binding.btnSend.setOnClickListener {
            // 检查连接
            if (!ConnectManager.instance.isConn) {
                val usrId = PreferenceUtil[Constances.SP_USR, Constances.USR_ID, ""] as String
                val alias = PreferenceUtil[Constances.SP_USR, Constances.LOGIN_NAME, ""] as String
                ConnectManager.instance.connect(usrId, null, alias, PreferenceUtil[Constances.SP_USR, Constances.TOKER, ""] as String)
                SnackbarUtils.Short(
                    binding.root,
                    getString(R.string.try_again)
                )
                return@setOnClickListener
            }
            // Only the exact empty string is rejected, so whitespace-only input is still sent.
            val content = binding.etInput.text.toString()
            if ("" != content) {
                // The field is cleared before sending, so the typed text is not kept if the send
                // does not go through.
                binding.etInput.setText("") // 清空
                val sendData = GroupSendData()
                // chatType 2 and cmd 11 match the incoming case 11, whose filter drops only
                // chatType 1.
                sendData.chatType = 2
                sendData.content = content
                sendData.from = usrName
                sendData.to = toWho
                sendData.msgType = "0"
                sendData.cmd = 11
                sendData.nick = PreferenceUtil[Constances.SP_USR, Constances.LOGIN_NAME, ""] as String // 当前用户的名字
                // Nothing is added to the adapter here; the list shows the text only when a
                // case-11 event arrives whose sender equals usrName.
                ConnectManager.instance.send(gson.toJson(sendData))
            } else {
                SnackbarUtils.Short(
                    binding.root,
                    getString(R.string.say_some)
                )
            }
        }
        // Starts a connection if needed before the offline-message request below.
        if (!ConnectManager.instance.isConn) {
            val usrId = PreferenceUtil[Constances.SP_USR, Constances.USR_ID, ""] as String
            val alias = PreferenceUtil[Constances.SP_USR, Constances.LOGIN_NAME, ""] as String
            ConnectManager.instance.connect(usrId, null, alias, PreferenceUtil[Constances.SP_USR, Constances.TOKER, ""] as String)
        }
        reqOfflinMsg()
        // Loads stored history after 500 ms, whether or not the offline reply has arrived yet.
        handler.postDelayed(Runnable {
            fetchChatDataFromDb()
        }, 500)
    }

    val handler = Handler()
    /**
     * Starts a connection when disconnected but sends right away; because a request sent before
     * the connection exists is discarded, event 9999 calls this again once connected.
     */
    fun reqOfflinMsg() {
        if (!ConnectManager.instance.isConn) {
            var usrId = PreferenceUtil[Constances.SP_USR, Constances.USR_ID, ""] as String
            val alias = PreferenceUtil[Constances.SP_USR, Constances.LOGIN_NAME, ""] as String
            ConnectManager.instance.connect(usrId, null, alias, PreferenceUtil[Constances.SP_USR, Constances.TOKER, ""] as String)
        }
        // 先向服务器请求离线消息
        val msgBody = MsgBody()
        // Identifies the requesting user by usrName, which init must have set beforehand.
        msgBody.fromUserId = usrName
        msgBody.cmd = 21
        msgBody.dowhat = 16
        msgBody.type = 0
        ConnectManager.instance.send(gson.toJson(msgBody))
    }

    companion object {
        @JvmStatic
        fun newInstance() = ServiceChatFragment()
    }
}
