/*
 * Handles a Baidu dialog error on the UI thread: logs it and stops the indeterminate cloud
 * progress animation.
 */
package com.ralvero.bluedio.commanai.page

import com.ralvero.bluedio.commanai.util.LogUtil

class InitBaiduErrorRunnable(private val listener: InitBaiduDialogListener):Runnable {
    override fun run() {
        LogUtil.e(listener.frg.TAG!!, "======baiduOauthImplicitGrantBaiduDialogError==")
        listener.frg.binding.pbCloud.isIndeterminate = false
    }
}
