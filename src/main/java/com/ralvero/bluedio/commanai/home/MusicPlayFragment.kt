/*
 * A player page for one track, passed in as a HomeBean, that lets the user play, like, share, buy
 * and download it and shows its comments in a list that loads page by page. onCreate reads the
 * track, init builds the list and the gyroscope effect, and onStart and onResume fire the
 * VIP-state, purchase-state and comment requests. Their responses write back into the shared
 * homeBean, which the adapter also holds. Playback and progress views belong to the host activity
 * (ac). Download callbacks report to it through handler message codes. Pay subscriptions and
 * pending handler messages are dropped in onDestroyView.
 */
package com.ralvero.bluedio.commanai.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.adapter.EndlessRecyclerViewScrollListener
import com.ralvero.bluedio.commanai.adapter.LoadMoreRecyclerViewAdapter
import com.ralvero.bluedio.commanai.adapter.MyDivider
import com.ralvero.bluedio.commanai.alexa.AlexaAudioPlayer
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.base.BaseRecyclerViewAdapter
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.bean.BaseBean
import com.ralvero.bluedio.commanai.bean.BaseOj
import com.ralvero.bluedio.commanai.bean.CommentBean
import com.ralvero.bluedio.commanai.bean.HomeBean
import com.ralvero.bluedio.commanai.bean.PayBean
import com.ralvero.bluedio.commanai.bean.VipState
import com.ralvero.bluedio.commanai.databinding.FragmentMusicPlayBinding
import com.ralvero.bluedio.commanai.dialog.MuPayDialog
import com.ralvero.bluedio.commanai.dialog.MusicCommentRyDg
import com.ralvero.bluedio.commanai.dialog.VipAnnuPayDialog
import com.ralvero.bluedio.commanai.internet.NetClient
import com.ralvero.bluedio.commanai.ui.GoodView
import com.ralvero.bluedio.commanai.ui.GyroscopeObserver
import com.ralvero.bluedio.commanai.util.CommUtil
import com.ralvero.bluedio.commanai.util.CommonUtil
import com.ralvero.bluedio.commanai.util.DownloadUtil
import com.ralvero.bluedio.commanai.util.FileUtil
import com.ralvero.bluedio.commanai.util.LogUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import com.ralvero.bluedio.commanai.util.SnackbarUtils
import com.ralvero.bluedio.commanai.util.ToastUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File

/**
 * The fragment is its own retry listener, item click listener, adapter callback and view click
 * listener, so the adapter and the views call back into the methods below.
 */
