/*
 * Shows a paged music list with pull-to-refresh and endless scrolling, and falls back to
 * downloaded files on disk when there is no network or a request fails. req fetches the page held
 * in page, and musicRp advances page and either replaces or extends both homeBeans and the
 * adapter. Refresh, visibility changes and a finished purchase reset page to 0 before calling req.
 * Tapping a locked item leads to login or the VIP dialog, whose purchase chain runs reqPay,
 * getPayUdRsl, payByBala, then getPayBalaInfo. Views are reached through _binding, which exists
 * only between onCreateView and onDestroyView.
 */
package com.ralvero.bluedio.commanai.home

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.adapter.EndlessRecyclerViewScrollListener
import com.ralvero.bluedio.commanai.adapter.LoadMoreRecyclerViewAdapter
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.base.BaseRecyclerViewAdapter
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.bean.BalanceBean
import com.ralvero.bluedio.commanai.bean.BaseBean
import com.ralvero.bluedio.commanai.bean.BaseOj
import com.ralvero.bluedio.commanai.bean.HomeBean
import com.ralvero.bluedio.commanai.bean.PayBean
import com.ralvero.bluedio.commanai.databinding.FragmentMainBinding
import com.ralvero.bluedio.commanai.dialog.ShareDg
import com.ralvero.bluedio.commanai.dialog.VipAnnuPayDialog
import com.ralvero.bluedio.commanai.internet.NetClient
import com.ralvero.bluedio.commanai.util.CommUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import com.ralvero.bluedio.commanai.util.SnackbarUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class MainFragment : MyBaseFrg(), LoadMoreRecyclerViewAdapter.RetryLoadMoreListener, BaseRecyclerViewAdapter.ItemClickListener, ShareDg.ShareCb {

    /**
     * Number of pages loaded so far. When it is 0, the next req fetches the first page and musicRp
     * replaces the list instead of appending to it.
     */
    var page = 0
    var homeLsAdp: HomeLsAdp? = null
    lateinit var shareDg: ShareDg
    private var _binding: FragmentMainBinding? = null
    /**
     * Counts setUserVisibleHint calls since the fragment last became visible, so a value above 1
     * means it was hidden in between.
     */
    var visib = 0
    var vipPayDialog: VipAnnuPayDialog? = null
    /**
     * Balance kept as text. handleResponse sets it to the server amount, or to "0" on failure.
     */
    var bal = "0"

    /**
     * Throws if used before onCreateView or after onDestroyView, so callbacks that can arrive late
     * use _binding instead.
     */
    private val binding get() = _binding!!

    /**
     * 去支付弹框页面
     * */
    override fun toPayVip() {
        // The login flag is read from preferences with false as the default, so a missing value
        // sends the user to the login page.
        if(!(PreferenceUtil[Constances.SP_USR, Constances.ISLOGIN, false] as Boolean)){
            ac?.toFrg(Constances.LOGIN, null, Constances.ONE)
        }else{
            showVipPayDg()
        }
    }

    /**
     * 返回页面时，若余额获取不成功，再次发起请求
     * */
    override fun onStart() {
        super.onStart()
        if(bal.isBlank())reqBal()
    }


    /**
     * 展示VIP支付弹框
     * */
    fun showVipPayDg(){
        // The dialog instance is reused. The callback is assigned again on every call and reads
        // bal when the user taps pay, not when the dialog is built.
        if(null == vipPayDialog)vipPayDialog = VipAnnuPayDialog.newInstance()
        vipPayDialog?.payCb = object : VipAnnuPayDialog.PayCb{
            /**
             * 点击开始支付时，type == 0跳转余额页面，否则下单支付
             * */
            override fun startPay(type: Int) {
                if(type == 0)ac?.toFrg(Constances.BALANCE, bal, Constances.ONE)
                else reqPay()
                vipPayDialog?.dismiss()
            }

        }
        // A balance that does not parse, such as a blank string, is shown as 0.0.
        vipPayDialog?.bal = bal.toDoubleOrNull() ?: 0.0
        showDialog(vipPayDialog!!,  "VipAnnuPayDialog")
    }

    /**
     * 余额查询，bal为当前余额
     * */
    fun reqBal(){
        NetClient.apiServicesing?.usrBal()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                handleResponse(it)
            }, {
                handleError(it)
            })
    }
    /**
     * Stores the result that showVipPayDg and the balance page read later.
     */
    fun handleResponse(rsl: BalanceBean) {
        bal = if (rsl.result) {
            rsl.amount
        }else{
            "0"
        }
    }

    /**
     * 支付
     * */
    fun reqPay(){
        NetClient.apiServicesing?.vipYearOd()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                getPayUdRsl(it)
            }, {
                handleError(it)
            })
    }
    /**
     * A successful order returns an order number, which is then paid from the balance in a second
     * request.
     */
    fun getPayUdRsl(rsl: PayBean) {
        if (rsl.result) {
            payByBala(rsl.orderno)
        } else {
            SnackbarUtils.Short(binding.root, getString(R.string.payfail))
        }
    }

    /**
     * 余额支付订单
     * */
    fun payByBala(orderNo: String){
        NetClient.apiServicesing?.payByBalan(orderno = orderNo)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ getPayBalaInfo(it) }, { handleError(it) })
    }
    /**
     * After a successful payment the list is fetched again from the first page.
     */
    fun getPayBalaInfo(baseBean: BaseBean<BaseOj>) {
        if (!baseBean.result) {
            SnackbarUtils.Short(binding.root, getString(R.string.payfail))
            return
        }
        page = 0
        req()
    }

    /**
     * 列表点击事件，若不可播放，已登录则弹出开通vip弹框，否则跳转登录
     * */
    override fun onItemClick(t: Any, pos: Int) {
        // The cast throws if the adapter passes anything other than a HomeBean.
        t as HomeBean
        if(!t.allowplay){
            if(PreferenceUtil[Constances.SP_USR, Constances.ISLOGIN, false] as Boolean) showVipPayDg()else ac?.toFrg(Constances.LOGIN, null, Constances.ONE)
            return
        }
        // The toolbar's visibility picks the destination. When it is hidden the item opens BURNIN,
        // otherwise MUSICPLAY, with the item passed along in both cases.
        if(ac?.GetToolbar()?.visibility == View.GONE){
            ac?.toFrg(Constances.BURNIN, t, Constances.ONE)
        }else{
            ac?.toFrg(Constances.MUSICPLAY, t, Constances.ONE)
        }
    }

    /**
     * 列表加载失败，重新加载
     * */
    override fun onRetryLoadMore() {
        req()
    }

    /**
     * 列表加载更多
     * */
    override fun loadMore() {
        // Neither this nor onRetryLoadMore resets page, and page only advances on a non-empty
        // response, so a retry asks for the same page again.
        req()
    }

    var homeBeans = ArrayList<HomeBean>()
    override fun init() {
        setHasOptionsMenu(true)
        shareDg = ShareDg.newInstance()
        shareDg = ShareDg.newInstance()
        shareDg.shareCb = this
        homeLsAdp = HomeLsAdp(mContext!!, this, this)
        val itemAnimator = DefaultItemAnimator()
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.rcyMainLs.setLayoutManager(linearLayoutManager)
        binding.rcyMainLs.setItemAnimator(itemAnimator)
        binding.rcyMainLs.setAdapter(homeLsAdp)
        homeLsAdp?.cl = -1

        binding.swrfHome.setOnRefreshListener {
            page = 0
            req()
        }

        // Requests the next page as the list nears its end, unless the adapter has marked the end
        // as reached.
        binding.rcyMainLs.addOnScrollListener(object : EndlessRecyclerViewScrollListener(binding.rcyMainLs.layoutManager!!){
            override fun onLoadMore() {
                if(homeLsAdp != null && !homeLsAdp!!.mIsReachEnd){
                    req()
                }
            }
        })

        binding.rcyMainLs.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Movements of 10 or less per scroll event are ignored. A downward scroll over 10
                // sets the title size to 16, and an upward scroll over 10 calls headShow.
                if (dy > 10) {
                    (mContext as MainActivity?)?.GetToolbarTitle()?.setTextSize(16f)
                } else if (dy < -10) {
                    (mContext as MainActivity?)?.headShow()
                }
            }
        })

        // The first load here happens only when the toolbar is hidden, or without network (the
        // local scan of setUserVisibleHint ran before the view existed). Otherwise
        // setUserVisibleHint loads the list when the fragment becomes visible.
        if((mContext as MainActivity).GetToolbar().visibility == View.GONE){
            if(!CommUtil.isConnected()){
                getLocalMu()
                return
            }
            // When the view is recreated while homeBeans still holds items, those items are shown
            // without a new request.
            if(homeBeans.size == 0) {
                page = 0
                req()
            }else{
                homeLsAdp?.loadProdus(homeBeans, true)
            }
        }else if(!CommUtil.isConnected()){
            getLocalMu()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The item is removed before inflating so that repeated calls do not add it twice. It is
        // then relabelled and switches the activity to page 1.
        menu.removeItem(R.id.v_post)
        inflater.inflate(R.menu.post_topic, menu)
        val postItem = menu.findItem(R.id.v_post)
        postItem?.title = getString(R.string.mine)
        postItem?.setOnMenuItemClickListener {
            ac?.SetCurrentItem(1)
            true
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Example: hidden (visib 1), then shown (visib 2) forces a reload. Shown straight away
        // (visib 1) reloads only when nothing is cached.
        visib++
        if (isVisibleToUser)//对用用户可见fragment
        {
            if(!CommUtil.isConnected()){
                getLocalMu()
                visib = 0
                return
            }
            // The balance is requested every time the fragment becomes visible.
            reqBal()
            if(homeBeans.size == 0 || visib > 1) {
                page = 0
                req()
            }else{
                homeLsAdp?.loadProdus(homeBeans, true)
            }
            visib = 0
        }
    }

    /**
     * 无网，获取本地下载音乐
     * */
    fun getLocalMu(){
        // Cached server items are dropped first, so the offline list holds only local files.
        homeBeans.clear()
        val f = File(Constances.downLoadPath)
        val files = f.listFiles()
        if(files != null && files.isNotEmpty()) for (file in files){
            if(file.name.endsWith(".mp3", true)){
                val bean = HomeBean()
                // name_id_author.mp3
                if(file.name.split("_").size > 2){
                    bean.id = file.name.split("_")[1]
                    bean.author = file.name.split("_")[2].removeSuffix(".mp3")
                    bean.musicname = file.name.split("_")[0]
                    // For Song_12_Artist.mp3 the cover path is downLoadPathImg plus
                    // /Song_12_pc_Artist.
                    bean.cover = Constances.downLoadPathImg + "/" + bean.musicname + "_" + bean.id + "_pc_" + bean.author
                    bean.canplay = true; bean.allowplay = true
                    homeBeans.add(bean)
                }
            }
        }
        // This can run from setUserVisibleHint before the view exists, so views are touched only
        // once it does.
        if(_binding != null) {
            binding.swrfHome.isRefreshing = false
            if (homeBeans.size != 0) homeLsAdp?.loadProdus(homeBeans, true)
            // The local list is complete, so loading more is turned off.
            homeLsAdp?.onReachEnd()
        }
    }

    val handler = Handler()

    /**
     * 获取音乐列表
     * */
    fun req(){
        // Requests whatever page currently holds. Concurrent calls before a response arrives ask
        // for the same page.
        val observable = NetClient.apiServicesing.musicLs(page = page)
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                musicRp(it)
            }, {
                handleError(it)
            })
    }

    fun musicRp(ob: BaseBean<HomeBean>) {
        // Responses that arrive while the fragment is not started or resumed are dropped entirely,
        // so page is not advanced and the refresh spinner is left as it was.
        if(lifecycle.currentState == Lifecycle.State.STARTED || lifecycle.currentState == Lifecycle.State.RESUMED) {
            if (ob.result && ob.total > 0) {
                // A positive total with an empty page means there is nothing further to load.
                if(ob.items!!.size == 0){
                    binding.swrfHome.isRefreshing = false
                    homeLsAdp?.onReachEnd()
                    SnackbarUtils.Short(binding.swrfHome, getString(R.string.no_more))
                    return
                }
                // page is raised before the check, so page == 1 means this response is the first
                // page. That page replaces the cache and the adapter contents, while later pages
                // are appended.
                page++
                if(page == 1){
                    homeBeans.clear()
                    homeBeans.addAll(ob.items!!)
                    homeLsAdp?.loadProdus(ob.items!!, true)
                }else{
                    homeBeans.addAll(ob.items!!)
                    homeLsAdp?.loadProdus(ob.items!!)
                }
            }
            binding.swrfHome.isRefreshing = false
            // A total of 0 marks the end. Otherwise loading more is enabled again, even when
            // result is false.
            if (ob.total == 0) {
                homeLsAdp?.onReachEnd()
                SnackbarUtils.Short(binding.root, getString(R.string.no_more))
            }else{
                homeLsAdp?.more(true)
            }
        }
    }

    /**
     * get music list fail, load local mp3 if has
     * */
    override fun handleError(error: Throwable) {
        super.handleError(error)
        // Errors can arrive after the view is destroyed, hence the nullable access.
        _binding?.swrfHome?.isRefreshing = false
        // The local fallback runs only when nothing is cached. Unlike getLocalMu, files are not
        // filtered by extension and two underscore parts are enough.
        if(homeBeans.size == 0){
            val f = File(Constances.downLoadPath)
            val files = f.listFiles()
            if(files != null && files.isNotEmpty()) for (file in files){
                val bean = HomeBean()
                // With only two parts, as in Song_12.mp3, the id keeps the extension (12.mp3) and
                // the cover name ends in _pc_ with nothing after it.
                if(file.name.split("_").size > 1){
                    bean.id = file.name.split("_")[1]
                    bean.musicname = file.name.split("_")[0]
                    bean.cover = Constances.downLoadPathImg + "/" + bean.musicname + "_" + bean.id + "_pc_" + file.name.split("_").getOrElse(2) { "" }.removeSuffix(".mp3")
                    bean.canplay = true; bean.allowplay = true
                    homeBeans.add(bean)
                }
            }
        }
        // With nothing to show, the adapter shows the load failure and the user can retry through
        // onRetryLoadMore. Otherwise the whole cache is shown again and marked as ended, so
        // endless scrolling stops until a later response calls more(true).
        if(homeBeans.size == 0){
            homeLsAdp?.onLoadMoreFailed()
        }else{
            homeLsAdp?.loadProdus(homeBeans, true)
            homeLsAdp?.onReachEnd()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is created here and cleared in onDestroyView so that the fragment does not
        // hold the destroyed view.
        _binding = FragmentMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {

        @JvmStatic
        fun newInstance(): MainFragment {
            return MainFragment()
        }
    }
}
