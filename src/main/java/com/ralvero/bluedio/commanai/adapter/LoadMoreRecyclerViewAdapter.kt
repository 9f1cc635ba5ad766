/*
 * Base adapter that adds one footer row after the data rows of BaseRecyclerViewAdapter's
 * mDataList. The footer shows loading, failed-with-retry, reached-end or a "more" state. This
 * class creates and binds only the footer, so subclasses must build and bind data rows and give
 * their view types through getCustomItemViewType. The host switches the footer state with
 * startLoadMore, onLoadMoreFailed, onReachEnd and more, and each call refreshes the list.
 */
package com.ralvero.bluedio.commanai.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.base.BaseRecyclerViewAdapter

/**
 * 可以加载更多的RecyclerView适配器
 */
abstract class LoadMoreRecyclerViewAdapter<T> protected constructor(context: Context, itemClickListener: BaseRecyclerViewAdapter.ItemClickListener, private val mRetryLoadMoreListener: RetryLoadMoreListener) : BaseRecyclerViewAdapter<T>(context, itemClickListener) {
    // 没有更多数据
     var mIsReachEnd = false
     /**
      * Set by onLoadMoreFailed and cleared by startLoadMore; it shows retry in place of the
      * progress bar unless the end is reached.
      */
     private var mOnLoadMoreFailed = false
     /**
      * When true, the footer shows tvMoreItem and hides the progress bar and the end text,
      * whatever the other flags say.
      */
     var more = false
     /**
      * Text for the no-more view, replaced by the argument to onReachEnd.
      */
     var tx: String = MyApp.instance.getString(R.string.no_more)
     /**
      * Colour applied to the footer texts on every bind.
      */
     var cl = Color.BLACK

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == TYPE_PROGRESS) {
            val view = mInflater.inflate(R.layout.item_recyclerview_bottom, parent, false)
            holder =
                BottomViewHolder(view, mRetryLoadMoreListener)
        } else {
            // Any view type other than the footer's ends here and throws, so subclasses must
            // create data holders themselves.
            throw RuntimeException("LoadMoreRecyclerViewAdapter: ViewHolder = null")
        }
        return holder
    }

    /**
     * 底部加载Item的位置
     */
    private fun bottomItemPosition(): Int {
        // The footer is always last: with 10 data items itemCount is 11, so the footer is at 10.
        return itemCount - 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == bottomItemPosition()) {
            TYPE_PROGRESS
        } else getCustomItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Data holders are left for the subclass to bind.
        val bottomViewHolder = holder as? BottomViewHolder ?: return
        // Only one state shows: reaching the end shows just the text, a failure shows just retry,
        // and otherwise just the progress bar is shown.
        bottomViewHolder.mTvNoMoreItem.visibility = if (mIsReachEnd) View.VISIBLE else View.GONE //没有更多
        bottomViewHolder.mProgressBar.visibility =
            if (mIsReachEnd || mOnLoadMoreFailed) View.GONE else View.VISIBLE//加载中
        bottomViewHolder.layoutRetry.visibility = if (mIsReachEnd || !mOnLoadMoreFailed) View.GONE else View.VISIBLE
        bottomViewHolder.mTvNoMoreItem.setTextColor(cl)
        bottomViewHolder.tv_failed.setTextColor(cl)
        bottomViewHolder.mTvNoMoreItem.text = tx
        // The retry layout's visibility is not changed by this branch.
        if (more) {
            bottomViewHolder.tvMoreItem.visibility = View.VISIBLE
            bottomViewHolder.mProgressBar.visibility = View.GONE
            bottomViewHolder.mTvNoMoreItem.visibility = View.GONE
        } else {
            bottomViewHolder.tvMoreItem.visibility = View.GONE
            bottomViewHolder.tvMoreItem.setTextColor(cl)
            bottomViewHolder.tv_failed.setTextColor(cl)
        }
    }

    /**
     * 获取指定位置的ItemViewType
     * @param position
     * @return
     */
    protected abstract fun getCustomItemViewType(position: Int): Int

    override fun getItemCount(): Int {
        // The +1 is the footer, so an empty list still shows it at position 0.
        return mDataList.size + 1
    }

    // 设置是否显示加载更多
    fun more(isMore: Boolean) {
        more = isMore
        notifyDataSetChanged()
    }

    /**
     * 开始下拉加载
     */
    fun startLoadMore() {
        // Nothing happens unless a failure was flagged; if one was, the footer goes back to
        // progress.
        if (mOnLoadMoreFailed) {
            mOnLoadMoreFailed = false
            notifyDataSetChanged()
        }
    }

    /**
     * 加载更多失败
     */
    fun onLoadMoreFailed() {
        mOnLoadMoreFailed = true
        // Only the footer row is rebound.
        notifyItemChanged(bottomItemPosition())
    }

    /**
     * 没有更多数据了
     */
    fun onReachEnd(txs: String = MyApp.instance.getString(R.string.no_more)) {
        tx = txs
        mIsReachEnd = true
        // Reaching the end clears "more", so the no-more text is not hidden by it.
        more = false
        notifyDataSetChanged()
    }

    /**
     * RecyclerView 点击重试监听接口
     */
    interface RetryLoadMoreListener {
        fun onRetryLoadMore()
        fun loadMore()
    }

    companion object {
        /**
         * Footer view type; values from getCustomItemViewType must differ from it, or data rows
         * would be treated as the footer.
         */
        private const val TYPE_PROGRESS = 65535
    }
}