class MusicPlayFragment: MyBaseFrg(), LoadMoreRecyclerViewAdapter.RetryLoadMoreListener
    , BaseRecyclerViewAdapter.ItemClickListener, MusicPlayAdp.MPCb, View.OnClickListener {
    // Bundle key under which newInstance stores the HomeBean and onCreate reads it back.
    private val HOMEBEAN = "homeBean"
    lateinit var musicPlayAdp: MusicPlayAdp
    var gyroscopeObserver: GyroscopeObserver? = null
    var homeBean: HomeBean? = null
    var goodView : GoodView? = null
    // Time in milliseconds of the last click that fastClick accepted; rejected clicks leave it
    // unchanged.
    var lastClic: Long = 0
    var tvLike : TextView? = null
    var vipState : VipState? = null
    // Number of comment pages that have been answered successfully; it is sent as the page
    // parameter, so the first request asks for page 0, and page == 1 after a response marks the
    // first page.
    var page = 0
    // Comment total reported by the most recent comment response.
    var total = 0
    // True while a track download, and any cover download chained after it, is running; the
    // success and failure callbacks clear it.
    var isDown = false
    // A Boolean property named isDown already has a JVM getter called isDown(), so JvmName renames
    // this function to isDownloading() to avoid the clash.
    @JvmName("isDownloading") fun isDown() = isDown
    var vipPayDialog: VipAnnuPayDialog? = null

    // Payment method chosen in a pay dialog; getPayUdRsl treats 1 as paying from balance and any
    // other value as opening the balance page, and it stays -1 until a dialog reports a choice.
    var payType = -1

    // Holds only the order and balance-payment subscriptions, so onDestroyView can dispose them
    // before their callbacks reach binding.
    private val payDisposables = CompositeDisposable()

    companion object {
        // Stores the track in the arguments bundle so it survives fragment recreation and onCreate
        // can read it back.
        fun newInstance(homeBean: HomeBean): MusicPlayFragment {
            return MusicPlayFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(HOMEBEAN, homeBean)
                }
            }
        }
    }

    private var _binding: FragmentMusicPlayBinding? = null
    // Non-null access to the view binding; valid only between onCreateView and onDestroyView, and
    // it throws outside that window.
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            homeBean = it.getParcelable(HOMEBEAN)
        }
        // The cover is replaced by a local path only when a file named musicname_id_pc_author
        // exists in downLoadPathImg.
        if (homeBean != null) {
            //已下载封面时改用本地封面
            if (File("${Constances.downLoadPathImg}/${homeBean!!.musicname}_${homeBean?.id}_pc_${homeBean?.author}").exists()) {
                // Uses the same name pattern that downloadImg saves under, so after a cover
                // download the cover field holds a local file path instead of a URL.
                homeBean?.cover = "${Constances.downLoadPathImg}/${homeBean!!.musicname}_${homeBean?.id}_pc_${homeBean?.author}"
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        _binding = FragmentMusicPlayBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Removes pending download messages of all three codes so the handler does not update the
        // activity's progress views for a page that is gone, then disposes pay subscriptions whose
        // callbacks use binding.
        handler.removeMessages(0)
        handler.removeMessages(1)
        handler.removeMessages(2)
        payDisposables.clear()
        super.onDestroyView()
        // The binding is cleared after super so any access to binding after this point fails right
        // away.
        _binding = null
    }

    // Dereferences binding and mContext with !!, so it must run after onCreateView while a context
    // is attached.
    override fun init() {
        SnackbarUtils.ShortInfo(binding.root, getString(R.string.push_bluedio))
        // Needed for onCreateOptionsMenu to be called and put the share item in the toolbar.
        setHasOptionsMenu(true)
        // The fragment passes itself for every constructor parameter, covering each role through
        // the interfaces it implements.
        musicPlayAdp = MusicPlayAdp(this
            , this
            , this)
        binding.rcyMusicCommeLs.layoutManager = LinearLayoutManager(mContext!!, LinearLayoutManager.VERTICAL, false)
        binding.rcyMusicCommeLs.addItemDecoration(MyDivider(mContext!!,LinearLayoutManager.VERTICAL))
        musicPlayAdp.setHomeBean(homeBean)
        binding.rcyMusicCommeLs.adapter = musicPlayAdp
        //陀螺仪数据变化观察者
        gyroscopeObserver = GyroscopeObserver()
        //设置内部照片移动的最大偏移角度
        gyroscopeObserver?.setMaxRotateRadian(Math.PI / 9)
        // The adapter's image effect depends on this observer, which is registered in onResume and
        // unregistered in onStop.
        musicPlayAdp.setGyroscopeObserver(gyroscopeObserver)
        if(mContext !=null) {
            goodView = GoodView(mContext!!)
        }
        binding.tvMuReply.setOnClickListener(this)
        binding.lnMuPlay.setOnClickListener(this)
        // onLoadMore asks for the next page unless isNone shows the comments are exhausted or a
        // request is already in flight.
        binding.rcyMusicCommeLs.addOnScrollListener(object : EndlessRecyclerViewScrollListener(binding.rcyMusicCommeLs.layoutManager!!) {
            override fun onLoadMore() {
                if (musicPlayAdp.isNone) {
                    return
                }

                // req sets isLoading before the request; handleResponse clears it whenever any
                // response arrives.
                if (!musicPlayAdp.isLoading) {
                    req()
                }
            }

            // Image loads through Glide are paused while the list is being dragged or is settling,
            // and resumed once it is idle.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE ->
                        Glide.with(mContext!!).resumeRequests() //恢复标签为context请求
                    RecyclerView.SCROLL_STATE_DRAGGING ->                         //暂停标签为context请求
                        Glide.with(mContext!!).pauseRequests()
                    //滑动时
                    RecyclerView.SCROLL_STATE_SETTLING ->  Glide.with(mContext!!).pauseRequests()
                }
            }
        })
    }

    // VIP state is requested here, but playMusic runs right away, so the gate uses whatever
    // vipState is already stored; the answer only takes effect on a later playMusic call.
    override fun onStart() {
        super.onStart()
        reqBurn()
        playMusic()
        // Sets the host toolbar title to 16sp one second later through the handler's queue.
        handler.postDelayed(Runnable {
            ac?.GetToolbarTitle()?.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f)
        }, 1000)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtil.e(TAG!!, "==============onHiddenChanged===========$hidden=")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.e(TAG!!, "=======================hhhh====$isVisibleToUser==")
    }

    // Clears existing items first, so the share item is the only entry in this page's menu.
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.share, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND

        intent.putExtra(Intent.EXTRA_TEXT, Constances.baseUrl + "music/playmusic?img=" + homeBean!!.cover!!.removePrefix("http://video.example/") + "&mc=" + homeBean!!.url!!.removePrefix("http://video.example/"))
        intent.putExtra(Intent.EXTRA_SUBJECT, Constances.baseUrl + "music/playmusic?img=" + homeBean!!.cover!!.removePrefix("http://video.example/") + "&mc=" + homeBean!!.url!!.removePrefix("http://video.example/"))
        intent.type = "image/*"

        // This path follows the name pattern downloadMu saves under and playMusic looks for.
        val str = "${Constances.downLoadPath}/${homeBean!!.musicname}_${homeBean!!.id}_${homeBean!!.author}.mp3"
        val exist = if(File(str).exists()) {
            "${Constances.downLoadPath}/${homeBean!!.musicname}_${homeBean!!.id}_${homeBean!!.author}.mp3"
        } else {
            ""
        }
        val file = File(exist)
        if(exist.isNotBlank()) {
            if (file.exists() && file.isFile) {
                intent.type = "audio/mpeg"

                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
            }
        }
        // Opens a chooser so the user picks the target app; nothing happens if the activity
        // reference is null.
        ac?.startActivity(Intent.createChooser(intent, "share"))
        return true
    }

    // Fetches the next comment page and refreshes purchase and VIP state. On a normal start
    // reqBurn runs both here and in onStart. Registering the gyroscope here pairs with the
    // unregister in onStop.
    override fun onResume() {
        super.onResume()
        req()
        reqMuBy()
        reqBurn()
        if(mContext !=null) {
            gyroscopeObserver?.register(mContext!!)
        }
    }

    // Stops gyroscope updates while the page is not visible.
    override fun onStop() {
        super.onStop()
        gyroscopeObserver?.unregister()
    }

    // Does nothing once isNone is set. Otherwise it sets the loading flag, clears the failed flag
    // and requests the comments for the track id at the current page. On error it clears loading
    // and sets failed, so the adapter can offer the retry that reaches onRetryLoadMore. It needs
    // homeBean and its id to be non-null.
    fun req() {
        if (musicPlayAdp.isNone) {
            return
        }
        musicPlayAdp.isLoading = true
        musicPlayAdp.isFailed = false
        NetClient.apiServicesing?.commentmusicLs(musicid = homeBean!!.id!!, page = page)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ rsl -> handleResponse(rsl) }, { t -> musicPlayAdp.isLoading = false; musicPlayAdp.isFailed = true; handleError(t) })
    }

    // The server is asked only while the track is not yet marked as paid; getPayInfo then stores
    // the answer in ispay.
    private fun reqMuBy() {
        if(homeBean != null)
            {
                if (homeBean!!.ispay == false) {
                    NetClient.apiServicesing?.isMuBy(musicid = homeBean!!.id!!)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ rsl -> getPayInfo(rsl) }, { t -> handleError(t) })
                }
            }
    }

    // A true result means the user has bought this track.
    fun getPayInfo(baseBean: BaseBean<BaseOj>) {
        if(homeBean !=null) {
            homeBean!!.ispay = baseBean.result
        }
    }

    // Fetches the user's VIP state; this subscription is not added to payDisposables.
    fun reqBurn() {
        NetClient.apiServicesing.isVip().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ rsl -> handlerBurn(rsl) }, { t -> handleError(t) })
    }

    // On success it keeps the state and copies the account amount into homeBean.balace, which
    // later pay dialogs show. When a failure has status "logout", it clears the stored login flag,
    // login name, token, image tokens and user id, so later checks treat the user as logged out.
    fun handlerBurn(regRsl: VipState){
        if( regRsl.result ) {
            vipState = regRsl
            if(homeBean != null) {
                homeBean!!.balace = vipState!!.amount
            }
        }else {
            if(regRsl.status == "logout") {
                PreferenceUtil.put(Constances.SP_USR, Constances.ISLOGIN, false)
                PreferenceUtil.put(Constances.SP_USR, Constances.LOGIN_NAME, "")
                PreferenceUtil.put(Constances.SP_USR, Constances.TOKER, "")
                PreferenceUtil.put(Constances.SP_IMG, Constances.IMG_TOKEN, "")
                PreferenceUtil.put(Constances.SP_IMG, Constances.HEAD_TOKEN, "")
                PreferenceUtil.put(Constances.SP_USR, Constances.USR_ID, "")
            }
        }
    }

    // Handles the answer to a balance payment. Success marks the track as paid. Failure shows the
    // server message, in Chinese when the system locale is "cn" and in English otherwise.
    fun getPayBalaInfo(baseBean: BaseBean<BaseOj>) {
        if(baseBean.result) {
            SnackbarUtils.Short(binding.root,getString(R.string.pay_suc))
            if (homeBean != null) {
                homeBean!!.ispay = true
            }
        } else {
            if (CommUtil.getSystemLocale() == "cn") {
                ToastUtil.toastS(baseBean.message)
            } else {
                ToastUtil.toastS(baseBean.message_en)
            }
        }
    }

    // Clears the loading flag for every response. A failed result or a missing item leaves page
    // unchanged, so a retry asks again for the same page. Otherwise page advances, even if the
    // page then turns out empty and sets isNone. For example, a first reply with total 12 and 10
    // comments sets page to 1, writes "12" into criticno along with the favorite, play count and
    // paid flags, and passes the comments with true. A second reply with 2 comments sets page to 2
    // and passes them without the flag.
    fun handleResponse(rsl: BaseBean<CommentBean>) {
        musicPlayAdp.isLoading = false
        if (!rsl.result || rsl.item == null) {
            return
        }

        page++

        total = rsl.item!!.total
        if (total == 0 || rsl.item!!.comments == null || rsl.item!!.comments!!.size <= 0) {
            musicPlayAdp.isNone = true
            return
        }

        if(page == 1) {
            homeBean?.criticno = total.toString()
            homeBean?.hasfavorite = rsl.hasfavorite
            homeBean?.playcount = rsl.playcount
            homeBean?.ispay = rsl.ispay
            musicPlayAdp.setHomeBean(homeBean)
            musicPlayAdp.loadCommentlsBean(rsl.item!!.comments!!,true)
        } else {
            musicPlayAdp.loadCommentlsBean(rsl.item!!.comments!!)
        }
        // The adapter receives the server total after every page.
        musicPlayAdp.setTotal(rsl.item!!.total)
    }

    // Returns true when less than 1000 ms have passed since the last accepted click. For clicks at
    // t, t+600 and t+1200 ms, the second is rejected, and the third is accepted because 1200 is at
    // least 1000.
    fun fastClick(): Boolean {
        val time = System.currentTimeMillis()
        if (time - lastClic >= 1000) {
            lastClic = time
            return false
        }
        return true
    }

    // Saves the cover to downLoadPathImg under musicname_id_pc_author, the name onCreate and
    // downloadMu check for. Progress, success and failure are posted as handler codes 1, 2 and 0,
    // so the UI updates run in the handler's callback.
    override fun downloadImg(homeBean: HomeBean) {
        DownloadUtil.get().download(homeBean.cover!!, Constances.downLoadPathImg,"${homeBean.musicname}_${homeBean.id}_pc_${homeBean.author}", object : DownloadUtil.OnDownloadListener {
            override fun onDownloadSuccess(file: File) {
                isDown = false
                handler.sendEmptyMessage(2)
            }

            override fun onDownloading(progress: Int) {
                // A new Message is built for each update, with the percentage carried in arg1.
                val msg = Message()
                msg.what = 1
                msg.arg1 = progress
                handler.sendMessage(msg)
            }

            override fun onDownloadFailed(e: Exception) {
                handler.sendEmptyMessage(0)
                isDown = false
            }
        })
    }

    // The checks run in this order: login, then the double-click guard, then the purchase state.
    // An unpaid track opens MuPayDialog, whose choice stores payType and creates an order. Then
    // come writable external storage and MainActivity.checkPermissions, where true shows the
    // storage message and stops. Only after all of these does the download begin. The cast needs
    // the host to be MainActivity.
    override fun downloadMu(homeBean: HomeBean) {
        val isLogin = PreferenceUtil.get(Constances.SP_USR, Constances.ISLOGIN, false) as Boolean
        if (!isLogin) {
            ac?.toFrg(Constances.LOGIN, fromW = Constances.MUSICPLAY)
            return
        }
        if (fastClick()) {
            return
        }
        if (!homeBean.ispay) {
            val muPayDialog = MuPayDialog.newInstance(homeBean)
            muPayDialog.payCb = object : MuPayDialog.PayCb {
                override fun startPay(type: Int) {
                    payType = type
                    reqPay(homeBean.id!!)
                    muPayDialog.dismiss()
                }
            }
            showDialog(muPayDialog,"muPayDialog")
            return
        }
        if (!FileUtil.isExternalStorageWritable()) {
            ToastUtil.toastS(getString(R.string.need_external_st))
            return
        }
        if (mContext != null && (mContext as MainActivity).checkPermissions()) {
            ToastUtil.toastS(getString(R.string.need_read_storge))
            return
        }
        isDown = true
        ac?.GetPbPercent()?.visibility = View.VISIBLE
        // Saves the track as musicname_id_author.mp3. If the cover is not yet local, success
        // starts downloadImg, and isDown stays true until that download reports.
        DownloadUtil.get().download(homeBean.url!!, Constances.downLoadPath,"${homeBean.musicname}_${homeBean.id}_${homeBean.author}.mp3", object : DownloadUtil.OnDownloadListener {
            override fun onDownloadSuccess(file: File) {
                LogUtil.e("===========",file.absolutePath)
                //封面未下载时继续下载封面
                if (!File("${Constances.downLoadPathImg}/${homeBean.musicname}_${homeBean.id}_pc_${homeBean.author}").exists()) {
                    downloadImg(homeBean)
                } else {
                    isDown = false
                    handler.sendEmptyMessage(2)
                }
            }

            override fun onDownloading(progress: Int) {
                val msg = Message()
                msg.what = 1
                msg.arg1 = progress
                handler.sendMessage(msg)
            }

            override fun onDownloadFailed(e: Exception) {
                handler.sendEmptyMessage(0)
                isDown = false
            }
        })
    }

    // Creates an order for the track on the "android" channel; getPayUdRsl handles the result.
    fun reqPay(id: String) {
        payDisposables.add(NetClient.apiServicesing.mcPay(musicid = id, channel = "android").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ rsl -> getPayUdRsl(rsl) }, { t -> handleError(t) }))
    }

    fun payByBala(orderNo: String) {
        payDisposables.add(NetClient.apiServicesing.payByBalan(orderno = orderNo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ rsl -> getPayBalaInfo(rsl) }, { t -> handleError(t) }))
    }

    // With a created order, payType 1 pays it from balance using its order number, and any other
    // type opens the balance page with "0". A failed order shows the payfail message.
    fun getPayUdRsl(rsl: PayBean) {
        if(rsl.result) {
            if(payType == 1) {
                payByBala(rsl.orderno)
            } else {
                ac?.toFrg(Constances.BALANCE,"0",Constances.MUSICPLAY)
            }
        } else {
            SnackbarUtils.Short(binding.root,getString(R.string.payfail))
        }
    }

    // Flips the like state and count on screen before the server answers, then hadAddLikeRsp sets
    // the selected state from the result. The text must parse as an integer: "5" becomes "6" with
    // the +1 animation, and a second tap returns it to "5". Both taps send addLike. A user who is
    // not logged in is sent to login.
    override fun isLike(tv: TextView) {
        tvLike = tv
        val isLogin = PreferenceUtil.get(Constances.SP_USR, Constances.ISLOGIN, false) as Boolean
        if (isLogin) {
            if (fastClick()) {
                SnackbarUtils.Short(binding.root,getString(R.string.too_quick))
                return
            }

            tv.isSelected = !tv.isSelected
            if (tv.isSelected) {
                tv.text = (tv.text.toString().toInt() + 1).toString()
                if(null == goodView) {
                    goodView = GoodView(mContext!!)
                }
                goodView?.reset()
                goodView?.setTextInfo("+1", Color.parseColor("#f7a937"),12)
                goodView?.show(tv)
            } else {
                tv.text = (tv.text.toString().toInt() - 1).toString()
            }
            NetClient.apiServicesing?.addLike(musicid = homeBean!!.id!!)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ rsl -> hadAddLikeRsp(rsl) }, { t -> handleError(t) })
        } else {
            ac?.toFrg(Constances.LOGIN, fromW = Constances.MUSICPLAY)
        }
    }

    // Only the selected state follows the server result; the count text set in isLike is left as
    // it is.
    fun hadAddLikeRsp(rsl: BaseBean<BaseOj>) {
        tvLike?.isSelected = rsl.result
    }

    // false stops the host's music and requests audio focus, while true calls playMusic and gives
    // focus up. On Android O and later it builds an AudioFocusRequest with game usage and music
    // content. If that throws, and on older versions, it uses the stream-based calls with
    // AUDIOFOCUS_GAIN_TRANSIENT. It returns at once when the host has no AudioManager.
    fun isMusic(isM: Boolean) {
        if(ac?.audioManager == null){
            return
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            try{
                val playbackAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
                val focusRequest =AudioFocusRequest .Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(playbackAttributes) .setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(audioFocusChangeListener).build()
                if(!isM) {
                    ac?.stopMusic()
                    ac?.audioManager?.requestAudioFocus(focusRequest)
                } else {
                    playMusic()
                    ac?.audioManager?.abandonAudioFocusRequest(focusRequest)
                }
            }catch (e: Exception){
                if(!isM) {
                    ac?.stopMusic()
                    ac?.audioManager?.requestAudioFocus(audioFocusChangeListener,AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) //请求焦点
                }else {
                    playMusic()
                    ac?.audioManager?.abandonAudioFocus(audioFocusChangeListener)
                }
            }
        }else {
            if(!isM) {
                ac?.stopMusic()
                ac?.audioManager?.requestAudioFocus(audioFocusChangeListener,AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) //请求焦点
            } else {
                playMusic()
                ac?.audioManager?.abandonAudioFocus(audioFocusChangeListener)
            }
        }
    }

    val gson = Gson()
    // Logs every focus change. Only a full AUDIOFOCUS_LOSS acts: it broadcasts the music-service
    // command intent with "pause" through mContext, when mContext is present.
    val audioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        LogUtil.e(TAG!!,"=========focusChange8888888888888888==="+focusChange)

        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                LogUtil.e(TAG!!,"=========AUDIOFOCUS_GAIN==="+focusChange)
            }
            AudioManager. AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                LogUtil.e(TAG!!,"=========AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK==="+focusChange)
            }
            AudioManager. AUDIOFOCUS_LOSS_TRANSIENT -> {
                LogUtil.e(TAG!!,"=========AUDIOFOCUS_LOSS_TRANSIENT==="+focusChange)
            }
            AudioManager. AUDIOFOCUS_LOSS -> {
                val intent = Intent("com.android.music.musicservicecommand")
                intent.putExtra("command", "pause")
                if(mContext !=null) {
                    mContext!!.sendBroadcast(intent)
                }
                LogUtil.e(TAG!!,"=========AUDIOFOCUS_LOSS==="+focusChange)
            }
            else -> {
                LogUtil.e(TAG!!,"=========focusChange==="+focusChange)
            }
        }
    }

    // The track plays only when homeBean exists and either the user has music VIP, the track is
    // playable, or the logged-in user is its author. Otherwise the adapter is marked as not
    // playing and the VIP dialog is requested. The adapter's play state follows the Boolean the
    // host returns.
    fun playMusic() {
        //非会员、不可播放且不是作者本人时弹出付费框
        if(!((homeBean != null && (vipState?.musicVip == true || homeBean!!.canplay))
            || (homeBean != null && homeBean!!.author == usrLogin))) {
            musicPlayAdp.setPlay(false)
            showVipPayDg()
            return
        }
        // A downloaded local mp3 is preferred over streaming from the URL.
        val musPath = if(File("${Constances.downLoadPath}/${homeBean!!.musicname}_${homeBean!!.id}_${homeBean!!.author}.mp3").exists()) {
            "${Constances.downLoadPath}/${homeBean!!.musicname}_${homeBean!!.id}_${homeBean!!.author}.mp3"
        } else {
            homeBean!!.url!!
        }
        val isP = ac?.playMusic(musPath, musicname = homeBean?.musicname)
        musicPlayAdp.setPlay(isP!!)
    }

    // Shows nothing until reqBurn has stored a vipState. The dialog instance is reused, and its
    // callback and balance are set again on each call. Type 0 opens the balance page with the
    // current amount. Any other type stores payType and creates an order for the track.
    fun showVipPayDg() {
        if(vipState == null) {
            return
        }
        if (vipPayDialog == null) {
            vipPayDialog = VipAnnuPayDialog.newInstance()
        }
        vipPayDialog?.payCb = object : VipAnnuPayDialog.PayCb {
            override fun startPay(type: Int) {
                if(type == 0) {
                    ac?.toFrg(Constances.BALANCE, vipState!!.amount.toString(), Constances.ONE)
                } else {
                    payType = type
                    reqPay(homeBean!!.id!!)
                }
                vipPayDialog?.dismiss()
            }
        }
        vipPayDialog?.bal = vipState!!.amount
        showDialog(vipPayDialog!!,"VipAnnuPayDialog")
    }

    // Takes audio focus and stops the host's music, pauses the Alexa player if it is playing, then
    // goes through the playMusic gate.
    override fun play() {
        isMusic(false)
        val alexaAudioPlayer = AlexaAudioPlayer.getInstance()
        if(alexaAudioPlayer.isPlaying) {
            alexaAudioPlayer.pause()
        }
        playMusic()
    }

    // Stops the host's playback only; audio focus is not given up here.
    override fun stop() {
        ac?.stopMusic()
    }

    //0:下载失败 1:下载进度 2:下载成功
    val handler = Handler(Handler.Callback {
        // Code 1 shows both progress views and writes the percentage as text. Codes 0 and 2 show a
        // toast and hide both views. Returning false leaves the message open to the Handler's own
        // handleMessage.
        when (it.what) {
            0 -> {
                ToastUtil.toastS(MyApp.instance.getString(R.string.down_fail))
                ac?.GetPbPercent()?.visibility = View.GONE
                ac?.GetPbTv()?.visibility = View.GONE
            }
            1 -> {
                ac?.GetPbPercent()?.visibility = View.VISIBLE
                ac?.GetPbTv()?.visibility = View.VISIBLE
                ac?.GetPbTv()?.text = it.arg1.toString()
            }
            2 -> {
                ToastUtil.toastS(MyApp.instance.getString(R.string.down_suc))
                ac?.GetPbPercent()?.visibility = View.GONE
                ac?.GetPbTv()?.visibility = View.GONE
            }
        }
        false
    })

    override fun loadMore() {

    }

    // Requests the same page again, because page only advances when a response is handled.
    override fun onRetryLoadMore() {
        req()
    }

    // Tapping a comment opens the reply dialog with that comment's id as parentid. A successful
    // child reply is inserted into the adapter at the tapped position, and other item types are
    // ignored.
    override fun onItemClick(t: Any, pos: Int) {
        if(mContext == null) {
            return
        }
        when (t) {
            is CommentBean.CommentItm -> {
                val dg = MusicCommentRyDg.newInstance()
                dg.musicId = t.musicid!!
                dg.parentid = t.id
                dg.setLsn(object : MusicCommentRyDg.IRySucc {
                    override fun isSucc(rsl: Boolean, commentBean: CommentBean.CommentItm) {}

                    override fun isSuccChild(rsl: Boolean, commentBean: CommentBean.CommentReply) {
                        musicPlayAdp.addCommentItmBean(commentBean,pos)
                    }

                    override fun toLogin() {
                        ac?.toFrg(Constances.LOGIN, fromW = Constances.MUSICPLAY)
                    }

                    override fun cancle() {
                        CommonUtil.hideKeyboard(ac)
                    }
                })
                showDialog(dg,"MusicCommentRyDgItem")
            }
        }
    }

    // Tapping the play area hides the keyboard. The reply button opens a top-level comment dialog
    // with parentid 0.
    override fun onClick(v: View?) {
        when(v!!.id) {
            R.id.ln_mu_play ->  {
                if (mContext != null) {
                    CommonUtil.hideKeyboard(mContext as Activity)
                }
            }
            R.id.tv_mu_reply ->  {
                val dg = MusicCommentRyDg.newInstance()
                dg.musicId = homeBean?.id!!
                dg.parentid = 0
                dg.setLsn(object : MusicCommentRyDg.IRySucc {
                    override fun isSucc(rsl: Boolean, commentBean: CommentBean.CommentItm) {
                        musicPlayAdp.addCommentlsBean(commentBean)
                        // The new comment is appended, then the list scrolls to its last item,
                        // index size - 1.
                        binding.rcyMusicCommeLs.scrollToPosition(musicPlayAdp.mDataList.size -1)
                    }

                    override fun isSuccChild(rsl: Boolean, commentBean: CommentBean.CommentReply) {}

                    override fun toLogin() {
                        ac?.toFrg(Constances.LOGIN, fromW = Constances.MUSICPLAY)
                    }

                    override fun cancle() {
                        // The page may be gone (sent to login) when the dialog closes.
                        CommonUtil.hideKeyboard(mContext as Activity?)
                    }
                })
                showDialog(dg,"MusicCommentRyDg")
            }
        }
    }
}
