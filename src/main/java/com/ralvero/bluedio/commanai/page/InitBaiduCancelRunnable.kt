package com.ralvero.bluedio.commanai.page

import com.ralvero.bluedio.commanai.util.LogUtil

class InitBaiduCancelRunnable(private val listener: InitBaiduDialogListener) :
    Runnable {
    override fun run() {
        // Stops the progress animation when the dialog is cancelled. TAG must be non-null.
        LogUtil.e(listener.frg.TAG!!, "======onCancel==")
        listener.frg.binding.pbCloud.isIndeterminate = false
    }
}
