package com.ralvero.bluedio.commanai.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView whose text is painted with a moving light band. [Shimmer] moves the band through
 * [gradientX]; while no shimmer runs the text is drawn plainly.
 */
class ShimmerTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    private val shaderMatrix = Matrix()
    private var shader: LinearGradient? = null
    var isShimmering = false
        set(value) {
            field = value
            if (!value) paint.shader = null
            invalidate()
        }

    /** Position of the light band, from -width to 2 * width. */
    var gradientX = 0f
        set(value) {
            field = value
            invalidate()
        }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val base = currentTextColor
        val light = Color.argb(Color.alpha(base), 255, 255, 255)
        shader = LinearGradient(-w.toFloat(), 0f, 0f, 0f, intArrayOf(base, light, base),
            floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP)
    }

    override fun onDraw(canvas: Canvas) {
        val s = shader
        if (isShimmering && s != null) {
            shaderMatrix.setTranslate(2 * gradientX, 0f)
            s.setLocalMatrix(shaderMatrix)
            paint.shader = s
        }
        super.onDraw(canvas)
    }
}
