/*
 * Shows picked images as Glide thumbnails loaded from local file paths, followed by one trailing
 * "add" cell. Taps leave through ImgAddLsn: the add cell asks addImg for the next index, and an
 * image cell asks delImg for its own position. The host then calls refre to append a bean or
 * remove one, and removing also deletes its local file. deleAll deletes every backing file but
 * leaves the list unchanged.
 */
package com.ralvero.bluedio.commanai.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.bean.ImgUpBean
import com.ralvero.bluedio.commanai.util.ToastUtil
import java.io.File

class ImgAddAdp(var imgAddLsn: ImgAddLsn) :
    RecyclerView.Adapter<ImgAddAdp.ImgInfo>() {
    /**
     * Images in display order: list index i is adapter position i, and the add cell sits at
     * position imgArl.size.
     */
    val imgArl = ArrayList<ImgUpBean>()

    /**
     * Both caches are skipped, so each bind reads the file again; defaule_bg shows until it loads.
     */
    val requestOption = RequestOptions()
        .placeholder(R.drawable.defaule_bg)
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE)

    interface ImgAddLsn {  //实现调用adr外层
        fun addImg(pos: Int)
        fun delImg(pos: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImgInfo {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_upimg, parent, false)
        return ImgInfo(view)
    }

    override fun getItemCount(): Int {
        // One extra row for the add cell; an empty list gives a count of 1, which is the add cell
        // alone.
        return imgArl.size + 1
    }

    override fun onBindViewHolder(holder: ImgInfo, position: Int) {
        if (position < imgArl.size) {
            val bean = imgArl[position]
            Glide.with(holder.img_add)
                .load(bean.locPath)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(requestOption)
                .into(holder.img_add)
            // Tapping a shown image asks the listener to delete the entry at its current position.
            holder.img_add.setOnClickListener {
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) imgAddLsn.delImg(pos)
            }
        } else holder.img_add.setOnClickListener {
            // With five or more images a toast is shown instead; at size 4 addImg is still called,
            // with position 4.
            if (imgArl.size > 4) {
                ToastUtil.toastS(MyApp.instance.getString(R.string.only_three))
            } else imgAddLsn.addImg(imgArl.size)
        }
    }

    class ImgInfo(viw: View) : RecyclerView.ViewHolder(viw) {
        val img_add: AppCompatImageView = viw.findViewById(R.id.img_add)!!
    }

    /**
     * When isDel is false, imgUpBean must be non-null because the !! throws otherwise, and pos is
     * ignored. When isDel is true, pos must index imgArl, and that entry's file is deleted before
     * the entry is dropped.
     */
    fun refre(imgUpBean: ImgUpBean? = null, pos: Int, isDel: Boolean = false) {
        if (!isDel) {
            imgArl.add(imgUpBean!!)
            notifyItemInserted(imgArl.size - 1)
        } else {
            notifyItemRemoved(pos)
            val file = File(imgArl[pos].locPath)
            if (file.exists()) file.delete()
            imgArl.removeAt(pos)
        }
    }

    /**
     * Only files are removed; imgArl and the shown rows stay as they are.
     */
    fun deleAll() {
        for (bean in imgArl) {
            val file = File(bean.locPath)
            if (file.exists()) file.delete()
        }
    }
}
