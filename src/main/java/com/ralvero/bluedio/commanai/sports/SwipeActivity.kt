/*
 * Hosts a fragment screen inside a swipe-back container that closes when a device disconnects. In
 * onCreate it sets up the toolbar with its own title view, enables swiping from the left edge,
 * shows the history fragment and registers a receiver for the disconnect broadcast. The receiver
 * finishes the screen, and onDestroy unregisters it. The activity title reaches the toolbar's text
 * view through onTitleChanged, which onPostCreate first calls with the current title.
 */
package com.ralvero.bluedio.commanai.sports

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.sports.fragment.FragmentFactory

class SwipeActivity : SwipeBackActivity() {
    var mToolbar: Toolbar? = null
    private var mSwipeBackLayout: SwipeBackLayout? = null
    private var titleView: TextView? = null

    val toolBar: Toolbar?
        get() = mToolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_swipeback)
        mToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(mToolbar)

        // The toolbar's own TextView shows the title, so the action bar's built-in title is turned
        // off.
        if (mToolbar != null) {
            titleView = mToolbar!!.findViewById<TextView>(R.id.toolbar_title)
            supportActionBar!!.setDisplayShowTitleEnabled(false)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }

        mSwipeBackLayout = getSwipeBackLayout()
        // Only a drag that starts at the left edge pulls the screen away.
        mSwipeBackLayout!!.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT)
        mSwipeBackLayout!!.addSwipeListener(object:SwipeBackLayout.SwipeListener{
            override fun onScrollStateChange(state: Int, scrollPercent: Float){}
            override fun onEdgeTouch(edgeFlag: Int){}
            override fun onScrollOverThreshold() { }
        })

        initFragmentShow()
        registerDeviceConnectReceiver()
    }

    override fun onDestroy() {
        unregisterDeviceConnectReceiver()
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        // Set after super.finish so that every close gets this slide animation, including the one
        // started by the disconnect receiver.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Once setup is done, the title already set on the activity is pushed into titleView.
        onTitleChanged(title, titleColor)
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        titleView!!.text = title
    }

    private fun initFragmentShow() {
        replaceFragment(FragmentFactory.FRAGMENT_HISTORY, false)
    }

    fun replaceFragment(fragmentTag: String, addStack: Boolean) {
        // A fragment already held under this tag is reused rather than rebuilt.
        var fragment = supportFragmentManager.findFragmentByTag(fragmentTag)
        val ft = supportFragmentManager.beginTransaction()
        if (fragment == null)
            fragment = FragmentFactory.createFragment(fragmentTag)
        // If the factory cannot build a fragment for the tag, the current content stays as it is.
        if (fragment == null)
            return
        ft.replace(R.id.swipe_fragment, fragment, fragmentTag)
        // With addStack the back key undoes this replace instead of leaving the activity;
        // initFragmentShow passes false, so the first fragment is not a back step.
        if (addStack)
            ft.addToBackStack(null)
        ft.commit()
    }

    private fun registerDeviceConnectReceiver() {
        val filter = IntentFilter(SportActivity.ACTION_DEVICE_DISCONNECT)
        // From Android 13 a receiver of the app's own broadcast says it is not exported.
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else
            registerReceiver(mBroadcastReceiver, filter)
    }

    private fun unregisterDeviceConnectReceiver() {
        unregisterReceiver(mBroadcastReceiver)
    }

    fun showShare(imagePath: String) {
    }

    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG, "onReceive action:${intent.action!!}")
            // Only the disconnect action closes the screen.
            if (intent.action == SportActivity.ACTION_DEVICE_DISCONNECT) {
                finish()
            }
        }
    }

    companion object {
        private val TAG = SwipeActivity::class.java.simpleName
    }
}
