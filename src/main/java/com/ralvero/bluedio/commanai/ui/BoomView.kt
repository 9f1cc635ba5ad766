/*
 * Draws one frame of a burst for the current boomFraction: a ring and twelve sparks grow outward
 * from the centre while their paint fades. Setting boomFraction clamps it and redraws, so an
 * animator can drive it through the property name. Everything scales with half the shorter side of
 * the view.
 */
package com.ralvero.bluedio.commanai.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A burst drawn behind a newly won rank title: sparks fly out from the centre and a ring widens
 * while both fade. [boomFraction] runs the burst from 0 (nothing drawn) to 1 (fully spread and
 * faded); it is driven by an ObjectAnimator on "boomFraction".
 */
class BoomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var boomFraction = 0f
        set(value) {
            // Values outside 0..1 from overshooting interpolators are clamped.
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    private val sparkPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#f7a937")
        style = Paint.Style.FILL
    }
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#f7a937")
        style = Paint.Style.STROKE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Both ends draw nothing, so the view is blank before and after the animation.
        if (boomFraction <= 0f || boomFraction >= 1f) return
        val cx = width / 2f
        val cy = height / 2f
        val maxRadius = Math.min(width, height) / 2f
        // Example for a 200 × 200 view at fraction 0.5: maxRadius 100, spread 50, alpha 127, ring
        // radius 35, ring stroke 3 px, spark radius 4 px.
        val spread = maxRadius * boomFraction
        val alpha = (255 * (1f - boomFraction)).toInt()
        sparkPaint.alpha = alpha
        ringPaint.alpha = alpha
        // The +1 keeps the ring at least one pixel wide as the fraction nears 1.
        ringPaint.strokeWidth = maxRadius * 0.04f * (1f - boomFraction) + 1f
        canvas.drawCircle(cx, cy, spread * 0.7f, ringPaint)
        // Sparks shrink as they fly out, again never below one pixel.
        val sparkRadius = maxRadius * 0.06f * (1f - boomFraction) + 1f
        for (i in 0 until SPARKS) {
            // Twelve sparks evenly spaced, 30 degrees apart.
            val angle = 2 * Math.PI * i / SPARKS
            canvas.drawCircle(
                cx + (Math.cos(angle) * spread).toFloat(),
                cy + (Math.sin(angle) * spread).toFloat(),
                sparkRadius, sparkPaint
            )
        }
    }

    companion object {
        private const val SPARKS = 12
    }
}
