/*
 * Draws and edits one whole number: value sits in the middle row, with its neighbours above and
 * below when they lie in range. Changing minValue or maxValue reassigns value, which clamps it
 * into the new range, and every change of value redraws. Touch handling turns vertical drags into
 * value steps, one per row height, and treats short touches as taps that step by one toward the
 * tapped side. Labels come from displayedValues when given, otherwise from the number itself.
 */
package com.ralvero.bluedio.commanai.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

/**
 * Vertical picker of one whole number from [minValue] to [maxValue]. The chosen value is drawn in
 * the middle between its neighbours; a drag steps through the values one row at a time and a tap
 * above or below the middle row steps by one. With [displayedValues] set, value v is labelled
 * displayedValues[v - minValue].
 */
class NumberPickerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Labels change the measured width, so a new layout is requested along with a redraw.
     */
    var displayedValues: Array<String>? = null
        set(values) {
            field = values
            requestLayout()
            invalidate()
        }
    var minValue = 0
        set(v) {
            field = v
            // Assigning value to itself clamps it into the new range.
            value = value
        }
    var maxValue = 0
        set(v) {
            field = v
            value = value
        }
    /** Held within minValue..maxValue once the range is valid (min not above max). */
    var value = 0
        set(v) {
            // Example: range 1..10 turns 15 into 10; while min is above max the value is stored as
            // given.
            field = if (minValue <= maxValue) v.coerceIn(minValue, maxValue) else v
            invalidate()
        }

    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#f7a937")
        textAlign = Paint.Align.CENTER
        textSize = sp(20f)
    }
    private val otherPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textAlign = Paint.Align.CENTER
        textSize = sp(16f)
    }
    /**
     * Each row is twice the selected text size high.
     */
    private val rowHeight get() = selectedPaint.textSize * 2
    private var downY = 0f
    private var lastY = 0f
    /**
     * Drag distance not yet turned into steps; carried between move events.
     */
    private var dragged = 0f

    /**
     * Falls back to the number when there is no array or it has no entry at that index.
     */
    fun label(v: Int): String = displayedValues?.getOrNull(v - minValue) ?: v.toString()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width comes from the widest label (the label of maxValue or any displayed value) plus 32
        // sp.
        var widest = selectedPaint.measureText(label(maxValue))
        displayedValues?.forEach { widest = Math.max(widest, selectedPaint.measureText(it)) }
        val w = (widest + sp(32f)).toInt() + paddingLeft + paddingRight
        // Exactly ROWS rows high.
        val h = (rowHeight * ROWS).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        // Offsets -1 to 1 with the three rows.
        for (offset in -(ROWS / 2)..(ROWS / 2)) {
            val v = value + offset
            // No neighbour is drawn past either end of the range.
            if (v < minValue || v > maxValue) continue
            val paint = if (offset == 0) selectedPaint else otherPaint
            // The text baseline is moved down by half the text height to centre it on its row.
            val y = cy + offset * rowHeight - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(label(v), cx, y, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Stops a scrolling parent from taking the drag away from the picker.
                parent?.requestDisallowInterceptTouchEvent(true)
                downY = event.y
                lastY = event.y
                dragged = 0f
            }
            MotionEvent.ACTION_MOVE -> {
                // Accumulates movement so slow drags still add up to whole rows.
                dragged += event.y - lastY
                lastY = event.y
                // Dragging down brings the smaller values into the middle, one per row height.
                while (dragged >= rowHeight) {
                    value -= 1
                    dragged -= rowHeight
                }
                // Dragging up brings larger values in; each whole row steps once, and the
                // remainder stays in dragged.
                while (dragged <= -rowHeight) {
                    value += 1
                    dragged += rowHeight
                }
            }
            MotionEvent.ACTION_UP -> {
                // A touch that moved less than a quarter row counts as a tap.
                if (Math.abs(event.y - downY) < rowHeight / 4) {
                    // A tap above the middle row steps down, one below it steps up, and one on the
                    // middle row leaves the value.
                    if (event.y < height / 2f - rowHeight / 2) value -= 1
                    else if (event.y > height / 2f + rowHeight / 2) value += 1
                    // Reports the tap as a click so click listeners and accessibility see it.
                    performClick()
                }
            }
        }
        // Consumes every event while enabled so the later events of the gesture keep coming here.
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    /**
     * Converts sp to pixels with the current display metrics.
     */
    private fun sp(v: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, context.resources.displayMetrics)

    companion object {
        private const val ROWS = 3
    }
}
