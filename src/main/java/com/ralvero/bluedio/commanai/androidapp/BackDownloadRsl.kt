/*
 * Receives the answer of the back-click download dialog. On confirm it stops the music fragment's
 * pending handler messages, cancels the download through DownloadUtil, hides the progress bar and
 * text, and then navigates back.
 */
package com.ralvero.bluedio.commanai.androidapp

import android.view.View

import com.ralvero.bluedio.commanai.dialog.YesNoDialogFragment
import com.ralvero.bluedio.commanai.home.MusicPlayFragment
import com.ralvero.bluedio.commanai.util.DownloadUtil

internal class BackDownloadRsl(private val listener: BackClickListener,
                               private val dai: YesNoDialogFragment):
        YesNoDialogFragment.Rsl{
    /**
     * The dialog is dismissed; the remaining steps run only when isConfirm is true.
     */
    override fun getRsl(isConfirm: Boolean) {
        dai.dismiss()
        if (!isConfirm) return
        if (listener.activity.frg is MusicPlayFragment) {
            (listener.activity.frg as MusicPlayFragment).let {
                // Messages 0, 1 and 2 are cleared before the download is cancelled, so none of
                // them is handled after the user has chosen to leave.
                it.handler.removeMessages(0)
                it.handler.removeMessages(1)
                it.handler.removeMessages(2)
            }
        }
        DownloadUtil.get().cancleDown()
        listener.activity.binding.pbPercent.visibility=View.GONE
        listener.activity.binding.tvPb.visibility=View.GONE
        listener.activity.navBack()
    }
}
