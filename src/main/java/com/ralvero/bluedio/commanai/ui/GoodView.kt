/*
 * Shows the like effect in a PopupWindow whose only content is a TextView. setTextInfo or reset
 * set the text, colour and size; show sizes the popup from the measured text, places it on top of
 * the anchor and starts the rising, fading animation. The popup dismisses itself when the
 * animation ends, and show or reset dismiss a running one first. The popup never takes touches, so
 * taps go on to the views beneath it.
 */
package com.ralvero.bluedio.commanai.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.PopupWindow
import android.widget.TextView

/**
 * The "+1" effect of a like: a short text rises from the top of the tapped view and fades out. It
 * is shown in a PopupWindow so it can leave the bounds of the list row it starts in.
 */
class GoodView(private val context: Context) : PopupWindow(context) {
    private val textView = TextView(context)
    private var text = DEFAULT_TEXT
    private var textColor = DEFAULT_COLOR
    private var textSizeSp = DEFAULT_SIZE
    /**
     * The rise distance in pixels; it is also added to the popup height so the text has room to
     * travel.
     */
    private val distance = dp(60)

    init {
        textView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        contentView = textView
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Not touchable and not focusable, so the popup never takes taps or keyboard focus from
        // the screen below.
        isTouchable = false
        isFocusable = false
        isOutsideTouchable = false
        // Applies the defaults so the first show works without setTextInfo.
        applyText()
    }

    /** Sets the text, its colour and its size in sp for the next show. */
    fun setTextInfo(text: String, color: Int, size: Int) {
        this.text = text
        textColor = color
        textSizeSp = size
        // Applied at once; a running effect shows the new text too.
        applyText()
    }

    /** Stops a running effect and goes back to the default text, colour and size. */
    fun reset() {
        textView.clearAnimation()
        // Dismissing ends the effect at once instead of waiting for the animation.
        if (isShowing) dismiss()
        text = DEFAULT_TEXT
        textColor = DEFAULT_COLOR
        textSizeSp = DEFAULT_SIZE
        applyText()
    }

    /** Runs the effect above [anchor]; it does nothing while the anchor is not in a window. */
    fun show(anchor: View) {
        // A detached anchor has no window for the popup to attach to.
        if (anchor.windowToken == null) return
        // A second tap restarts the effect instead of stacking popups.
        if (isShowing) dismiss()
        // Unspecified specs give the text's natural size.
        textView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // At least as wide as the anchor, so the centring offset is zero or negative and the text
        // stays centred.
        val w = Math.max(textView.measuredWidth, anchor.width)
        // Example at density 2: distance 120 px and text 30 px high give a 150 px popup; with a 40
        // px anchor the y offset is -190, so the popup's bottom rests on the anchor's top.
        val h = textView.measuredHeight + distance
        width = w
        height = h
        // The popup's bottom edge sits on the anchor's top edge, centred over it.
        showAsDropDown(anchor, (anchor.width - w) / 2, -anchor.height - h)
        // Bottom gravity starts the text at the popup's bottom edge; the animation lifts it by
        // distance.
        textView.startAnimation(rise())
    }

    private fun rise(): Animation {
        // true makes both animations share one interpolator and the set's duration.
        val set = AnimationSet(true)
        set.addAnimation(TranslateAnimation(0f, 0f, 0f, -distance.toFloat()))
        set.addAnimation(AlphaAnimation(1f, 0f))
        set.duration = DURATION
        // Keeps the faded end state so the text does not flash back before the popup is dismissed.
        set.fillAfter = true
        set.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // Posted so the dismiss runs after the animation callback returns.
                textView.post { if (isShowing) dismiss() }
            }
        })
        return set
    }

    private fun applyText() {
        textView.text = text
        textView.setTextColor(textColor)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp.toFloat())
        // Wrap-content params for the text view before the popup measures it.
        textView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Converts dp to whole pixels with the screen density.
     */
    private fun dp(v: Int) = (v * context.resources.displayMetrics.density).toInt()

    companion object {
        private const val DEFAULT_TEXT = "+1"
        private const val DEFAULT_COLOR = Color.RED
        private const val DEFAULT_SIZE = 16
        private const val DURATION = 800L
    }
}
