/*
 * Loads the image URL passed in the starting intent into a full-screen view with Glide and, when
 * the save dialog reports a choice, fetches that URL again as a file and copies it into a folder
 * on disk. onCreate stores the URL in imgUrl and the open dialog in saveDialog. save reads both,
 * so it relies on onCreate having run and on a long press having opened the dialog it closes.
 */
package com.ralvero.bluedio.commanai.chats

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.databinding.ActivityFullImgBinding
import com.ralvero.bluedio.commanai.dialog.ImgSaveDialog
import com.ralvero.bluedio.commanai.util.ToastUtil
import java.io.File

/**
 * Shows a chat image (extra "imgurl") full screen. A tap closes it; a long press offers to save
 * the image into the chat image folder.
 */
class FullImgActivity : AppCompatActivity(), ImgSaveDialog.ImagSaveCallback {

    private lateinit var binding: ActivityFullImgBinding
    private var imgUrl: String = ""
    /**
     * Set on each long press, so save closes the most recent dialog; null until the first long
     * press.
     */
    private var saveDialog: ImgSaveDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFullImgBinding.inflate(layoutInflater)
        setContentView(binding.root)
        imgUrl = intent.getStringExtra("imgurl") ?: ""
        Glide.with(this).load(imgUrl).apply(RequestOptions().placeholder(R.drawable.defaule_bg)).into(binding.pvControl)
        binding.pvControl.setOnClickListener { finish() }
        // Returning true consumes the long press, so the tap listener's finish does not also run.
        binding.pvControl.setOnLongClickListener {
            val dialog = ImgSaveDialog.newInstance()
            dialog.imagSaveCallback = this
            saveDialog = dialog
            dialog.show(supportFragmentManager, "ImgSaveDialog")
            true
        }
    }

    /**
     * Copies the image from Glide's cache (downloading it if needed) to
     * Constances.downLoadPathChatImg under the last part of its URL.
     */
    override fun save() {
        saveDialog?.dismiss()
        // Only the final part of the decoded last segment is kept, and empty, "." and ".." fall
        // back to a timestamped name. For a URL whose path ends in /img/pic.jpg?s=2 the name is
        // pic.jpg; a URL with no path gets chat_<millis>.png.
        val name = Uri.parse(imgUrl).lastPathSegment?.let { File(it).name }
            ?.takeIf { it.isNotEmpty() && it != "." && it != ".." } ?: "chat_${System.currentTimeMillis()}.png"
        // asFile delivers the downloaded file itself rather than a decoded image, so the stored
        // bytes are copied as they are.
        Glide.with(this).asFile().load(imgUrl).into(object : CustomTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                val dest = File(Constances.downLoadPathChatImg, name)
                try {
                    dest.parentFile?.mkdirs()
                    // Overwrite is on, so saving two URLs with the same last segment keeps only
                    // the later copy.
                    resource.copyTo(dest, true)
                    ToastUtil.toastS(getString(R.string.img_saved, dest.path))
                } catch (e: Exception) {
                    ToastUtil.toastS(getString(R.string.img_save_fail))
                }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                ToastUtil.toastS(getString(R.string.img_save_fail))
            }

            // Nothing keeps the file after onResourceReady, so there is nothing to release here.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }
}
