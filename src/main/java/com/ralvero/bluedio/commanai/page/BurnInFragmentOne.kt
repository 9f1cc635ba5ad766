/*
 * Drives a headphone burn-in screen hosted by MainActivity: a play button starts or stops burn
 * playback, one dialog picks the sound source, another sets the burn time, and a third explains
 * the feature. Most of the state lives on the host activity: the active type in burnTye (1 pink
 * noise, 0 white noise, 2 third-party music, going by the labels the code sets), its media
 * players, and its per-type counters. This fragment keeps its own copies of those counters, read
 * from PreferenceUtil. Play is gated by isPayBurn. When it is false, the pay dialog runs reqPay,
 * then getPayUdRsl, then payByBala, then getPayBalaInfo, and that last step sets the flag.
 */
package com.ralvero.bluedio.commanai.page

import android.bluetooth.BluetoothManager
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.bean.BaseBean
import com.ralvero.bluedio.commanai.bean.BaseOj
import com.ralvero.bluedio.commanai.bean.PayBean
import com.ralvero.bluedio.commanai.databinding.FragmentBurnInFragmentOneBinding
import com.ralvero.bluedio.commanai.dialog.BurnPayDialog
import com.ralvero.bluedio.commanai.dialog.BurnSelMuDg
import com.ralvero.bluedio.commanai.dialog.BurnTimeSetDg
import com.ralvero.bluedio.commanai.dialog.ExplainBurnDialogFragment
import com.ralvero.bluedio.commanai.internet.NetClient
import com.ralvero.bluedio.commanai.util.CommUtil
import com.ralvero.bluedio.commanai.util.CommonUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import com.ralvero.bluedio.commanai.util.SnackbarUtils
import com.ralvero.bluedio.commanai.util.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Every action goes through onClick, and the fragment assumes its context is a MainActivity. If
 * the context is anything else, the safe casts return null and those host calls are silently
 * skipped.
 */
class BurnInFragmentOne : MyBaseFrg(), View.OnClickListener {
    private var _binding: FragmentBurnInFragmentOneBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws
     * through the !!.
     */
    private val binding get() = _binding!!

    /**
     * Key of the arguments Bundle. newInstance writes the paid flag under it and onCreate reads it
     * back.
     */
    private var isPay :String = "isPay"
    /**
     * Stays false unless the arguments say otherwise or a balance payment succeeds. showDial
     * checks it before every play or stop.
     */
    var isPayBurn :Boolean= false

    /**
     * Frame animation shown on the play button while burn playback runs. It is stopped and dropped
     * before a new one is taken, so two are never left running.
     */
    var animationDrawable: AnimationDrawable? = null
    /**
     * Per-type counters cached from preferences and formatted by CommonUtil.secToTime for the time
     * label. They are re-read whenever a dialog reports a change.
     */
    private var redTime:Long=0L
    private var whiteTime:Long=0L
    private var situTime:Long=0L

