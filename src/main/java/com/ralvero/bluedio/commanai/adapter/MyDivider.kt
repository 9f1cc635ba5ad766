/*
 * Draws a thin line after every row of a RecyclerView. getItemOffsets reserves the space for the
 * line and onDraw paints it into that space, below the rows, following the orientation given at
 * construction.
 */
package com.ralvero.bluedio.commanai.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A 1 dp line between the rows of a list; orientation is LinearLayoutManager.VERTICAL or
 * HORIZONTAL, as the list's own.
 */
class MyDivider(context: Context, private val orientation: Int) : RecyclerView.ItemDecoration() {
    private val divider: Drawable = ColorDrawable(Color.parseColor("#33888888"))
    /**
     * Line thickness is the screen density rounded to whole pixels, never below 1. Density 2.75
     * gives 3 px; density 0.75 gives 1.25, which truncates to 1 px.
     */
    private val size = Math.max(1, (context.resources.displayMetrics.density + 0.5f).toInt())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Reserves the space below each row of a vertical list, or to the right of each row of
            // a horizontal one, so the line never overlaps a row. The last row gets the space too.
            outRect.set(0, 0, 0, size)
        } else {
            outRect.set(0, 0, size, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Starts just past the row's bottom margin, which is where the reserved offset
                // lies, and spans the list's width inside its padding.
                val top = child.bottom + params.bottomMargin
                divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + size)
            } else {
                val left = child.right + params.rightMargin
                // Horizontal case: the line starts after the row's right margin and spans the
                // list's height inside its padding.
                divider.setBounds(left, parent.paddingTop, left + size, parent.height - parent.paddingBottom)
            }
            divider.draw(c)
        }
    }
}
