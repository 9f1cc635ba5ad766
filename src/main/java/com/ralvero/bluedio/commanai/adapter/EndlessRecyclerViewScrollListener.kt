/*
 * Scroll listener that calls onLoadMore when the user scrolls down and the last item of the list
 * comes into view. It reads the last visible position from a staggered, grid or linear layout
 * manager. For a staggered grid it takes the highest position over all spans.
 */
package com.ralvero.bluedio.commanai.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

abstract class EndlessRecyclerViewScrollListener(internal var mLayoutManager: RecyclerView.LayoutManager) :
    RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        var lastVisiblePosition = 0
        val totalItemCount = mLayoutManager.itemCount
        // GridLayoutManager extends LinearLayoutManager, so its branch must come before the linear
        // one to be taken. Any other manager type leaves the position at 0.
        when (mLayoutManager) {
            is StaggeredGridLayoutManager -> {
                val lastVisibleItemPosition = (mLayoutManager as StaggeredGridLayoutManager).findLastVisibleItemPositions(
                    null
                )
                lastVisiblePosition = getLastVisibleItem(lastVisibleItemPosition)
            }
            is GridLayoutManager -> lastVisiblePosition =
                (mLayoutManager as GridLayoutManager).findLastVisibleItemPosition()
            is LinearLayoutManager -> lastVisiblePosition =
                (mLayoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        }
        // With 20 items, reaching position 19 while dy is positive triggers a load. It fires again
        // on each further downward scroll event while the last item stays visible.
        if (dy > 0 && lastVisiblePosition == totalItemCount - 1) {
            onLoadMore()
        }
    }

    abstract fun onLoadMore()

    /**
     * Returns the largest entry, such as 9 for [7, 9, 8]; an empty array gives 0.
     */
    fun getLastVisibleItem(lastVisibleItemPositions: IntArray): Int {
        var maxSize = 0
        for (i in lastVisibleItemPositions.indices) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i]
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i]
            }
        }
        return maxSize
    }
}
