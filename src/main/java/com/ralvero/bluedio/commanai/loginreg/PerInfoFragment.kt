/*
 * Personal-info screen that shows the user's name, balance and avatar, and turns taps into
 * navigation calls on ac. Most entries first read the ISLOGIN flag from preferences and open the
 * login screen when it is false. Each time the fragment becomes visible, reqBurn fetches the VIP
 * state, whose amount fills the balance text and whose burningVip flag goes into isPayBurn. init
 * wires every click to onClick and calls loadHead, which shows a local avatar file or downloads,
 * copies and records one. The binding is valid only between onCreateView and onDestroyView, and
 * the subscription is disposed with the view.
 */
package com.ralvero.bluedio.commanai.loginreg

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.bean.VipState
import com.ralvero.bluedio.commanai.databinding.FragmentPerInfoBinding
import com.ralvero.bluedio.commanai.dialog.MyTPSeleDialog
import com.ralvero.bluedio.commanai.internet.NetClient
import com.ralvero.bluedio.commanai.ui.CircleIV
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import com.ralvero.bluedio.commanai.util.ToastUtil
import java.io.File
import java.util.Random

class PerInfoFragment : MyBaseFrg(),  View.OnClickListener {
    private var _binding: FragmentPerInfoBinding? = null
    /**
     * Throws once onDestroyView has nulled _binding, so late callbacks such as handlerBurn check
     * _binding first.
     */
    private val binding get() = _binding!!
    /**
     * Set in init; the avatar download callback loads into this view when it is non-null.
     */
    var iv_per_head_: CircleIV?=null
    /**
     * Copied from the VIP reply's burningVip and false until one arrives; when true, the burn
     * entry skips the balance check and loadHead skips another request.
     */
    var isPayBurn=false
    var vipState: VipState?=null
    /**
     * Kept so that a new request cancels the previous one and onDestroyView can cancel the pending
     * one.
     */
    private var burnDisposable: io.reactivex.disposables.Disposable?=null
    val requestOption = RequestOptions()
        .placeholder(R.drawable.head_def)

    companion object {
        @JvmStatic
        fun newInstance( ) = PerInfoFragment().apply {

        }
    }

