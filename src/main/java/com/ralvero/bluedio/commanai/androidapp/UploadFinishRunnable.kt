/*
 * Runs on the UI thread after an upload ends, hiding the percentage bar and text and making the
 * bar determinate again.
 */
package com.ralvero.bluedio.commanai.androidapp

import android.view.View

internal class UploadFinishRunnable(private val completion: UploadCompletion):Runnable{
    override fun run() {
        completion.activity.binding.pbPercent.visibility=View.GONE
        completion.activity.binding.pbPercent.isIndeterminate=false
        completion.activity.binding.tvPb.visibility=View.GONE
    }
}
