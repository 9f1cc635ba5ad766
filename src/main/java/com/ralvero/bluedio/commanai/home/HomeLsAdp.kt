/*
 * Shows HomeBean rows in a RecyclerView on top of a load-more base adapter. Each HomeVH gets this
 * adapter as its click callback, so a tap returns through onItmClk and reaches the
 * ItemClickListener with the row's bean. onBindViewHolder sizes the row from the screen, loads its
 * cover with Glide into a per-holder target, fills the text and lock views, and then hands over to
 * the base adapter. Callers put data in through loadProdus.
 */
package com.ralvero.bluedio.commanai.home

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.adapter.LoadMoreRecyclerViewAdapter
import com.ralvero.bluedio.commanai.base.BaseRecyclerViewAdapter
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.bean.HomeBean
import com.ralvero.bluedio.commanai.util.CommUtil
import java.io.File
import java.util.WeakHashMap

class HomeLsAdp(context: Context, val itemClickListener: BaseRecyclerViewAdapter.ItemClickListener, mRetryLoadMoreListener: LoadMoreRecyclerViewAdapter.RetryLoadMoreListener) :
    LoadMoreRecyclerViewAdapter<HomeBean>(context, itemClickListener, mRetryLoadMoreListener), HomeVH.ItmClck {
    var l: Int = 0
    var context: Context? = null
    val requestOption: RequestOptions =
        RequestOptions().placeholder(R.drawable.defaule_bg).diskCacheStrategy(DiskCacheStrategy.ALL)
    /**
     * Maps each holder to the cover target of its latest bind. Weak keys let an entry go once the
     * holder itself is no longer referenced.
     */
    private val coverTargets = WeakHashMap<RecyclerView.ViewHolder, CustomTarget<Drawable>>()
    val sw = CommUtil.getScreenWitdth()
    val sH = CommUtil.getScreenHeight()

    companion object {
        val TYPE: Int = 1
    }

    /**
     * Runs for taps reported by HomeVH. A pos of -1 (RecyclerView.NO_POSITION, given while the row
     * has no adapter position) is ignored, and so is any tap while the list is empty.
     */
    override fun onItmClk(pos: Int) {
        if (mDataList.size != 0)
            if (pos >= 0) {
                itemClickListener.onItemClick(mDataList[pos], pos)
            }
    }

    override fun getCustomItemViewType(position: Int): Int {
        return TYPE
    }

    /**
     * Keeps the parent's context, which onBindViewHolder needs later for Glide, so a holder must
     * be created before any bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        this.context = parent.context
        if (viewType == TYPE)
            return HomeVH(mInflater.inflate(R.layout.list_home_item, parent, false), this)
        return super.onCreateViewHolder(parent, viewType)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (mDataList.size == 0) {
            super.onBindViewHolder(holder, position)
            return
        }
        if (holder is HomeVH) {
            // l holds the shorter screen side, read once at construction. For example, width 1080
            // and height 2340 give l = 1080 and minHeight (1080 - 32) * 10 / 9 = 1164 after
            // integer division.
            l = sw
            if (l > sH) l = sH
            (holder as HomeVH).ln_home_item.minHeight = (l - 32) * 10 / 9

            val target = object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable, transition: Transition<in Drawable>?
                ) {
                    // A recycled holder gets a new target on each bind. A load from an earlier
                    // bind that finishes late no longer matches here and is dropped instead of
                    // painting another row's cover.
                    if (coverTargets[holder] !== this) return
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        (holder as HomeVH).ln_home_item.background = resource
                    } else {
                        (holder as HomeVH).ln_home_item.setBackgroundDrawable(resource)
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }
            }
            // The target is stored before the load starts, so the identity check above already
            // sees this target when Glide calls back.
            coverTargets[holder] = target
            // Prefer a locally cached cover image when present
            if (File(Constances.downLoadPathImg + "/" + (mDataList[position] as HomeBean)?.musicname + "_" + (mDataList[position] as HomeBean)?.id + "_pc_" + (mDataList[position] as HomeBean)?.author).exists()) {
                (mDataList[position] as HomeBean)?.cover = Constances.downLoadPathImg + "/" + (mDataList[position] as HomeBean)?.musicname + "_" + (mDataList[position] as HomeBean)?.id + "_pc_" + (mDataList[position] as HomeBean)?.author
            }
            // Uses the placeholder and full disk caching from requestOption. The cover may be the
            // local file path set just above.
            Glide.with(context!!).asDrawable().load((mDataList[position] as HomeBean)?.cover)
                .apply(requestOption).into(target)

            holder.tv_home_ls_title.text = (mDataList[position] as HomeBean)?.musicname
            if (!(mDataList[position] as HomeBean)?.favorite.isNullOrBlank()) {
                // Counts above 1000 drop to whole thousands, so 2500 shows as 2k while 1000 itself
                // shows as 1000. A blank count leaves the text unchanged.
                if ((mDataList[position] as HomeBean)?.favorite!!.toInt() > 1000) {
                    holder.tv_home_ls_like.text =
                        (((mDataList[position] as HomeBean)?.favorite!!.toInt()) / 1000).toString() + "k"
                } else {
                    holder.tv_home_ls_like.text = (mDataList[position] as HomeBean)?.favorite
                }
            }
            holder.tv_home_ls_author.text = (mDataList[position] as HomeBean)?.author
            if ((mDataList[position] as HomeBean).allowplay) {
                holder.iv_lock.visibility = View.GONE
            } else {
                holder.iv_lock.visibility = View.VISIBLE
            }

        }
        // The base adapter's bind runs for every holder, after this row's views are filled.
        super.onBindViewHolder(holder, position)
    }

    /**
     * With isCl true the list is replaced; otherwise the new items are appended. Either way all
     * rows are redrawn.
     */
    fun loadProdus(mProdus: ArrayList<HomeBean>, isCl: Boolean = false) {
        if (isCl) {
            mDataList.clear()
        }
        mDataList.addAll(mProdus)
        notifyDataSetChanged()
    }

    fun notDat() {
        notifyDataSetChanged()
    }
}
