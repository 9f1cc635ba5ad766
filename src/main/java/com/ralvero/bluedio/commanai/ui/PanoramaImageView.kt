package com.ralvero.bluedio.commanai.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Cover picture that fills the view (centre-cropped) and pans over the part that is cut off as
 * the phone turns. The pan comes from a [GyroscopeObserver]: progress -1 shows one edge of the
 * picture, 1 the other, 0 the centre.
 */
class PanoramaImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var progressX = 0f
    private var progressY = 0f

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    fun setGyroscopeObserver(observer: GyroscopeObserver?) {
        observer?.addPanoramaImageView(this)
    }

    fun updateProgress(progressX: Float, progressY: Float) {
        this.progressX = progressX.coerceIn(-1f, 1f)
        this.progressY = progressY.coerceIn(-1f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val d = drawable
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        if (d == null || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0 || w <= 0 || h <= 0) {
            super.onDraw(canvas)
            return
        }
        // How far the centre-cropped picture reaches past each side of the view.
        val scale = Math.max(w.toFloat() / d.intrinsicWidth, h.toFloat() / d.intrinsicHeight)
        val maxOffsetX = (d.intrinsicWidth * scale - w) / 2f
        val maxOffsetY = (d.intrinsicHeight * scale - h) / 2f
        val saved = canvas.save()
        canvas.translate(maxOffsetX * progressX, maxOffsetY * progressY)
        super.onDraw(canvas)
        canvas.restoreToCount(saved)
    }
}