    /**
     * With no arguments the paid flag keeps its default of false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isPayBurn = it.getBoolean(isPay)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentBurnInFragmentOneBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold the destroyed view hierarchy.
        _binding = null
    }

    override fun onClick(v: View?) {
        v?.let {
            when(it.id){
                R.id.iv_burn_play->{
                    // Unpaid taps only open the pay dialog, so neither the start branch nor the
                    // stop branch runs.
                    if (!showDial()) return
                    // The button's selected state doubles as the running flag, so the same view
                    // toggles between start and stop.
                    if(binding.ivBurnPlay.isSelected){
                        binding.ivBurnPlay.setImageResource(R.drawable.ic_burn_stop)
                        (mContext as MainActivity?)?.stopBurn()
                        binding.ivBurnPlay.isSelected=false

                    }else{
                        //判断是否是第三方音乐提取
                        if((mContext as MainActivity?)?.burnTye==2&&(mContext as MainActivity?)?.homeBean==null){
                            SnackbarUtils.Short(binding.root,getString(R.string.select_music))
                            (mContext as MainActivity?)?.toFrg(Constances.main, null,Constances.BURNIN)
                            return
                        }

                        // 检查设备是否支持蓝牙
                        val bluetoothManager = mContext?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
                        if (bluetoothManager == null) {
                           SnackbarUtils.Short(binding.root,getString(R.string.no_device))
                        }

                        // The animated resource goes in first, so the drawable read below is the
                        // fresh animation and not the stop icon.
                        binding.ivBurnPlay.setImageResource(R.drawable.brun_ani)
                        if(animationDrawable!=null){
                            animationDrawable?.stop()
                            animationDrawable=null
                        }
                        animationDrawable = binding.ivBurnPlay.drawable as AnimationDrawable?
                        if(animationDrawable!=null){
                            if (!animationDrawable!!.isRunning){
                                animationDrawable?.start()

                            }
                        }

                        // The button is marked as running before the host starts, so a later tap
                        // takes the stop branch.
                        binding.ivBurnPlay.isSelected=true
                        (mContext as MainActivity?)?.startBurn()
                    }

                }

                R.id.tv_burn_music->{
                    var dg= BurnSelMuDg.newInstance()
                    dg.selMuType=object :BurnSelMuDg.SelMuType{
                        override fun selType(type: Int) {
                            // Re-reading here makes the label show the latest saved counter for
                            // the new type rather than the value cached at init.
                            redTime= PreferenceUtil.get (Constances.SP_RED, "redtime", 0L) as Long
                            whiteTime= PreferenceUtil.get (Constances.SP_WHITE, "whitetime", 0L) as Long
                            situTime= PreferenceUtil.get (Constances.SP_SITU, "situtime", 0L) as Long
                            // These are snapshots taken before the switch. Only the third-party
                            // check re-reads burnTye from the activity.
                            var burnType= (mContext as MainActivity?)?.burnTye
                            var redPlay=(mContext as MainActivity?)?.redMp?.isPlaying
                            var whitePlay=(mContext as MainActivity?)?.whiteMp?.isPlaying
                            var thirdPlay=(mContext as MainActivity?)?.mMediaPlayer?.isPlaying
                            // Picking the type already active returns early. Otherwise any running
                            // playback is stopped by a synthetic tap on the play button. Example:
                            // white noise is playing (type 0) and the user picks 1. whitePlay is
                            // true, so the tap stops playback, and then the label, burnTye and
                            // time switch to pink noise and redTime.
                            when(type){
                                //粉
                                1->{
                                    if(burnType==1){
                                        return
                                    }
                                    if (redPlay==true||whitePlay==true){
                                        binding.ivBurnPlay.performClick()
                                    }else if(thirdPlay==true&&(mContext as MainActivity?)?.burnTye==2){
                                        binding.ivBurnPlay.performClick()

                                    }
                                    binding.tvBurnMuName.setText(getString(R.string.bluedio_pink_noise))
                                    (mContext as MainActivity?)?.burnTye=1
                                    binding.tvBurnTime.setText(CommonUtil.secToTime(redTime))

                                }
                                //白
                                0->{
                                    if(burnType==0){
                                        return
                                    }
                                    if (redPlay==true||whitePlay==true){
                                        binding.ivBurnPlay.performClick()
                                    }else if(thirdPlay==true&&(mContext as MainActivity?)?.burnTye==2){
                                        binding.ivBurnPlay.performClick()

                                    }
                                    binding.tvBurnMuName.setText(getString(R.string.bluedio_white_noise))
                                    (mContext as MainActivity?)?.burnTye=0
                                    binding.tvBurnTime.setText(CommonUtil.secToTime(whiteTime))
                                }

                                //第三方
                                2->{
                                    if(burnType==2){
                                        return
                                    }
                                    if (redPlay==true||whitePlay==true){
                                        binding.ivBurnPlay.performClick()
                                    }else if(thirdPlay==true&& (mContext as MainActivity?)?.burnTye==2){
                                        binding.ivBurnPlay.performClick()

                                    }
                                    if((mContext as MainActivity?)?.homeBean==null){
                                        SnackbarUtils.Short(binding.root,getString(R.string.select_music))
                                        (mContext as MainActivity?)?.toFrg(Constances.main, null,Constances.BURNIN)
                                    }
                                    (mContext as MainActivity?)?.burnTye=2
                                    binding.tvBurnTime.setText(CommonUtil.secToTime(situTime))
                                    binding.tvBurnMuName.setText(getString(R.string.burn_third_mu))
                                }

                                //停止
                                3->{
                                    if (redPlay==true||whitePlay==true){
                                       binding.ivBurnPlay.performClick()
                                    }else if(thirdPlay==true&&(mContext as MainActivity?)?.burnTye==2){
                                        binding.ivBurnPlay.performClick()

                                    }
                                    (mContext as MainActivity?)?.toFrg(Constances.main, null,Constances.BURNIN)
                                    (mContext as MainActivity?)?.burnTye=2
                                    binding.tvBurnTime.setText(CommonUtil.secToTime(situTime))
                                    binding.tvBurnMuName.setText(getString(R.string.burn_third_mu))
                                }
                            }

                        }
                    }
                    showDialog(dg,"BurnSelMuDg")

                }

                R.id.tv_hour_set->{

                    // Requires a MainActivity host with a non-null burnTye, otherwise the !!
                    // throws.
                    var dg= BurnTimeSetDg.newInstance((mContext as MainActivity?)?.burnTye!!)
                    dg.setTime=object :BurnTimeSetDg.SetTime{
                        // Stores the chosen time on the host, then refreshes the label from the
                        // saved counter of the active type. The else branch covers type 2 and any
                        // other value.
                        override fun setTime(time: Long,isZero:Boolean) {
                            (mContext as MainActivity?)?.burnTime=time
                            redTime= PreferenceUtil.get (Constances.SP_RED, "redtime", 0L) as Long
                            whiteTime= PreferenceUtil.get (Constances.SP_WHITE, "whitetime", 0L) as Long
                            situTime= PreferenceUtil.get (Constances.SP_SITU, "situtime", 0L) as Long

                            if((mContext as MainActivity?)?.burnTye==1){
                                binding.tvBurnTime.setText(CommonUtil.secToTime(redTime))
                            }else if((mContext as MainActivity?)?.burnTye==0){
                                binding.tvBurnTime.setText(CommonUtil.secToTime(whiteTime))
                            }else {
                                binding.tvBurnTime.setText(CommonUtil.secToTime(situTime))
                            }

                        }

                        // Resets the fragment's copy, the activity's copy and the saved counter for
                        // the active type only, so a later start or reload resumes from 0.
                        override fun zero() {
                            if((mContext as MainActivity?)?.burnTye==1){
                                redTime=0L
                                (mContext as MainActivity?)?.redTime=0L
                                PreferenceUtil.put(Constances.SP_RED, "redtime", 0L)
                            }else if((mContext as MainActivity?)?.burnTye==0){
                                whiteTime=0L
                                (mContext as MainActivity?)?.whiteTime=0L
                                PreferenceUtil.put(Constances.SP_WHITE, "whitetime", 0L)
                            }else {
                                situTime=0L
                                (mContext as MainActivity?)?.situTime=0L
                                PreferenceUtil.put(Constances.SP_SITU, "situtime", 0L)
                            }
                            // A plain "0" is shown here, not the secToTime format used everywhere
                            // else.
                            binding.tvBurnTime.setText("0")
                        }
                    }
                    showDialog(dg,"BurnTimeSetDg")

                }

                R.id.tv_burn_explain->{
                    // Opens the explanation dialog; it has no callback into this fragment.
                    showDialog(ExplainBurnDialogFragment.newInstance(),"ExplainBurnDialogFragment")

                }
                else->{}

            }
        }
    }

    /**
     * Lets the host toggle playback. The call goes through onClick, so the payment gate and the
     * start and stop logic apply just as they do for a real tap.
     */
    fun ClickBurnPlay(){
        binding.ivBurnPlay.performClick()
    }

