package com.ralvero.bluedio.commanai.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator

/** Runs the light band of a [ShimmerTextView] across its text, over and over, until [cancel]. */
class Shimmer {
    var duration = 1500L
    private var animator: ObjectAnimator? = null
    private var pending: ShimmerTextView? = null

    fun start(view: ShimmerTextView) {
        cancel()
        view.isShimmering = true
        pending = view
        val start = { 
            pending = null
            val a = ObjectAnimator.ofFloat(view, "gradientX", 0f, view.width.toFloat())
            a.repeatCount = ValueAnimator.INFINITE
            a.duration = duration
            a.start()
            animator = a
        }
        // Before layout the width is 0, so the run begins once the view has its size.
        if (view.width > 0) start() else view.post { if (pending === view && view.isShimmering) start() }
    }

    fun cancel() {
        pending?.isShimmering = false
        pending = null
        animator?.let {
            (it.target as? ShimmerTextView)?.isShimmering = false
            it.cancel()
        }
        animator = null
    }

    val isAnimating: Boolean get() = animator?.isRunning == true
}
