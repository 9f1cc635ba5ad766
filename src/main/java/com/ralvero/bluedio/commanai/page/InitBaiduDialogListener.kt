/*
 * Handles the Baidu OAuth dialog results. Completion starts Alexa or runs the click flow,
 * depending on isPhone. Each failure path first stores baidu as the cloud type in the SP_USR
 * preferences. It then posts a UI-thread runnable that logs and stops the cloud progress
 * animation, gated by the lifecycle checks below. onError can also show the error text as a
 * Snackbar.
 */
package com.ralvero.bluedio.commanai.page

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.oauth.api.BaiduDialog
import com.ralvero.bluedio.commanai.oauth.api.BaiduDialogError
import com.ralvero.bluedio.commanai.oauth.api.BaiduException
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import com.ralvero.bluedio.commanai.util.SnackbarUtils

class InitBaiduDialogListener(val frg: SmartVoiceFrg, private val isPhone: Boolean) : BaiduDialog.BaiduDialogListener {
    override fun onComplete(values: Bundle) {
        if (!isPhone) frg.startAlexa() else frg.clickAlexa()
    }

    override fun onBaiduException(e: BaiduException) {
        // Stored before the lifecycle check, so the cloud type is recorded even when the fragment
        // is no longer visible.
        PreferenceUtil.put(Constances.SP_USR, Constances.cloudType, Constances.baidu)
        // Only STARTED or RESUMED pass; unlike ConnectBtServiceRunnable, CREATED returns early
        // here.
        if (frg.lifecycle.currentState != Lifecycle.State.STARTED && frg.lifecycle.currentState != Lifecycle.State.RESUMED) return
        frg.ac?.runOnUiThread(InitBaiduExceptionRunnable(this))
    }

    override fun onError(e: BaiduDialogError?) {
        PreferenceUtil.put(Constances.SP_USR, Constances.cloudType, Constances.baidu)
        if (e != null) {
            if (frg.lifecycle.currentState != Lifecycle.State.STARTED && frg.lifecycle.currentState != Lifecycle.State.RESUMED) return
            // Falls back to the generic network error text when the message is null or empty; for
            // example, a message of "" gives err_net_msg.
            val message = if (TextUtils.isEmpty(e.message)) frg.getString(R.string.err_net_msg) else e.message
            if (message != null) SnackbarUtils.Short(frg.binding.root, message)
        }
        // With a null error the lifecycle check is skipped, so this runnable is posted whenever an
        // activity exists.
        frg.ac?.runOnUiThread(InitBaiduErrorRunnable(this))
    }

    override fun onCancel() {
        PreferenceUtil.put(Constances.SP_USR, Constances.cloudType, Constances.baidu)
        if (frg.lifecycle.currentState != Lifecycle.State.STARTED && frg.lifecycle.currentState != Lifecycle.State.RESUMED) return
        frg.ac?.runOnUiThread(InitBaiduCancelRunnable(this))
    }
}
