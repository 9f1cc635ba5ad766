/*
 * Wires SwipeBackLayout into an activity: it clears the window's background, inflates the layout,
 * and switches the window between translucent and opaque from the layout's swipe events.
 */
package com.ralvero.bluedio.commanai.sports

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import androidx.customview.widget.ViewDragHelper
import com.ralvero.bluedio.commanai.databinding.SwipebackLayoutBinding

/**
 * Gives an activity the swipe-to-close layout: call onActivityCreate from onCreate and
 * onPostCreate from onPostCreate. The window turns translucent while an edge drag is under way, so
 * the activity below shows through, and opaque again when the drag falls back.
 */
class SwipeBackActivityHelper(private val activity: Activity) {

    var swipeBackLayout: SwipeBackLayout? = null
        private set

    fun onActivityCreate() {
        // Window and decor backgrounds are cleared, so content that slides away shows what is
        // behind it. attachToActivity gives the theme background to the content itself.
        activity.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        activity.window.decorView.background = null
        swipeBackLayout = SwipebackLayoutBinding.inflate(LayoutInflater.from(activity)).root
        swipeBackLayout!!.addSwipeListener(object : SwipeBackLayout.SwipeListener {
            override fun onScrollStateChange(state: Int, scrollPercent: Float) {
                // Only a drag that has settled fully back, idle at 0, turns the window opaque
                // again.
                if (state == ViewDragHelper.STATE_IDLE && scrollPercent == 0f)
                    Utils.convertActivityFromTranslucent(activity)
            }

            override fun onEdgeTouch(edgeFlag: Int) {
                Utils.convertActivityToTranslucent(activity)
            }

            override fun onScrollOverThreshold() {}
        })
    }

    fun onPostCreate() {
        swipeBackLayout?.attachToActivity(activity)
        // Made opaque right after attaching, so the window starts out normal until the next edge
        // touch.
        Utils.convertActivityFromTranslucent(activity)
    }

    fun findViewById(id: Int): View? = swipeBackLayout?.findViewById(id)
}
