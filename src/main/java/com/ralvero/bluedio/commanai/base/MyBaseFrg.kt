/*
 * Base fragment that records its host context on attach and drops it on detach, reads stored user
 * fields from preferences once the activity is created and then calls the subclass's init(), and
 * reports page start and end to analytics as the page becomes visible or pauses. Subclasses
 * implement init() and may override handleError. The default handleError logs the error, shows a
 * no-network toast only while the page is started or resumed, and stops mSwipeRefreshLayout if a
 * subclass has set one. showDialog does nothing until onCreate has run, or after onDetach has
 * cleared mContext.
 */
package com.ralvero.bluedio.commanai.base

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.jiguang.analytics.android.api.JAnalyticsInterface

import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.util.LogUtil
import com.ralvero.bluedio.commanai.util.NetWorkUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import com.ralvero.bluedio.commanai.util.ToastUtil

abstract class MyBaseFrg : Fragment() {
    var mContext: Context? = null
    /**
     * Set only when the host is a MainActivity; it stays null for other hosts and is null again
     * after detach.
     */
    var ac: MainActivity? = null
    var usrId = ""
    var usrName = ""
    var usrLogin = ""
    /**
     * Page name sent to analytics; it defaults to the canonical class name, which is null for
     * anonymous or local classes.
     */
    open var TAG: String? = javaClass.canonicalName
    var isCreated = false
    var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each preference value is cast to String, so a stored value of another type would throw
        // ClassCastException; init() runs after these reads so subclasses can use the fields.
        usrId = PreferenceUtil.get(Constances.SP_USR, Constances.USR_ID, "") as String
        usrName = PreferenceUtil.get(Constances.SP_USR, Constances.LOGIN_NAME, "") as String
        usrLogin = PreferenceUtil.get(Constances.SP_USR, Constances.LOGIN_NAME, "") as String
        init()
    }
    override fun onStart() {
        super.onStart()
        JAnalyticsInterface.onPageStart(activity, TAG)
    }
    override fun onPause() {
        super.onPause()
        JAnalyticsInterface.onPageEnd(activity, TAG)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        isCreated = true
        super.onCreate(savedInstanceState)
    }
    override fun onDetach() {
        super.onDetach()
        mContext = null
        ac = null
    }
    override fun onResume() {
        super.onResume()
        // Reports the page start only when the page is neither hidden nor marked invisible through
        // userVisibleHint.
        if (!isHidden && userVisibleHint) {
            JAnalyticsInterface.onPageStart(activity, TAG)
        }
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        if (context is MainActivity) {
            ac = context
        }
    }

    fun showDialog(dialogFragment: DialogFragment, tag: String) {
        // Any exception while building or showing the transaction is caught and dropped, so a
        // failed call simply shows nothing.
        try {
            if (isCreated && mContext != null) {
                val mFragmentTransaction =
                    if (fragmentManager != null) fragmentManager!!.beginTransaction() else null
                val prev =
                    if (fragmentManager != null) fragmentManager!!.findFragmentByTag(tag) else null
                // Removing an existing fragment under the same tag leaves at most one dialog with
                // that tag.
                if (prev != null && mFragmentTransaction != null) {
                    mFragmentTransaction.remove(prev)
                }
                // Adding to the back stack lets Back pop the dialog transaction.
                mFragmentTransaction?.addToBackStack(null)
                if (fragmentManager != null && !(fragmentManager!!.isDestroyed) && mFragmentTransaction != null) {
                    dialogFragment.show(mFragmentTransaction, tag)
                }
            }
        } catch (ex: Exception) {
        }
    }

    abstract fun init()
    open fun handleError(error: Throwable) {
        LogUtil.e("", error.toString())
        // A fragment that is only CREATED, for example, logs and returns here without a toast or
        // spinner change.
        if (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED) {//当前界面在前台可见
            return
        }
        if (!NetWorkUtil.isNetworkConnected(mContext)) ToastUtil.toastS(getString(R.string.not_net))
        // Stops the refresh spinner so a failed load does not leave it spinning.
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout!!.isRefreshing = false
    }
}
