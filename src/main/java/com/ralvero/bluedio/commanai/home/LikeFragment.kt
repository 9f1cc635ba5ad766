/*
 * Shows a paged list from the musicLikeLs request in a RecyclerView with pull-to-refresh and
 * endless scrolling, and sends item taps to the play, VIP or login screens. Pulling to refresh,
 * becoming visible with an empty cache, scrolling to the end, and the adapter's retry and
 * load-more callbacks all call req. req fetches on the IO scheduler and passes the result to
 * musicRp, or the error to handleError, on the main thread. These paths share the page counter and
 * the homeBeans cache. init needs the binding created in onCreateView, and onDestroyView disposes
 * the pending request before clearing that binding.
 */
package com.ralvero.bluedio.commanai.home

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.adapter.EndlessRecyclerViewScrollListener
import com.ralvero.bluedio.commanai.adapter.LoadMoreRecyclerViewAdapter
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.base.BaseRecyclerViewAdapter
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.bean.BaseBean
import com.ralvero.bluedio.commanai.bean.HomeBean
import com.ralvero.bluedio.commanai.internet.NetClient
import com.ralvero.bluedio.commanai.ui.ShimmerTextView
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import com.ralvero.bluedio.commanai.util.SnackbarUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.ralvero.bluedio.commanai.databinding.FragmentMainBinding

class LikeFragment : MyBaseFrg(), LoadMoreRecyclerViewAdapter.RetryLoadMoreListener, BaseRecyclerViewAdapter.ItemClickListener {


    companion object {

        @JvmStatic
        fun newInstance() =
                LikeFragment()
    }

    /**
     * The item must be a HomeBean or the cast throws. A track that cannot be played leads to the
     * VIP page when the stored login flag is true; when the flag is false or was never stored, it
     * leads to the login page with ONE as its argument.
     */
    override fun onItemClick(t: Any, pos: Int) {
        t as HomeBean
        if (!t.canplay) {
            var islogin = PreferenceUtil.get(Constances.SP_USR, Constances.ISLOGIN, false) as Boolean
            if (islogin) {
//            front vip pay
                // The play page offers the VIP payment for a track that may not be played.
                (mContext as MainActivity?)?.toFrg(Constances.VIPCHARGE, t)
            } else {
//            login
                (mContext as MainActivity?)?.toFrg(Constances.LOGIN, Constances.ONE)
            }
        } else {
//            go to player page
            (mContext as MainActivity?)?.toFrg(Constances.MUSICPLAY, t)

        }
    }

    override fun onRetryLoadMore() {
        req()
    }

    lateinit var homeLsAdp: HomeLsAdp

    /**
     * This counts the pages received so far and is sent as the next page to request. It is reset
     * to 0 for a fresh load and raised only after a non-empty response.
     */
    var page = 0

    private var likeDisposable: Disposable? = null

    override fun loadMore() {
        req()
    }

