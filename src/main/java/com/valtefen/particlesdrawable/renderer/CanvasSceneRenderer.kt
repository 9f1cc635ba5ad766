/*
 * Draws circles on an Android Canvas that setCanvas must supply first, coloring each one at random
 * from cls. One Paint is shared: setColorFilter leaves its filter in place, while each fill
 * overwrites its color.
 */
package com.valtefen.particlesdrawable.renderer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint

import com.valtefen.particlesdrawable.contract.LowLevelRenderer

import java.util.Random

class CanvasSceneRenderer : LowLevelRenderer {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var canvas: Canvas? = null
    internal var cls = arrayOf("#ffffff", "#95ffffff", "#90ffffff")

    fun setCanvas(canvas: Canvas?) {
        this.canvas = canvas
    }

    fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    private fun randomColor(): Int {
        // Picks only indices 0 to 2, so cls needs at least three entries that parseColor accepts.
        val number = Random().nextInt(3)
        return Color.parseColor(cls[number])
    }

    override fun fillCircle(cx: Float, cy: Float, radius: Float) {
        val canvas = this.canvas ?: throw IllegalStateException("Called in wrong state")
        paint.run {
            color = randomColor()
        }
        canvas.drawCircle(cx, cy, radius, paint)

    }

}