    /**
     * Sets the label text exactly as given, with no formatting.
     */
    fun SetTvBurnTime(timeTxt:String){
        binding.tvBurnTime.setText(timeTxt)
    }

    /**
     * The host prepares its burn players first. If any of them is playing, the running animation
     * and selected state are restored. Third-party playback counts only while the type is 2.
     */
    override fun onStart() {
        super.onStart()
        (mContext as MainActivity?)?.initBurnMd()
        if((((mContext as MainActivity?)?.redMp?.isPlaying==true)||((mContext as MainActivity?)?.whiteMp?.isPlaying==true)
            ||((mContext as MainActivity?)?.mMediaPlayer?.isPlaying==true&&(mContext as MainActivity?)?.burnTye==2))){
            binding.ivBurnPlay.setImageResource(R.drawable.brun_ani)
            if(animationDrawable!=null){
                animationDrawable?.stop()
                animationDrawable=null
            }
            animationDrawable = binding.ivBurnPlay.drawable as AnimationDrawable?
            if(animationDrawable!=null){
                if (!animationDrawable!!.isRunning){
                    animationDrawable?.start()

                }
            }

            binding.ivBurnPlay.isSelected=true
        }
        // Only types 0, 1 and 2 change the name label; any other value leaves it as it was.
        if((mContext as MainActivity?)?.burnTye==1){
             binding.tvBurnMuName.setText(getString(R.string.bluedio_pink_noise))
        }else if((mContext as MainActivity?)?.burnTye==0){
             binding.tvBurnMuName.setText(getString(R.string.bluedio_white_noise))
        }else if((mContext as MainActivity?)?.burnTye==2){
            binding.tvBurnMuName.setText(getString(R.string.burn_third_mu))
        }
        // The cached counters are used here, not fresh preference values, so the label shows
        // whatever was last loaded.
        if((mContext as MainActivity?)?.burnTye==1){
            binding.tvBurnTime.setText(CommonUtil.secToTime(redTime))
        }else if((mContext as MainActivity?)?.burnTye==0){
            binding.tvBurnTime.setText(CommonUtil.secToTime(whiteTime))
        }else {
            binding.tvBurnTime.setText(CommonUtil.secToTime(situTime))
        }


    }
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears every menu item while this fragment is shown. setHasOptionsMenu in init turns
        // this callback on.
        menu.clear()
    }


    /**
     * Wires the four clickable views and loads the saved counters. It needs the binding, so it
     * must run after onCreateView.
     */
    override fun init() {
        setHasOptionsMenu(true)
        binding.tvHourSet.setOnClickListener(this)
        binding.tvBurnMusic.setOnClickListener(this)
        binding.tvBurnExplain.setOnClickListener(this)
        binding.ivBurnPlay.setOnClickListener(this)
        redTime= PreferenceUtil.get (Constances.SP_RED, "redtime", 0L) as Long
        whiteTime= PreferenceUtil.get (Constances.SP_WHITE, "whitetime", 0L) as Long
        situTime= PreferenceUtil.get (Constances.SP_SITU, "situtime", 0L) as Long

        // The white-noise counter is shown whatever the type, and onStart then replaces it with
        // the active type's counter.
        binding.tvBurnTime.setText(CommonUtil.secToTime(whiteTime))
    }

    companion object {


        @JvmStatic
        fun newInstance(isPaid: Boolean) =
            BurnInFragmentOne().apply {
                arguments = Bundle().apply {
                    putBoolean(isPay, isPaid)
                }
            }
    }

    /**
     * Returns true when already paid. Otherwise it opens the pay dialog and returns false, so the
     * caller stops. The dialog's payment type argument is ignored, and every choice starts the
     * same order request.
     */
    fun showDial():Boolean{
        if (!isPayBurn){
            val burnPayDialog=BurnPayDialog.newInstance()
            burnPayDialog.payCb=object :BurnPayDialog.PayCb{
                override fun startPay(type: Int) {
                    reqPay()
                    burnPayDialog.dismiss()
                }

            }
            showDialog(burnPayDialog,"burnPayDialog")
            return false
        }else{
            return true
        }
    }
    //请求服务器拿订单号
    public fun reqPay(){
      // Creates an order on an IO thread and delivers the result on the main thread. Success goes
      // to getPayUdRsl and errors to handleError.
      NetClient.apiServicesing.burnOrder()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(
              {
                  rsl -> this.getPayUdRsl(rsl)
              }
              ,  { t->this.handleError(t) }
          );

  }

    //支付订单接口
 fun payByBala(orderNo:String){
    // Pays the created order by its number, with the same threading as reqPay. Success goes to
    // getPayBalaInfo.
    NetClient.apiServicesing.payByBalan(orderno = orderNo)
         .subscribeOn(Schedulers.io())
     .observeOn(AndroidSchedulers.mainThread())
         .subscribe(
         {
             rsl -> this.getPayBalaInfo(rsl)
         }
         , { t -> this.handleError(t) })
 }
    /**
     * A successful payment only sets the flag, so the user must tap play again to start. A failure
     * shows the server message, picked by locale: "cn" uses message, and everything else uses
     * message_en.
     */
    fun getPayBalaInfo(baseBean: BaseBean<BaseOj>){
    if (baseBean.result){
        SnackbarUtils.Short(binding.root,getString(R.string.pay_suc))
        isPayBurn=true

    }else{
        if((CommUtil.getSystemLocale() == "cn")){
            ToastUtil.toastS(baseBean.message)
        }else{
        ToastUtil.toastS(baseBean.message_en)
        }

    }

    }

fun getPayUdRsl(rsl: PayBean){
    // An order is paid straight away only when the server reports success. Otherwise a
    // payment-failure snackbar is shown and no payment is made.
    if (rsl.result) {
        payByBala(rsl.orderno)

    }
    else{
        SnackbarUtils.Short(binding.root,getString(R.string.payfail))

    }
 }

}