    private var _binding: FragmentMainBinding? = null
    /**
     * This throws NullPointerException before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    // The list views of the binding, under the names the code uses.
    private val rcy_main_ls get() = binding.rcyMainLs
    private val swrf_home get() = binding.swrfHome

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing first keeps a late response from reaching musicRp, which reads the binding
        // views.
        likeDisposable?.dispose()
        _binding = null
    }

    override fun init() {

        setHasOptionsMenu(true)

        homeLsAdp = HomeLsAdp(mContext!!, this, this)
        val animator = DefaultItemAnimator()
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rcy_main_ls.layoutManager = layoutManager
        rcy_main_ls.itemAnimator = animator
        rcy_main_ls.adapter = homeLsAdp
        rcy_main_ls.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A downward scroll of more than 10 px sets the toolbar title to size 15, and an
                // upward one of more than 10 px calls headShow. Smaller movements change nothing.
                if (dy > 10) {
                    ((mContext as MainActivity?)?.findViewById<ShimmerTextView>(R.id.toolbar_title)?.setTextSize(15f))
                } else if (dy < -10) {
                    headShow()
                }
            }
        })
        swrf_home.setOnRefreshListener {
            page = 0
            req()
        }
        // A second listener loads the next page at the list end, unless the adapter has been
        // marked as having reached its end.
        rcy_main_ls.addOnScrollListener(object : EndlessRecyclerViewScrollListener(rcy_main_ls.layoutManager!!) {
            override fun onLoadMore() {
                if (!homeLsAdp.mIsReachEnd) {
                    req()
                }
            }
        })

        homeLsAdp.cl = -1

    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.like_hate, menu)

        val allItem = menu.findItem(R.id.menu_item_all)
        val likeItem = menu.findItem(R.id.menu_item_like)

        val likeTitle = SpannableString(getString(R.string.like))
        val indexLike = 0
        // The colour span covers the first two characters of the like label. A label shorter than
        // two characters makes setSpan throw IndexOutOfBoundsException.
        likeTitle.setSpan(ForegroundColorSpan(Color.parseColor("#f7a937")), indexLike, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        likeItem?.title = likeTitle


        // Coloured TextViews replace the two menu items as action views. Tapping either one
        // selects the first ViewPager page.
        var tabLabel = TextView(mContext)
        tabLabel?.setTextColor(Color.parseColor("#f7a937"))
        tabLabel?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        tabLabel?.setPadding(16, 16, 32, 0)//left upper right down
        tabLabel?.setOnClickListener {
            (mContext as MainActivity?)?.findViewById<ViewPager>(R.id.viewPager)?.currentItem = 0
        }
        tabLabel?.text = getString(R.string.like)
        tabLabel?.let {
            likeItem?.actionView = tabLabel
        }


        tabLabel = TextView(mContext)
        tabLabel?.setTextColor(Color.WHITE)
        tabLabel?.text = getString(R.string.all)
        tabLabel?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        tabLabel?.setPadding(16, 16, 16, 0)//left upper right down
        tabLabel?.setOnClickListener {
            (mContext as MainActivity?)?.findViewById<ViewPager>(R.id.viewPager)?.currentItem = 0
        }

        tabLabel?.let {
            allItem?.actionView = tabLabel
        }


    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser) {

            // When the cache is empty, a fresh load starts from page 0. Otherwise the cached items
            // are handed back to the adapter with the flag true.
            if (homeBeans.size == 0) {

                page = 0
                req()


            } else {
                homeLsAdp.loadProdus(homeBeans, true)
            }

        }
    }


    fun req() {


        likeDisposable = NetClient.apiServicesing.musicLikeLs(page = page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ musicRp(it) }, { handleError(it) }

                )
    }

    var homeBeans = arrayListOf<HomeBean>()
    /**
     * Example: with page 0 and a response of total 25 with 10 items, page becomes 1, and the cache
     * and adapter are refilled with the flag true. The next response, fetched for page 1, raises
     * page to 2 and is appended. A non-zero total with an empty item list marks the end, shows
     * no_more and returns early.
     */
    fun musicRp(ob: BaseBean<HomeBean>) {
        if (ob.result && ob.total > 0) {
            if (ob.items!!.size == 0) {
                swrf_home?.isRefreshing = false
                homeLsAdp.onReachEnd()
                if (swrf_home != null) {
                    SnackbarUtils.Short(swrf_home, getString(R.string.no_more))
                }
                return
            }
            page++

            if (page == 1) {
                homeBeans.clear()
                homeBeans.addAll(ob.items!!)
                homeLsAdp.loadProdus(ob.items!!, true)
            } else {
                homeBeans.addAll(ob.items!!)
                homeLsAdp.loadProdus(ob.items!!)
            }


            if (swrf_home.isRefreshing) {
                homeBeans.clear()
            }

        }
        // Any response, empty or failed, stops the refresh spinner. A total of 0 puts the no_like
        // message at the end of the list; any other total, including a false result, calls
        // more(true).
        swrf_home?.isRefreshing = false
        if (ob.total == 0) {
            homeLsAdp.onReachEnd(getString(R.string.no_like))
            SnackbarUtils.Short(binding.root, getString(R.string.no_more))
        } else {
            homeLsAdp.more(true)
        }


    }

    /**
     * Marking the load as failed lets the adapter offer a retry. The retry reaches onRetryLoadMore
     * and requests the same page again, because page was not raised.
     */
    override fun handleError(error: Throwable) {
        super.handleError(error)
        swrf_home?.isRefreshing = false
        homeLsAdp.onLoadMoreFailed()
    }

    fun headShow() {
        // Returns at once if the title size is already 30. Otherwise it animates the size from 15
        // up to 30 over 1000 ms, and every animation frame looks the title view up again.
        if ((mContext as MainActivity?)?.findViewById<ShimmerTextView>(R.id.toolbar_title)?.getTextSize() == 30f) {
            return
        }

        val va = ValueAnimator.ofFloat(15f, 30f)
        va.addUpdateListener {
            val cur = it.animatedValue as Float
            (mContext as MainActivity?)?.findViewById<ShimmerTextView>(R.id.toolbar_title)?.setTextSize(cur)
        }
        va.duration = 1000
        va.start()

    }


}