    override fun onClick(v: View?) {
        // Login-gated branches use Constances.ONE as the extra argument to the login screen;
        // settings and smart open without a check.
        when (v!!.id) {
            R.id.iv_per_head -> {
               var isLogin = PreferenceUtil.get(Constances.SP_USR, Constances.ISLOGIN, false) as Boolean
                if (!isLogin) {
                    ac?.toFrg(Constances.LOGIN, Constances.ONE)
                }
                else {
                    // Type 0 picks a picture through ac.selectPic and any other value takes one
                    // through ac.takePic; the dialog is dismissed after either.
                    val dialog =  MyTPSeleDialog.newInstance()
                    dialog.vdSelDia = object :
                        MyTPSeleDialog.TPSelDia {
                        override fun selTp(type: Int) {
                            if (type == 0) {
                                ac?.selectPic()
                            } else {
                                ac?.takePic()
                            }
                            dialog.dismiss()
                        }


                    }
                        showDialog(dialog, "MyTPSeleDialog")

                }
            }
            R.id.tv_setting -> ac?.toFrg(Constances.SETTING)
            R.id.tv_smart_per->
                ac?.toFrg(Constances.SMARTF)
            R.id.tv_servic -> {
                val isLogin = PreferenceUtil.get(Constances.SP_USR, Constances.ISLOGIN, false) as Boolean
                if (!isLogin) {
                    ac?.toFrg(Constances.LOGIN, Constances.ONE)
                    return
                }


                ac?.toFrg(Constances.SERVICECHAT)
            }
            R.id.tv_per_balan -> {
                val isLogin = PreferenceUtil.get(Constances.SP_USR, Constances.ISLOGIN, false) as Boolean
                if (!isLogin) {
                    ac?.toFrg(Constances.LOGIN, Constances.ONE)
                    return
                }
                // The balance text shown on screen is passed on as the argument.
                ac?.toFrg(Constances.BALANCE, binding.tvPerBalan.text.toString())
            }
            R.id.tv_burn_per -> {
                val isLogin = PreferenceUtil.get(Constances.SP_USR, Constances.ISLOGIN, false) as Boolean
                if (!isLogin) {
                    ac?.toFrg(Constances.LOGIN, Constances.ONE)
                    return
                }

                // Parses the balance text: "0.5" with isPayBurn false toasts and opens the balance
                // screen, while "3.0", or any balance once isPayBurn is true, opens the burn-in
                // screen with the flag.
                if (binding.tvPerBalan.text.toString().toDouble()<1&&!isPayBurn) {
                    var blanS=getString(R.string.balance_lack)
                    ToastUtil.toastS(blanS)
                    ac?.toFrg(Constances.BALANCE, binding.tvPerBalan.text.toString())
                    return
                }
                ac?.toFrg(Constances.BURNIN, isPayBurn)
            }

            R.id.tv_usr_name -> {
                val isLogin = PreferenceUtil.get(Constances.SP_USR, Constances.ISLOGIN, false) as Boolean
                if (!isLogin) {
                    ac?.toFrg(Constances.LOGIN, Constances.ONE)
                    return
                }
                // Falls back to the tourist string when no name is stored; an empty stored name
                // leaves the text as it is.
                val  usrName=PreferenceUtil.get(Constances.SP_USR, Constances.LOGIN_NAME, MyApp.instance.applicationContext.getString(R.string.tourist)) as String
                if (!TextUtils.isEmpty(usrName)) binding.tvUsrName.setText(usrName)

            }

        }
    }
    /**
     * Requests on the io scheduler and delivers on the main thread; disposing the old subscription
     * first means only the latest reply reaches handlerBurn, and errors go to handleError.
     */
    fun reqBurn(){
    var observable = NetClient.apiServicesing.isVip()
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    burnDisposable?.dispose()
    burnDisposable=observable.subscribe(
        {  rsl-> handlerBurn(rsl) },
        { mThrowable -> handleError(mThrowable) })
    }
    fun handlerBurn(rsl: VipState){
       isPayBurn=rsl.burningVip
        vipState=rsl
        // The reply can arrive after the view is gone, when touching binding would throw.
        if(_binding!=null)
        binding.tvPerBalan.setText(rsl.amount.toString())
    }
    /**
     * Re-fetches the VIP state on every switch to visible, for example each time a tab is
     * selected.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            reqBurn()
        }
    }
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        _binding = FragmentPerInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing before _binding is cleared stops a pending reply from writing into a destroyed
        // view.
        burnDisposable?.dispose()
        burnDisposable=null
        _binding = null // 记住在 onDestroyView 回收绑定，以避免内存泄漏。
    }
    override fun init() {
        setHasOptionsMenu(true) //注意，必须添加这一行代码，用于标记当前Fragment需要处理OptionsMenu
        val  usrName=PreferenceUtil.get(Constances.SP_USR, Constances.LOGIN_NAME, MyApp.instance.applicationContext.getString(R.string.tourist)) as String
        if (!TextUtils.isEmpty(usrName)) binding.tvUsrName.setText(usrName)
        // Keeps the avatar view for the download callback.
        iv_per_head_=binding.ivPerHead
        binding.tvServic.setOnClickListener(this)
        binding.ivPerHead.setOnClickListener(this)
        binding.tvSmartPer.setOnClickListener(this)
        binding.tvBurnPer.setOnClickListener(this)
        binding.tvPerBalan.setOnClickListener(this)
        binding.tvUsrName.setOnClickListener(this)
        binding.tvSetting.setOnClickListener(this)
       loadHead()
    }
    /**
     * Logged-out users get the default avatar and tourist name; otherwise it shows the stored
     * name, stops with a toast when checkPermissions returns true, then resolves an avatar path
     * and either loads that file or downloads one.
     */
    fun loadHead(){
        val isLogin = PreferenceUtil.get(Constances.SP_USR, Constances.ISLOGIN, false) as Boolean
        if (!isLogin) {
            if (binding.ivPerHead!=null) binding.ivPerHead.setImageResource(R.drawable.head_def)
            if (binding.tvUsrName!=null)  binding.tvUsrName.text=MyApp.instance.getString(R.string.tourist)
            return
        }

        if (mContext==null) return

        val  usrName=PreferenceUtil.get(Constances.SP_USR, Constances.LOGIN_NAME, MyApp.instance.applicationContext.getString(R.string.tourist)) as String
        if (!TextUtils.isEmpty(usrName)) {
            if (binding.tvUsrName!=null)  binding.tvUsrName.text=usrName
        }
if (mContext!=null)
        if ((mContext as MainActivity).checkPermissions()) {
            val readNeed=getString(R.string.need_read_storge)
            ToastUtil.toastS(readNeed)
            return
        }

        // Only requests VIP state until a reply has set isPayBurn to true.
        if(!isPayBurn)reqBurn()
        var  headPath=PreferenceUtil.get(Constances.SP_USR, Constances.USRHEAD, "") as String
        val usrId=PreferenceUtil.get(Constances.SP_USR, Constances.USR_ID, "") as String
        // A stored path not ending in png, ignoring case, is rebuilt; e.g. "" with usrId "42"
        // becomes downLoadPath + "/head_42.png".
        if (!headPath.endsWith("png",true))
            headPath=Constances.downLoadPath+ "/head_"+usrId+".png"
        val destFile = File(headPath)
        // A missing file clears the stored path, so the code below takes the download branch.
        if (!destFile.exists()) {
            PreferenceUtil.put(Constances.SP_USR, Constances.USRHEAD, "")
            headPath=""
        }

        // Loads start only while the fragment is STARTED or RESUMED.
        if (this.lifecycle.currentState != Lifecycle.State.STARTED && this.lifecycle.currentState != Lifecycle.State.RESUMED) {
            return
        }

        // Skipping disk and memory caches makes a file replaced at the same path show its new
        // content.
        if(headPath!=""&&mContext!=null){
            Glide.with(mContext!!).load(headPath).apply(requestOption.diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)).into(binding.ivPerHead)
        }else{
            // No local head image: download it, cache a copy and show it
            Glide.with(mContext!!).asFile().load(
                Constances.qiniuUrl + "head_"+usrId+".png?k=" + Random().nextInt()).apply(requestOption.diskCacheStrategy(
                DiskCacheStrategy.NONE)
                .skipMemoryCache(true)).into(object :CustomTarget<File>(){
                // Runs when the download completes; a missing file falls back to the default
                // avatar.
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    if (!resource.exists()) {
                        binding.ivPerHead.setImageResource(R.drawable.head_def)
                        return
                    }
                    // Copies into downLoadPathChatImg, overwriting any earlier copy, and records
                    // the downLoadPathImg path as USRHEAD so the next loadHead takes the local
                    // branch.
                    resource.copyTo(File(Constances.downLoadPathChatImg,"head_"+usrId+".png"),true)
                    PreferenceUtil.put(Constances.SP_USR, Constances.USRHEAD, Constances.downLoadPathImg+ "/head_"+usrId+".png")
                    // Checked again because the download finishes later, and the fragment may have
                    // stopped meanwhile.
                    if (this@PerInfoFragment.lifecycle.currentState != Lifecycle.State.STARTED && this@PerInfoFragment.lifecycle.currentState != Lifecycle.State.RESUMED) {
                        return
                    }

                    // Loads with the application context into the saved view when it is set,
                    // otherwise into the binding's view.
                    if(iv_per_head_!=null){
                       Glide.with(MyApp.instance.applicationContext).load(Constances.downLoadPathImg+ "/head_"+usrId+".png")
                            .apply(requestOption).into(iv_per_head_!!);
                    }else{
                        Glide.with(mContext!!).load(Constances.downLoadPathImg+ "/head_"+usrId+".png")
                            .apply(requestOption).into(binding.ivPerHead)
                    }

                    // The downloaded file is removed once it has been copied.
                    resource.delete()
                }
                // No resource is kept from onResourceReady, so nothing needs releasing here.
                override fun onLoadCleared(placeholder: Drawable?) {

                }

            })
        }

    }


    /**
     * Removes v_post first so it is not added twice; logged-out users get the post_topic item
     * retitled as login, whose tap opens the login screen when mContext is a MainActivity and
     * returns true to consume the click.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater)  {
        menu.removeItem(R.id.v_post)
        val isLogin = PreferenceUtil.get(Constances.SP_USR, Constances.ISLOGIN, false) as Boolean
        if (!isLogin) {
            inflater.inflate(R.menu.post_topic, menu)
            val loginItem = menu.findItem(R.id.v_post)
            loginItem?.setTitle(getString(R.string.login))
            loginItem?.setOnMenuItemClickListener {
                if (mContext is MainActivity) {
                    ac?.toFrg(Constances.LOGIN, Constances.ONE)

                }
                true
            }
        }
    }

}
