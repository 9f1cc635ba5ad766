/*
 * Drives a RecyclerView whose row kind is picked by position. Position 0 binds HeaderVH, positions
 * 1 to mDataList.size - 1 bind comments from mDataList, and position mDataList.size is the footer.
 * Header setters refresh only row 0, and the three footer flags refresh only the footer row.
 * Header clicks go to MPCb, comment clicks go to itemClickListener, and footer retries go to
 * retryLoadMoreListener through BottomViewHolder.
 */
package com.ralvero.bluedio.commanai.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.adapter.BottomViewHolder
import com.ralvero.bluedio.commanai.adapter.LoadMoreRecyclerViewAdapter
import com.ralvero.bluedio.commanai.base.BaseRecyclerViewAdapter
import com.ralvero.bluedio.commanai.bean.CommentBean
import com.ralvero.bluedio.commanai.bean.HomeBean
import com.ralvero.bluedio.commanai.databinding.ListMusicPlayHeaderBinding
import com.ralvero.bluedio.commanai.ui.GyroscopeObserver

/**
 * List of the play page: a header row for the track (cover, play button, likes, download, comment
 * count, description), then the comments with their replies, then a footer that shows loading,
 * the end of the list or a retry. mDataList holds the rows in adapter order: the header marker at
 * 0 and the comments after it, so mDataList.size - 1 is the position of the last comment and a
 * comment's adapter position is its index here.
 */
