/*
 * Shows a group chat as a list of ChatMsg rows: received messages fill the left layout and sent
 * messages fill the right one. Each row shows either text or an image, depending on msgType.
 * Remote images and heads load through Glide from URLs built on Constances.qiniuUrl. The user's
 * own head is read from a path kept in preferences. When that file is missing, the head is
 * downloaded, copied into a folder, and its path is stored for later binds. Callers change the
 * list through setData, addData, removeByTime and rmData, and image taps go to itmClk.
 */
package com.ralvero.bluedio.commanai.chats

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ralvero.bluedio.chats.main.ChatMsg
import com.ralvero.bluedio.chats.main.Msg
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.ui.CircleIV
import com.ralvero.bluedio.commanai.util.CommonUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import java.io.File
import java.io.IOException
import java.util.Random

class GroupChatAdapter() : RecyclerView.Adapter<GroupChatAdapter.ViewHolder>() {
    /**
     * Set in onCreateViewHolder; the binds below dereference it with !!, so they rely on a view
     * holder having been created first.
     */
    var mContext: Context? = null
    val requestOption = RequestOptions()
        .placeholder(R.drawable.defaule_bg)//正在加载的图片
    val headOption = RequestOptions()
        .placeholder(R.drawable.head_def)//正在加载的图片
    /**
     * Backing list; an adapter position is an index into it.
     */
    val msgList = ArrayList<ChatMsg>()
    /**
     * Gets the full image URL when an image is tapped; while null, taps do nothing.
     */
    var itmClk: ItmClk? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_group_chat_item,
            parent, false)

        // Tapping anywhere on a row hides the keyboard.
        view.setOnClickListener { CommonUtil.hideKeyboard(view) }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val msg = msgList[position]
        // A type that is neither received nor sent changes nothing, so a recycled row keeps its
        // previous visibility.
        if (msg.type == Msg.TYPE_RECEIVED) {
            //如果是收到的消息，则显示左边的消息布局，将右边的消息布局隐藏
            holder.leftLayout.visibility = View.VISIBLE
            holder.rightLayout.visibility = View.GONE

            // msgType "0" is text and "1" is an image; any other value leaves the recycled row's
            // previous content showing.
            when (msg.msgType) {
                "0" -> {
                    holder.leftMsg.visibility = View.VISIBLE
                    holder.iv.visibility = View.GONE
                    holder.leftMsg.text = msg.content
                }
                "1" -> {
                    // The URL is the base URL plus content, e.g. content "a.jpg" loads qiniuUrl +
                    // "a.jpg", with the placeholder shown until it arrives.
                    Glide.with(mContext!!).load(Constances.qiniuUrl + msg.content).apply(requestOption).into(holder.iv)
                    holder.iv.visibility = View.VISIBLE
                    holder.leftMsg.visibility = View.GONE
                    holder.iv.setOnClickListener {
                        itmClk?.imgClk(Constances.qiniuUrl + msg.content)
                    }
                }
            }

            // The sender name and the time go on separate lines.
            holder.tv_time_left.text = msg.who + "\n" + CommonUtil.formatToDataTime(msg.time)
            // These two sender ids show the launcher icon instead of a downloaded head.
            if (msg.id == "1000002" || msg.id == "1000003") {
                holder.head_df.setImageResource(R.mipmap.ic_launcher)
            } else {
                // For example, id "42" loads qiniuUrl + "head_42.png".
                Glide.with(mContext!!).load(Constances.qiniuUrl + "head_" + msg.id + ".png").apply(headOption).into(holder.head_df)
            }
        } else if (msg.type == Msg.TYPE_SENT) {
            holder.rightLayout.visibility = View.VISIBLE
            holder.leftLayout.visibility = View.GONE
            // The unread badge shows only when unRead is exactly 1.
            if (msg.unRead == 1) {
                holder.tv_unread_msg.visibility = View.VISIBLE
            }else{
                holder.tv_unread_msg.visibility = View.GONE
            }
            holder.tv_time_right.text = CommonUtil.formatToDataTime(msg.time)
            when (msg.msgType) {
                "0" -> {
                    holder.rightMsg.visibility = View.VISIBLE
                    holder.iv_right.visibility = View.GONE
                    holder.rightMsg.text = msg.content
                }
                "1" -> {
                    Glide.with(mContext!!).load(Constances.qiniuUrl + msg.content).apply(requestOption).into(holder.iv_right)
                    holder.iv_right.visibility = View.VISIBLE
                    holder.rightMsg.visibility = View.GONE
                    holder.iv_right.setOnClickListener {
                        itmClk?.imgClk(Constances.qiniuUrl + msg.content)
                    }
                }
            }

            //从本地取出头像，文件不存在时清空sp中的头像路径
            var usrHead = PreferenceUtil.get(Constances.SP_USR, Constances.USRHEAD, "") as String
            // A stored path whose file no longer exists is cleared, so the download branch below
            // runs.
            if (!File(usrHead).exists()) {
                PreferenceUtil.put(Constances.SP_USR, Constances.USRHEAD, "")
                usrHead = ""
            }
            if (usrHead != "") {
                Glide.with(mContext!!).load(usrHead).apply(headOption).into(holder.iv_right_head)
            } else {
                // Glide's disk cache may not be cleared on the main thread, so a worker thread
                // does it.
                Thread {
                    if (mContext != null) {
                        Glide.get(mContext!!).clearDiskCache()
                    }
                }.start()
                // The random "?p=" value makes each request URL unique, so the head comes from the
                // network rather than a cached copy; it is fetched as a file.
                Glide.with(mContext!!).asFile()
                    .load(Constances.qiniuUrl + "head_" + msg.id + ".png" + "?p=" + Random().nextInt())
                    .apply(headOption)
                    .into(object : SimpleTarget<File>() {
                        // Receives the downloaded file; it is copied, then the stored path is
                        // loaded into the head view.
                        override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                            //下载成功回调，保存到sp保存原图到指定文件夹
                            val usrId = PreferenceUtil.get(Constances.SP_USR, Constances.USR_ID, "")
                            // Overwrites any earlier copy; on failure the preference stays empty,
                            // so the next bind tries again.
                            try {
                                resource.copyTo(File(Constances.downLoadPathChatImg, "head_" + usrId + ".png"), true)
                            } catch (e: IOException) {
                                return
                            }
                            // This is the path that the next bind reads back from preferences.
                            PreferenceUtil.put(Constances.SP_USR, Constances.USRHEAD, Constances.downLoadPathImg + "/head_" + usrId + ".png")
                            Glide.with(mContext!!)
                                .load(Constances.downLoadPathImg + "/head_" + usrId + ".png")
                                .apply(requestOption)
                                .into(holder.iv_right_head)
                            //用完删除下载的文件，避免占用空间
                            resource.delete()
                        }
                    })
            }
        }
    }

    //根据下面的列表的项的个数返回项的数目
    override fun getItemCount() = msgList.size

    /**
     * Looks up every view once; the !! calls throw if the layout lacks any of these ids.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var leftLayout: RelativeLayout = view.findViewById(R.id.left_layout)!!
        var rightLayout: RelativeLayout = view.findViewById(R.id.right_layout)!!
        var leftMsg: TextView = view.findViewById(R.id.left_msg)!!
        var rightMsg: TextView = view.findViewById(R.id.right_msg)!!
        var tv_time_left: TextView = view.findViewById(R.id.tv_time_left)!!
        var tv_time_right: TextView = view.findViewById(R.id.tv_time_right)!!
        var tv_unread_msg: TextView = view.findViewById(R.id.tv_unread_msg)!!
        var iv: AppCompatImageView = view.findViewById(R.id.iv)!!
        var iv_right: AppCompatImageView = view.findViewById(R.id.iv_right)!!
        var head_df: CircleIV = view.findViewById(R.id.head_df)!!
        var iv_right_head: CircleIV = view.findViewById(R.id.iv_right_head)!!
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    fun setData(mMsgList: List<ChatMsg>) {
        msgList.clear()
        msgList.addAll(mMsgList)
        notifyDataSetChanged()
    }

    /**
     * Appends at the end and notifies only the new last position.
     */
    fun addData(msg: ChatMsg) {
        msgList.add(msg)
        notifyItemInserted(msgList.size - 1)
    }

    /**
     * Matches by time, not identity; if several items share the time, only the last of them is
     * removed, e.g. two items at time 5 lose only the second.
     */
    fun removeByTime(msg: ChatMsg) {
        var match: ChatMsg? = null
        for (item in msgList) {
            if (item.time == msg.time) {
                match = item
            }
        }
        if (match != null) {
            msgList.remove(match)
            notifyDataSetChanged()
        }
    }

    /**
     * Redraws the row at pos without touching the list, so the ChatMsg there must already be
     * updated.
     */
    fun dataRf(pos: Int) {
        notifyItemChanged(pos)
    }

    /**
     * Removes the first item equal to msg and refreshes all rows, even when nothing matched.
     */
    fun rmData(msg: ChatMsg) {
        msgList.remove(msg)
        notifyDataSetChanged()
    }

    interface ItmClk {
        fun imgClk(img: String)
    }


}
