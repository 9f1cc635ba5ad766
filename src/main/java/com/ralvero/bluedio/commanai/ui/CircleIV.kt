/*
 * Clips the ImageView's normal drawing to a centred circle whose path is rebuilt whenever the view
 * changes size. Only drawing is changed, so image loading, scaling and clicks work as for any
 * ImageView.
 */
package com.ralvero.bluedio.commanai.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Round ImageView for avatars: the picture is clipped to the largest circle that fits the view.
 * It stays a plain ImageView for Glide, setImageResource and click listeners. Without a scaleType
 * in the layout the picture is centre-cropped, so it fills the circle.
 */
class CircleIV @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * Rebuilt in onSizeChanged; before the first layout it is empty.
     */
    private val clip = Path()

    init {
        // Only a scaleType written on the layout element itself is seen here; without one,
        // centre-crop is set.
        if (attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
            scaleType = ScaleType.CENTER_CROP
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clip.reset()
        // Radius is half the shorter side: a 120 × 100 view gives a circle of radius 50.
        clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        val saved = canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        // Restoring to the saved count removes the clip before anything else draws on this canvas.
        canvas.restoreToCount(saved)
    }
}