class MusicPlayAdp(
    private val itemClickListener: BaseRecyclerViewAdapter.ItemClickListener,
    private val retryLoadMoreListener: LoadMoreRecyclerViewAdapter.RetryLoadMoreListener,
    private val mpCb: MPCb
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Callbacks of the header row. */
    interface MPCb {
        fun downloadImg(homeBean: HomeBean)
        fun downloadMu(homeBean: HomeBean)
        fun isLike(tv: TextView)
        fun play()
        fun stop()
    }

    /**
     * The HEADER marker must stay at index 0; without it, every comment would be bound one
     * position off. Any element other than a CommentItm at index 1 or above fails the cast in
     * onBindViewHolder.
     */
    val mDataList: MutableList<Any> = mutableListOf(HEADER)
    private var homeBean: HomeBean? = null
    private var gyroscopeObserver: GyroscopeObserver? = null
    /**
     * The comment count shown in the header. setTotal sets it, and addCommentlsBean raises it by
     * one.
     */
    private var total = 0
    private var isPlay = false
    private val coverOption = RequestOptions().placeholder(R.drawable.defaule_bg)

    /** Set once the server has no more comments; the footer then says so. */
    var isNone = false
        set(value) {
            field = value
            // The footer position is taken from the list size at the moment the flag is set.
            notifyItemChanged(footerPosition())
        }

    /** True while a page is being fetched; read when the footer is bound. */
    var isLoading = false
        set(value) {
            field = value
            notifyItemChanged(footerPosition())
        }

    /** Set when fetching a page failed; the footer then offers a retry. */
    var isFailed = false
        set(value) {
            field = value
            notifyItemChanged(footerPosition())
        }

    fun setHomeBean(homeBean: HomeBean?) {
        this.homeBean = homeBean
        notifyItemChanged(0)
    }

    fun setGyroscopeObserver(gyroscopeObserver: GyroscopeObserver?) {
        this.gyroscopeObserver = gyroscopeObserver
        notifyItemChanged(0)
    }

    /** Adds a page of comments; clear replaces those shown before. */
    fun loadCommentlsBean(list: List<CommentBean.CommentItm>, clear: Boolean = false) {
        // clear puts the header marker back, so index 0 stays the header. Without clear the page
        // is appended. For example, a header with 10 comments plus a page of 10 gives size 21,
        // with the footer at 21.
        if (clear) {
            mDataList.clear()
            mDataList.add(HEADER)
        }
        mDataList.addAll(list)
        notifyDataSetChanged()
    }

    fun setTotal(total: Int) {
        this.total = total
        notifyItemChanged(0)
    }

    /** Shows the header's play button as playing or stopped. */
    fun setPlay(isPlay: Boolean) {
        this.isPlay = isPlay
        notifyItemChanged(0)
    }

    /** Appends a comment the user has just written. */
    fun addCommentlsBean(item: CommentBean.CommentItm) {
        mDataList.add(item)
        // The count rises locally so the header matches without a refetch. notifyDataSetChanged
        // rebinds the header too.
        total++
        notifyDataSetChanged()
    }

    /** Adds a reply under the comment at adapter position pos. */
    fun addCommentItmBean(item: CommentBean.CommentReply, pos: Int) {
        // Returns silently for the header (its marker is not a CommentItm) and for the footer or
        // any position past the list (getOrNull gives null).
        val comment = mDataList.getOrNull(pos) as? CommentBean.CommentItm ?: return
        // The reply list is created on the first reply.
        if (comment.comments == null) comment.comments = mutableListOf()
        comment.comments!!.add(item)
        notifyItemChanged(pos)
    }

    /**
     * The footer sits one past the last list index, which is why getItemCount is size + 1. For
     * example, a header with 3 comments gives size 4, 5 items, and the footer at 4.
     */
    private fun footerPosition() = mDataList.size

    override fun getItemCount(): Int = mDataList.size + 1

    override fun getItemViewType(position: Int): Int = when {
        position == 0 -> TYPE_HEADER
        position == footerPosition() -> TYPE_FOOTER
        else -> TYPE_COMMENT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_HEADER -> HeaderVH(ListMusicPlayHeaderBinding.inflate(inflater, parent, false))
            TYPE_COMMENT -> CommentMusLsVH(inflater.inflate(R.layout.list_music_comment_item, parent, false))
            else -> BottomViewHolder(
                inflater.inflate(R.layout.item_recyclerview_bottom, parent, false), retryLoadMoreListener
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderVH -> holder.bind()
            is CommentMusLsVH -> holder.refreshVal(mDataList[position] as CommentBean.CommentItm, itemClickListener)
            is BottomViewHolder -> {
                // isNone overrides the other flags: it hides retry and progress even while
                // isFailed or isLoading is still true. tvMoreItem is always hidden.
                holder.layoutRetry.visibility = if (isFailed && !isNone) View.VISIBLE else View.GONE
                holder.tvMoreItem.visibility = View.GONE
                holder.mProgressBar.visibility = if (isLoading && !isNone) View.VISIBLE else View.GONE
                holder.mTvNoMoreItem.visibility = if (isNone) View.VISIBLE else View.GONE
                // A size above 1 means at least one comment follows the header. With only the
                // header, the no-comment text shows.
                holder.mTvNoMoreItem.setText(if (mDataList.size > 1) R.string.no_more else R.string.no_comment)
            }
        }
    }

    inner class HeaderVH(val binding: ListMusicPlayHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.imbPlay.setOnClickListener {
                // Stop switches the button at once. Play only calls mpCb.play(), so the button
                // shows pause only after setPlay(true) is called.
                if (isPlay) {
                    mpCb.stop()
                    setPlay(false)
                } else {
                    mpCb.play()
                }
            }
            binding.tvLikeMusic.setOnClickListener {
                // isLike receives the TextView. The next lines read the view's text and selected
                // state back after isLike returns.
                mpCb.isLike(binding.tvLikeMusic)
                // The toggled count is kept on the track, so later rebinds of this row show it.
                homeBean?.favorite = binding.tvLikeMusic.text.toString()
                homeBean?.hasfavorite = binding.tvLikeMusic.isSelected
            }
            // Does nothing until setHomeBean supplies a track.
            binding.tvDown.setOnClickListener { homeBean?.let { mpCb.downloadMu(it) } }
        }

        fun bind() {
            val bean = homeBean
            binding.imbPlay.isSelected = isPlay
            binding.imbPlay.setImageResource(if (isPlay) R.drawable.ic_mu_pause else R.drawable.ic_mu_play)
            // Set before the null check, so the observer and the total apply even with no track.
            binding.ivPlayCover.setGyroscopeObserver(gyroscopeObserver)
            binding.tvAllCritic.text = itemView.context.getString(R.string.all_critic, total)
            if (bean == null) return
            // playcover is preferred; cover is used when playcover is null or blank.
            val cover = if (bean.playcover.isNullOrBlank()) bean.cover else bean.playcover
            Glide.with(itemView).load(cover).apply(coverOption).into(binding.ivPlayCover)
            binding.tvDesc.text = bean.description
            // The like count is a plain number, since isLike counts it up and down.
            binding.tvLikeMusic.text = if (bean.favorite.isNullOrBlank()) "0" else bean.favorite
            binding.tvLikeMusic.isSelected = bean.hasfavorite
        }
    }

    companion object {
        private val HEADER = Any()
        private const val TYPE_HEADER = 0
        private const val TYPE_COMMENT = 1
        private const val TYPE_FOOTER = 2
    }
}
