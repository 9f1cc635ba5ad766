/*
 * Subclasses get swipe-back by delegating to SwipeBackActivityHelper, which is created in onCreate
 * and completed in onPostCreate. The other methods act on the helper's layout and do nothing while
 * it is absent.
 */
package com.ralvero.bluedio.commanai.sports

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * An activity that closes when its content is swiped away from the screen edge.
 */
open class SwipeBackActivity : AppCompatActivity(), SwipeBackActivityBase {

    private var mHelper: SwipeBackActivityHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mHelper = SwipeBackActivityHelper(this)
        mHelper!!.onActivityCreate()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Relies on onCreate having made mHelper; the framework always calls onCreate first.
        mHelper!!.onPostCreate()
    }

    override fun getSwipeBackLayout(): SwipeBackLayout? {
        return mHelper?.swipeBackLayout
    }

    override fun setSwipeBackEnable(enable: Boolean) {
        getSwipeBackLayout()?.setEnableGesture(enable)
    }

    override fun scrollToFinishActivity() {
        // The window is made translucent first, so the activity below shows while the content
        // slides out.
        Utils.convertActivityToTranslucent(this)
        getSwipeBackLayout()?.scrollToFinishActivity()
    }
}
