/*
 * Gives a PreferenceActivity swipe-to-close behaviour by handing the work to
 * SwipeBackActivityHelper. The helper is created and started in onCreate and finished in
 * onPostCreate. The SwipeBackActivityBase methods all act on the layout the helper holds, so they
 * need onCreate to have run first.
 */
package com.ralvero.bluedio.commanai.sports

import android.os.Bundle
import android.preference.PreferenceActivity
import android.view.View

class SwipeBackPreferenceActivity : PreferenceActivity(), SwipeBackActivityBase {

    private var mHelper: SwipeBackActivityHelper? = null

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mHelper = SwipeBackActivityHelper(this)
        mHelper!!.onActivityCreate()
    }

    protected override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        mHelper!!.onPostCreate()
    }

    /**
     * When the normal view tree lacks the id, the lookup falls back to the helper's views.
     */
    override fun <T : View> findViewById(id: Int): T? {
        var v: T? = super.findViewById(id)
        if (v == null && mHelper != null)
            v = mHelper!!.findViewById(id) as T?
        return v
    }

    override fun getSwipeBackLayout(): SwipeBackLayout {
        return mHelper!!.swipeBackLayout!!
    }

    override fun setSwipeBackEnable(enable: Boolean) {
        getSwipeBackLayout().setEnableGesture(enable)
    }

    override fun scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinishActivity()
    }
}
