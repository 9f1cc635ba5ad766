/*
 * Stores upload progress as a fraction rounded to two decimals, then redraws on the UI thread. For
 * example, 0.4567 becomes 46/100 = 0.46; a percent of 0 keeps the previous value.
 */
package com.ralvero.bluedio.commanai.androidapp

import com.qiniu.android.storage.UpProgressHandler

internal class UploadProgress(val activity: MainActivity, val type:Int):UpProgressHandler{
    override fun progress(key: String?, percent: Double) {
        activity.isUpload=true
        if (percent>0){
            val per=Math.round(percent*100).toDouble()
            activity.pg = per/100
        }
        activity.runOnUiThread(UploadProgressRunnable(this))
    }
}
