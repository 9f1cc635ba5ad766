/*
 * Base activity that turns a fast horizontal fling into opening SwipeActivity with a slide
 * animation. Subclasses supply a direction and a target tag. onCreate builds the GestureDetector,
 * and onTouchEvent feeds it the touches that no view consumed. The listener's onFling then checks
 * the tag, the direction and the speed before calling slideToTargetFragment.
 */
package com.ralvero.bluedio.commanai.sports

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent

import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.base.BaseAc

open class SlideFragmentActivity : BaseAc() {
    private var mGestureDetector: GestureDetector? = null
    private var mSlideToFragmentTag: String? = null
    /**
     * Starts as NONE, which matches neither branch in onFling, so no fling acts until
     * setSlideDirection is called.
     */
    private var mSlideDirection: Int = SLIDE_DIRECTION_NONE
    private val mOnGestureListener: GestureDetector.SimpleOnGestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            // Without a tag no fling is handled and onFling returns false.
            if (mSlideToFragmentTag != null) {
                // A positive velocityX, in pixels per second, means the finger moved right. With
                // direction LEFT, a fling at 450 opens the screen and one at 200 does not.
                if (mSlideDirection == SLIDE_DIRECTION_LEFT && velocityX > 300) {
                    slideToTargetFragment(
                        mSlideToFragmentTag!!, SLIDE_DIRECTION_LEFT
                    )
                    return true
                } else if (mSlideDirection == SLIDE_DIRECTION_RIGHT && velocityX < -300) {
                    slideToTargetFragment(
                        mSlideToFragmentTag!!, SLIDE_DIRECTION_RIGHT
                    )
                    return true
                }
            }
            return false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mGestureDetector = GestureDetector(this, mOnGestureListener)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Throws if a touch arrives before onCreate has built the detector.
        return mGestureDetector!!.onTouchEvent(event)
    }

    fun setSlideDirection(direction: Int) {
        mSlideDirection = direction
    }

    fun setSlideToFragmentTag(tag: String) {
        mSlideToFragmentTag = tag
    }

    /**
     * The target screen (the history) opens in SwipeActivity, sliding in the way the fling went;
     * a swipe from its left edge closes it again.
     */
    private fun slideToTargetFragment(fragmentTag: String, direction: Int) {
        Log.d("SlideFragmentActivity", "slideToTargetFragment:$fragmentTag")
        // The tag is only logged, so the same activity starts for every tag.
        startActivity(Intent(this, SwipeActivity::class.java))
        if (direction == SLIDE_DIRECTION_RIGHT)
            // Must follow startActivity to apply to that transition. RIGHT uses the left-slide
            // animations, and every other direction uses the right-slide ones.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
        else
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    companion object {
        /**
         * Values passed to setSlideDirection.
         */
        val SLIDE_DIRECTION_NONE: Int = -1
        val SLIDE_DIRECTION_LEFT: Int = 0
        val SLIDE_DIRECTION_RIGHT: Int = 1
    }
}
