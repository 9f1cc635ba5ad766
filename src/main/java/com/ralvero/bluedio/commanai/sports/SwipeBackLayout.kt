/*
 * Wraps the window's content tree in a FrameLayout and drags it with a ViewDragHelper.
 * attachToActivity moves the decor view's child inside, touch events go to the helper, and
 * ViewDragCallback clamps, tracks and releases the drag. The drag position is kept in mContentLeft
 * and mContentTop and applied in onLayout. mScrollPercent drives the scrim in drawChild, and
 * listeners hear edge touches, state changes and threshold crossings. computeScroll keeps settle
 * animations running frame by frame.
 */
package com.ralvero.bluedio.commanai.sports

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper

/**
 * Holds an activity's whole window content and lets it be dragged away from an enabled screen
 * edge; let go past the threshold (or flung), the content slides out and the activity finishes,
 * otherwise it slides back. A scrim darkens the uncovered part while dragging.
 */
class SwipeBackLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    interface SwipeListener {
        /** state is one of ViewDragHelper's STATE_IDLE, STATE_DRAGGING, STATE_SETTLING. */
        fun onScrollStateChange(state: Int, scrollPercent: Float)

        fun onEdgeTouch(edgeFlag: Int)

        /** Called once each time a drag passes the threshold. */
        fun onScrollOverThreshold()
    }

    /**
     * Null until attachToActivity, so before then a full slide finishes nothing.
     */
    private var mActivity: Activity? = null
    /**
     * Null until attachToActivity; until then onLayout falls back to FrameLayout and no drag can
     * be captured.
     */
    private var mContentView: View? = null
    private val mDragHelper: ViewDragHelper
    private val mListeners = ArrayList<SwipeListener>()
    private var mEnable = true
    private var mEdgeFlags = EDGE_LEFT
    /**
     * Edge of the current drag, picked in tryCaptureView; it decides clamping, the scrim's side
     * and the release direction.
     */
    private var mTrackingEdge = 0
    /**
     * How far the content has moved, from 0 (in place) to 1 (fully out), as a share of its width
     * or height.
     */
    private var mScrollPercent = 0f
    /**
     * Cleared when onScrollOverThreshold fires and set again once the drag falls back under the
     * threshold, so each crossing is reported once.
     */
    private var mScrollOverValid = true
    /**
     * Last dragged offset; onLayout places the content here, so a layout pass mid-drag does not
     * snap it back.
     */
    private var mContentLeft = 0
    private var mContentTop = 0
    private var mInLayout = false

    init {
        mDragHelper = ViewDragHelper.create(this, ViewDragCallback())
        // Converts dp/s to px/s, e.g. 400 × density 2.0 = 800 px/s. A release slower than this
        // reaches onViewReleased with velocity 0.
        mDragHelper.minVelocity = MIN_FLING_VELOCITY * resources.displayMetrics.density
        setEdgeTrackingEnabled(EDGE_LEFT)
    }

    /**
     * Which edges start a drag: EDGE_LEFT, EDGE_RIGHT, EDGE_BOTTOM or EDGE_ALL.
     */
    fun setEdgeTrackingEnabled(edgeFlags: Int) {
        mEdgeFlags = edgeFlags
        mDragHelper.setEdgeTrackingEnabled(edgeFlags)
    }

    fun setEnableGesture(enable: Boolean) {
        mEnable = enable
    }

    fun addSwipeListener(listener: SwipeListener) {
        mListeners.add(listener)
    }

    fun removeSwipeListener(listener: SwipeListener) {
        mListeners.remove(listener)
    }

    /**
     * Slides the content out to the right and finishes the activity.
     */
    fun scrollToFinishActivity() {
        // Does nothing before attachToActivity. The edge is forced to left so that clamping
        // accepts positions up to the full width.
        val content = mContentView ?: return
        mTrackingEdge = EDGE_LEFT
        // Sliding to the full width drives onViewPositionChanged to 1, which finishes the
        // activity; invalidate starts the computeScroll loop.
        mDragHelper.smoothSlideViewTo(content, content.width, 0)
        invalidate()
    }

    /**
     * Moves the window's content into this layout, which takes its place in the decor view.
     */
    fun attachToActivity(activity: Activity) {
        mActivity = activity
        val background = activity.theme.obtainStyledAttributes(intArrayOf(android.R.attr.windowBackground))
        val backgroundRes = background.getResourceId(0, 0)
        background.recycle()
        val decor = activity.window.decorView as ViewGroup
        // The decor view's first child is the window's whole content tree; it gets the theme
        // background because the helper cleared the window's.
        val decorChild = decor.getChildAt(0)
        if (backgroundRes != 0) decorChild.setBackgroundResource(backgroundRes)
        // Removed before being added, since a view can have only one parent.
        decor.removeView(decorChild)
        addView(decorChild)
        mContentView = decorChild
        decor.addView(this)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (!mEnable) return false
        // Becomes true once the helper captures an edge drag; the rest of the gesture then goes to
        // onTouchEvent instead of the children.
        return try {
            mDragHelper.shouldInterceptTouchEvent(event)
        } catch (e: ArrayIndexOutOfBoundsException) {
            // A pointer the helper has not seen; nothing to intercept.
            false
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!mEnable) return false
        mDragHelper.processTouchEvent(event)
        // Claims every event, so the rest of the gesture keeps arriving here.
        return true
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        mInLayout = true
        val content = mContentView
        if (content != null) {
            content.layout(mContentLeft, mContentTop, mContentLeft + content.measuredWidth,
                mContentTop + content.measuredHeight)
        } else {
            super.onLayout(changed, left, top, right, bottom)
        }
        mInLayout = false
    }

    override fun requestLayout() {
        // Dragging moves the content by layout; a layout pass of its own would put it back.
        if (!mInLayout) super.requestLayout()
    }

    override fun computeScroll() {
        // True while a settle animation runs; each frame calls computeScroll again until it ends.
        if (mDragHelper.continueSettling(true)) postInvalidateOnAnimation()
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        val drawn = super.drawChild(canvas, child, drawingTime)
        if (child === mContentView && mScrollPercent > 0f && mDragHelper.viewDragState != ViewDragHelper.STATE_IDLE) {
            // Strongest near the edge and fading with distance: 153 × (1 − 0.5) gives 76 at half
            // way.
            val alpha = (SCRIM_MAX_ALPHA * (1 - mScrollPercent)).toInt()
            canvas.save()
            when (mTrackingEdge) {
                // The clip is the strip between the screen edge and the moved content, the part
                // left uncovered.
                EDGE_LEFT -> canvas.clipRect(0, 0, child.left, height)
                EDGE_RIGHT -> canvas.clipRect(child.right, 0, width, height)
                EDGE_BOTTOM -> canvas.clipRect(0, child.bottom, width, height)
            }
            canvas.drawColor(Color.argb(alpha, 0, 0, 0))
            canvas.restore()
        }
        return drawn
    }

    private inner class ViewDragCallback : ViewDragHelper.Callback() {

        override fun tryCaptureView(view: View, pointerId: Int): Boolean {
            // Only the content view can be captured, and only when the pointer went down on an
            // enabled edge.
            if (view !== mContentView || !mDragHelper.isEdgeTouched(mEdgeFlags, pointerId)) return false
            // When several edges are touched, left wins over right and right over bottom.
            mTrackingEdge = when {
                mDragHelper.isEdgeTouched(EDGE_LEFT, pointerId) -> EDGE_LEFT
                mDragHelper.isEdgeTouched(EDGE_RIGHT, pointerId) -> EDGE_RIGHT
                else -> EDGE_BOTTOM
            }
            for (listener in mListeners) listener.onEdgeTouch(mTrackingEdge)
            mScrollOverValid = true
            return true
        }

        /**
         * ViewDragHelper moves the view along an axis only when this range is above zero, so only
         * enabled edges allow movement.
         */
        override fun getViewHorizontalDragRange(child: View): Int = mEdgeFlags and (EDGE_LEFT or EDGE_RIGHT)

        override fun getViewVerticalDragRange(child: View): Int = mEdgeFlags and EDGE_BOTTOM

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            mScrollPercent = when (mTrackingEdge) {
                // E.g. width 1080 and left 540 give 0.5; abs makes rightward and leftward drags
                // count alike.
                EDGE_LEFT, EDGE_RIGHT -> Math.abs(left.toFloat() / changedView.width)
                else -> Math.abs(top.toFloat() / changedView.height)
            }
            mContentLeft = left
            mContentTop = top
            invalidate()
            if (mScrollPercent < SCROLL_THRESHOLD) mScrollOverValid = true
            if (mDragHelper.viewDragState == ViewDragHelper.STATE_DRAGGING && mScrollPercent >= SCROLL_THRESHOLD && mScrollOverValid) {
                mScrollOverValid = false
                for (listener in mListeners) listener.onScrollOverThreshold()
            }
            val activity = mActivity
            // Reached at a full slide-out. isFinishing keeps finish from running twice, and
            // overridePendingTransition(0, 0) turns off the exit animation because the content is
            // already off screen.
            if (mScrollPercent >= 1f && activity != null && !activity.isFinishing) {
                activity.finish()
                activity.overridePendingTransition(0, 0)
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val width = releasedChild.width
            val height = releasedChild.height
            var left = 0
            var top = 0
            when (mTrackingEdge) {
                // A drag from the left slides out on a rightward fling, or with no fling once past
                // 0.3. E.g. 400 of 1080 px is 0.37, so it goes out; a leftward fling always brings
                // it back.
                EDGE_LEFT -> if (xvel > 0 || (xvel == 0f && mScrollPercent > SCROLL_THRESHOLD)) left = width
                EDGE_RIGHT -> if (xvel < 0 || (xvel == 0f && mScrollPercent > SCROLL_THRESHOLD)) left = -width
                // Bottom drags move the content up, so an upward fling (negative yvel) throws it
                // out.
                EDGE_BOTTOM -> if (yvel < 0 || (yvel == 0f && mScrollPercent > SCROLL_THRESHOLD)) top = -height
            }
            // A target of 0, 0 slides it back; invalidate starts the computeScroll loop.
            mDragHelper.settleCapturedViewAt(left, top)
            invalidate()
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int = when (mTrackingEdge) {
            // Keeps a left-edge drag between 0 and the content width; right-edge drags mirror this
            // with negative values.
            EDGE_LEFT -> Math.min(child.width, Math.max(left, 0))
            EDGE_RIGHT -> Math.min(0, Math.max(left, -child.width))
            else -> 0
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int =
            if (mTrackingEdge == EDGE_BOTTOM) Math.min(0, Math.max(top, -child.height)) else 0

        override fun onViewDragStateChanged(state: Int) {
            // Reports the percent at the moment of the change; the helper turns the window opaque
            // when the drag is idle at 0.
            for (listener in mListeners) listener.onScrollStateChange(state, mScrollPercent)
        }
    }

    companion object {
        const val EDGE_LEFT = ViewDragHelper.EDGE_LEFT
        const val EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT
        const val EDGE_BOTTOM = ViewDragHelper.EDGE_BOTTOM
        const val EDGE_ALL = EDGE_LEFT or EDGE_RIGHT or EDGE_BOTTOM

        /** Share of the width (or height) past which a release finishes the activity. */
        private const val SCROLL_THRESHOLD = 0.3f
        /** dp per second. */
        private const val MIN_FLING_VELOCITY = 400
        private const val SCRIM_MAX_ALPHA = 0x99
    }
}
