/*
 * Draws the image clipped to the largest circle inside the padding, then strokes a white 2 dp ring
 * over its edge. The clip path is rebuilt on every draw from the current size and padding.
 */
package com.ralvero.bluedio.commanai.sports.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView whose picture is cut to the largest circle that fits, with a thin ring around it.
 */
class CircularImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    private val mClipPath = Path()
    private val mBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0xFFFFFFFF.toInt()
        strokeWidth = 2 * resources.displayMetrics.density
    }

    override fun onDraw(canvas: Canvas) {
        val cx = (paddingLeft + width - paddingRight) / 2f
        val cy = (paddingTop + height - paddingBottom) / 2f
        // Half the shorter side inside the padding: a 100 × 80 content area gives radius 40.
        val radius = Math.min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom) / 2f
        // Draws nothing at all, not even the image, when the padding leaves no room.
        if (radius <= 0f) return
        mClipPath.reset()
        mClipPath.addCircle(cx, cy, radius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(mClipPath)
        super.onDraw(canvas)
        canvas.restore()
        // Drawn after restore so the ring is not clipped, and at radius minus half the stroke so
        // the whole stroke stays inside the circle.
        canvas.drawCircle(cx, cy, radius - mBorderPaint.strokeWidth / 2, mBorderPaint)
    }
}
