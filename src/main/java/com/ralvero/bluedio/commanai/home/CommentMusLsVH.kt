/*
 * Binds one comment row of a RecyclerView list: the comment's HTML becomes plain text plus one
 * image view per embedded image, the author and formatted time are shown, and each reply gets an
 * inflated child row. The avatar comes from the bean's avatar URL, unless the stored user id is a
 * Long equal to the bean's id. In that case it comes from a locally saved head file, or is
 * downloaded, copied to local storage and recorded in preferences first. Clicks go back through
 * the supplied ItemClickListener.
 */
package com.ralvero.bluedio.commanai.home

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.base.BaseRecyclerViewAdapter
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.bean.CommentBean
import com.ralvero.bluedio.commanai.ui.CircleIV
import com.ralvero.bluedio.commanai.util.CommUtil
import com.ralvero.bluedio.commanai.util.CommonUtil
import com.ralvero.bluedio.commanai.util.LogUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil

import java.io.File
import java.io.IOException
import java.util.Random

class CommentMusLsVH(val viw: View) : RecyclerView.ViewHolder(viw) {
    var tv_mus_comment: TextView = viw.findViewById(R.id.tv_mus_comment)!!
    var tv_ls_come_usr: TextView = viw.findViewById(R.id.tv_ls_come_usr)!!
    var tv_ls_come_date: TextView = viw.findViewById(R.id.tv_ls_come_date)!!
    var ln_comment_chid: LinearLayout = viw.findViewById(R.id.ln_comment_chid)!!
    var ln_itm_img: LinearLayoutCompat = viw.findViewById(R.id.ln_itm_img)!!

    var iv_head_com: CircleIV = viw.findViewById(R.id.iv_head_com)!!

    /**
     * Declared as var because refreshVal can swap its placeholder; nothing resets it afterwards,
     * so the swap stays for later binds of this holder.
     */
    var headOption: RequestOptions = RequestOptions().placeholder(R.drawable.ic_person_unselected)
    val requestOption: RequestOptions = RequestOptions().placeholder(R.drawable.defaule_bg)

    /**
     * isBlack only changes the avatar placeholder; the comment's context must be non-null, since
     * it is force-unwrapped.
     */
    fun refreshVal(
        commentBean: CommentBean.CommentItm,
        onItemClk: BaseRecyclerViewAdapter.ItemClickListener,
        isBlack: Boolean = false
    ) {
        if (isBlack) {
            headOption = RequestOptions().placeholder(R.drawable.head)
        }
        tv_mus_comment.text = CommUtil.getTextFromHtml(commentBean.context!!)
        val imgLs = CommUtil.getImgFromHtml(commentBean.context!!)
        // Holders are recycled, so views added for an earlier item must be removed first, or their
        // images would pile up in this row.
        ln_itm_img.removeAllViews()
        imgLs.forEach { str ->
            val view = AppCompatImageView(itemView.context)
            Glide.with(itemView)
                .load(str)
                .apply(requestOption)
                .into(view)
            view.scaleType = ImageView.ScaleType.FIT_START
            view.setPadding(0, 0, 0, 16)
            view.setMinimumWidth(50)
            view.setMinimumHeight(50)
            ln_itm_img.addView(view)
            // An image click passes the image URL with position -1, while a row click passes the
            // whole bean with its adapter position.
            view.setOnClickListener { onItemClk.onItemClick(str, -1) }
        }
        // A non-blank createby is preferred; otherwise author is shown, even if it is null.
        if (commentBean.createby != null && !commentBean.createby.isNullOrBlank()) {
            tv_ls_come_usr.text = commentBean.createby
        } else {
            tv_ls_come_usr.text = commentBean.author
        }
        tv_ls_come_date.text = CommonUtil.formatToDataTime(commentBean.createat)

        val commLs = commentBean.comments
        ln_comment_chid.removeAllViews()
        if (commLs != null && commLs.size > 0) {
            // Each reply is a separate inflated row holding only its author (with ": " appended)
            // and text; replies have no avatar or date here.
            commLs.forEach { item ->
                val childView = LayoutInflater.from(viw.context)
                    .inflate(R.layout.list_music_comment_child, null)
                val tv_mus_comment: TextView = childView.findViewById(R.id.tv_mus_comment)!!
                val tv_ls_come_usr: TextView = childView.findViewById(R.id.tv_ls_come_usr)!!
                if (item.createby != null && !item.createby.isNullOrBlank()) {
                    tv_ls_come_usr.text = item.createby + ": "
                } else {
                    tv_ls_come_usr.text = item.author + ": "
                }
                val strText = CommUtil.getTextFromHtml(item.context!!)
                LogUtil.e("", "=====================" + strText)
                tv_mus_comment.text = strText
                ln_comment_chid.addView(childView)
            }
            // The cast requires the comment container's parent to be a ConstraintLayout; the
            // margin is changed only when there are replies.
            val layoutParams = ln_comment_chid.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = 99
        }

        val usrId = PreferenceUtil.get(Constances.SP_USR, Constances.USR_ID, "")
        // The is Long check fails for the "" default, so a missing id always takes the avatar-URL
        // branch.
        if (usrId is Long && commentBean.id == usrId) {
            var usrPath = PreferenceUtil.get(Constances.SP_USR, Constances.USRHEAD, "") as String
            // A stale preference pointing at a deleted file is cleared, which forces the download
            // path below.
            if (!File(usrPath).exists()) {
                usrPath = ""
                PreferenceUtil.put(Constances.SP_USR, Constances.USRHEAD, usrPath)
            }
            if (usrPath != "") {
                Glide.with(viw)
                    .load(usrPath)
                    .apply(headOption)
                    .into(iv_head_com)
            } else {
                // Glide's disk cache must be cleared off the main thread, so it runs on its own
                // thread without waiting for it.
                Thread {
                    Glide.get(MyApp.instance.applicationContext!!).clearDiskCache()
                }.start()
                Glide.with(MyApp.instance.applicationContext)
                    .asFile()
                    .load(Constances.qiniuUrl + "head_" + usrId + ".png?p=" + Random().nextInt())
                    .apply(headOption)
                    .into(object : CustomTarget<File?>() {
                        override fun onResourceReady(
                            resource: File,
                            transition: Transition<in File?>?
                        ) {
                            // Without storage permission the downloaded file is dropped and no
                            // preference is written.
                            if (!CommonUtil.checkPermissions()) return
                            try {
                                // Overwrite is true, so a newer head replaces an earlier copy; on
                                // IOException nothing is saved or shown.
                                resource.copyTo(File(Constances.downLoadPathChatImg, "head_" + usrId + ".png"), true)
                            } catch (e: IOException) {
                                return
                            }
                            PreferenceUtil.put(Constances.SP_USR, Constances.USRHEAD, Constances.downLoadPathImg + "/head_" + usrId + ".png")
                            Glide.with(MyApp.instance.applicationContext)
                                .load(Constances.downLoadPathImg + "/head_" + usrId + ".png")
                                .apply(headOption)
                                .into(iv_head_com)
                            // The Glide-provided download file is deleted once its copy is in
                            // place.
                            resource.delete()

                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    })
            }

        } else {
            Glide.with(viw)
                .load(commentBean.avatar)
                .apply(headOption)
                .into(iv_head_com)
        }

        // Binding again replaces any earlier click listener, so the callback always carries the
        // current bean.
        viw.setOnClickListener {
            onItemClk.onItemClick(commentBean, adapterPosition)
        }

    }
}
