/*
 * Handles the answer of the page-change download dialog. A confirm dismisses it, sets the
 * activity's isCancelled flag and hides the progress bar and text; a decline does nothing here.
 */
package com.ralvero.bluedio.commanai.androidapp

import android.view.View

import com.ralvero.bluedio.commanai.dialog.YesNoDialogFragment

internal class PageDownloadRsl(private val listener: PageChangeListener,
                               private val dai: YesNoDialogFragment):
        YesNoDialogFragment.Rsl{
    override fun getRsl(isConfirm: Boolean) {
        if(isConfirm){
            dai.dismiss()
            listener.activity.isCancelled=true
            listener.activity.binding.pbPercent.visibility=View.GONE
            listener.activity.binding.tvPb.visibility=View.GONE
        }
    }
}
