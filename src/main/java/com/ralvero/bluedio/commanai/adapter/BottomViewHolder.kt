/*
 * Footer row view holder for a load-more list. It finds the progress, status and retry views, and
 * starts with the retry block and both "more" texts hidden. It forwards taps to the retry listener
 * passed in, and the owner then toggles the public views' visibility to show the loading state.
 */
package com.ralvero.bluedio.commanai.adapter

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralvero.bluedio.commanai.R

class BottomViewHolder(
    itemView: View, private val mRetryLoadMoreListener: LoadMoreRecyclerViewAdapter.RetryLoadMoreListener
) : RecyclerView.ViewHolder(itemView) {
    val mProgressBar: ProgressBar = itemView.findViewById<View>(R.id.progress) as ProgressBar
    val mTvNoMoreItem: TextView = itemView.findViewById<View>(R.id.text_no_more_item) as TextView
    val tvMoreItem: TextView = itemView.findViewById<View>(R.id.text_more_item) as TextView
    val tv_failed: TextView = itemView.findViewById<View>(R.id.tv_failed) as TextView
    private val mBtnRetry: Button = itemView.findViewById<View>(R.id.button_retry) as Button
    val layoutRetry: View = itemView.findViewById<View>(R.id.layout_retry) as View

    /**
     * Only the progress bar and failure text keep their inflated visibility; the other status
     * views stay hidden until the owner shows them.
     */
    init {
        layoutRetry.visibility = View.GONE
        mTvNoMoreItem.visibility = View.GONE
        tvMoreItem.visibility = View.GONE

        mBtnRetry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mRetryLoadMoreListener.onRetryLoadMore()
            }
        })

        // Tapping the "more" text asks for the next page through loadMore, unlike the retry
        // button, which goes through onRetryLoadMore.
        tvMoreItem.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                mRetryLoadMoreListener.loadMore()
            }

        })
    }
}
