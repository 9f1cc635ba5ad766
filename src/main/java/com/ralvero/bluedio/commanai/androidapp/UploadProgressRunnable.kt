/*
 * Shows the upload progress views on the UI thread. The bar spins indeterminately while the text
 * shows pg as a whole percentage, such as 0.46 as 46%. The text is black for type 2 and #f2f2f2
 * otherwise.
 */
package com.ralvero.bluedio.commanai.androidapp

import android.graphics.Color
import android.view.View

internal class UploadProgressRunnable(private val progress: UploadProgress):Runnable{
    override fun run() {
        progress.activity.binding.pbPercent.visibility=View.VISIBLE
        progress.activity.binding.pbPercent.isIndeterminate=true
        if (progress.type==2){
            progress.activity.binding.tvPb.setTextColor(Color.BLACK)
        }else{
            progress.activity.binding.tvPb.setTextColor(Color.parseColor("#f2f2f2"))
        }
        progress.activity.binding.tvPb.visibility=View.VISIBLE
        progress.activity.binding.tvPb.text= "${Math.round(progress.activity.pg * 100)}%"
    }
}
