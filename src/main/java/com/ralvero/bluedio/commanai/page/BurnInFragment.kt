/*
 * Runs two elapsed-time counters, white and red. Each advances once per second and is paired with
 * a looping audio track, and both sit behind a payment gate. The three toggle buttons share one
 * Timer whose task posts the current `what` value to the handler, which increments the matching
 * total and redraws its labels and progress bar. Starting any toggle first clicks the others off,
 * so only one counter runs at a time. Every button except the explanation goes through showDial,
 * which shows a payment dialog until an order-then-balance payment succeeds. Totals are saved in
 * onStop and reloaded in init.
 */
package com.ralvero.bluedio.commanai.page

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.bean.BaseBean
import com.ralvero.bluedio.commanai.bean.BaseOj
import com.ralvero.bluedio.commanai.bean.PayBean
import com.ralvero.bluedio.commanai.databinding.FragmentBurnInBinding
import com.ralvero.bluedio.commanai.dialog.BurnPayDialog
import com.ralvero.bluedio.commanai.dialog.MyDialogFragment
import com.ralvero.bluedio.commanai.internet.NetClient
import com.ralvero.bluedio.commanai.util.CommUtil
import com.ralvero.bluedio.commanai.util.CommonUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import com.ralvero.bluedio.commanai.util.SnackbarUtils
import com.ralvero.bluedio.commanai.util.ToastUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Timer
import java.util.TimerTask

class BurnInFragment : MyBaseFrg() , View.OnClickListener{
    /**
     * Non-null only between onCreateView and onDestroyView; the `binding` getter throws outside
     * that span.
     */
    private var _binding: FragmentBurnInBinding ?= null
    /**
     * When false, the red player's completion listener restarts the red track, so it loops; set
     * false in onStart and true in onDestroyView.
     */
    var isRdSto = false
    /**
     * Set true by every stop branch so the white completion listener stops restarting the white
     * track; set false whenever a counter starts.
     */
    var isWhSto = false
    /**
     * Seconds counted on the white counter, persisted under "whitetime" and compared with 72000 by
     * the start button.
     */
    private var whiteTime:Long = 0
    /**
     * Drives whichever counter is running; a fresh Timer is made on each start and nulled on each
     * stop, since a cancelled Timer cannot be rescheduled.
     */
    private var whiteTimer: Timer ?= Timer()
    private var redTimer: Timer ?= Timer()
    private var redTime:Long=0
    var whiteMp:MediaPlayer ?= null
    var redMp:MediaPlayer ?= null
    var whiteTimerTask :TimerTask ?= null
    /**
     * 1 selects white, 0 red; the timer task reads it on every tick, and it also picks which
     * player starts or pauses.
     */
    var what:Int = 1
    /**
     * Read from the arguments in onCreate and set true after a successful balance payment;
     * showDial blocks every counter action until it is true.
     */
    var isPayBurn = false
    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private var isPay = "isPay"
    override var TAG: String? = "BurnInFragment"

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.tv_pink -> {
                // Unpaid users get the payment dialog and nothing else happens.
                if (!showDial()) return
                // A second press on a running toggle stops it: the timer is cancelled and the
                // current player paused.
                if(binding.tvPink.isSelected){
                    isWhSto = true
                    whiteTimer?.cancel()
                    whiteTimerTask?.cancel()
                    whiteTimerTask = null
                    whiteTimer = null
                    binding.tvPink.isSelected = false
                    // Starting any other toggle first clicks this one off, so `what` still holds
                    // the 0 set below and the red player is paused.
                    if(what == 1){
                        whiteMp?.pause()
                    }else{
                        redMp?.pause()
                    }
                    return
                }
                // performClick re-enters onClick and takes the other toggle's stop branch,
                // cancelling the shared whiteTimer before a new one replaces it; otherwise the old
                // Timer would keep ticking unreachably.
                if(binding.btnStart.isSelected){
                    binding.btnStart.performClick()
                }

                if(binding.tvFirst.isSelected){
                    binding.tvFirst.performClick()
                }
                // The pink toggle always runs the red counter, whatever the stored totals are.
                what = 0
                whiteTimer = Timer()
                whiteTimerTask = object : TimerTask() {
                    override fun run() {
                        handler.sendEmptyMessage(what)
                    }
                }
                // The first tick comes after 1 s, then every 1 s, on the Timer's own thread; the
                // handler moves the update onto the main thread.
                whiteTimer?.schedule(whiteTimerTask,1000, 1000)
                binding.tvPink.isSelected = true
                if(what == 1){
                    whiteMp?.start()
                }else{
                    redMp?.start()
                }

                // Re-arms the white track's loop listener.
                isWhSto = false
            }
            R.id.tv_first -> {
                if (!showDial()) return
                if(binding.tvFirst.isSelected){
                    isWhSto = true
                    whiteTimer?.cancel()
                    whiteTimerTask?.cancel()
                    whiteTimerTask = null
                    whiteTimer = null
                    binding.tvFirst.isSelected = false
                    if(what == 1){
                        whiteMp?.pause()
                    }else{
                        redMp?.pause()
                    }
                    return
                }
                if(binding.btnStart.isSelected){
                    binding.btnStart.performClick()
                }
                // Same mutual exclusion as the pink toggle: the other running toggles are stopped
                // through their own stop branches.
                if(binding.tvPink.isSelected){
                    binding.tvPink.performClick()
                }
                // The first toggle always runs the white counter.
                what = 1
                whiteTimer = Timer()
                whiteTimerTask = object : TimerTask() {
                    override fun run() {
                        handler.sendEmptyMessage(what)
                    }
                }
                whiteTimer?.schedule(whiteTimerTask,1000, 1000)
                binding.tvFirst.isSelected = true
                if(what == 1){
                    whiteMp?.start()
                }else{
                    redMp?.start()
                }
                isWhSto = false
            }
            R.id.btn_start -> {
                if (!showDial()) return
                // The button is not selected, so this press starts a counter.
                if(!binding.btnStart.isSelected){
                    if(binding.tvPink.isSelected){
                        binding.tvPink.performClick()
                    }
                    if(binding.tvFirst.isSelected){
                        binding.tvFirst.performClick()
                    }
                    // The start button picks the stage from the stored white total. Once it passes
                    // 72000 seconds, it ticks the red counter and plays the red track instead.
                    if(whiteTime > 72000){
                        what = 0
                    }else{
                        // A total of exactly 72000 still counts as white; 72001 switches to red.
                        what = 1
                    }
                    whiteTimer = Timer()
                    whiteTimerTask = object : TimerTask() {
                        override fun run() {
                            handler.sendEmptyMessage(what)
                        }
                    }
                    whiteTimer?.schedule(whiteTimerTask,1000, 1000)
                    binding.btnStart.isSelected = true
                    if(what == 1){
                        whiteMp?.start()
                    }else{
                        redMp?.start()
                    }
                    isWhSto = false
                }else{
                    // The button is selected, so this press stops its counter and pauses whichever
                    // track `what` selects.
                    isWhSto = true
                    whiteTimer?.cancel()
                    whiteTimerTask?.cancel()
                    whiteTimerTask = null
                    whiteTimer = null
                    binding.btnStart.isSelected = false
                    if(what == 1){
                        whiteMp?.pause()
                    }else{
                        redMp?.pause()
                    }
                }
            }
            R.id.btn_zero -> {
                if (!showDial()) return
                // The red total is reset first. With red 5 and white 100, one press clears red and
                // a second press clears white.
                if(redTime != 0L){
                    redTime = 0
                    binding.tvRedHour.text = "00"
                    binding.tvRedMin.text = ("00")
                    binding.tvRedMil.text = ("00")
                    // The red preference group is cleared so init does not reload the old red
                    // total.
                    PreferenceUtil.clear(Constances.SP_RED)
                }else{
                    whiteTime = 0
                    binding.tvWhHour.text = "00"
                    binding.tvWhMin.text = ("00")
                    binding.tvWhMil.text = ("00")
                    PreferenceUtil.clear(Constances.SP_WHITE)
                }
            }
            R.id.btn_explain -> {
                // The explanation dialog is the only action not gated by payment.
                showDialog(MyDialogFragment.newInstance().also { it.setContent(getString(R.string.burnin)) },"MyDialogFragment")
            }
        }
    }


    /**
     * Returns true when paid. Otherwise it opens the payment dialog and returns false, so callers
     * abort.
     */
    fun showDial():Boolean{
        if(!isPayBurn){
            val burnPayDialog = BurnPayDialog.newInstance()
            burnPayDialog.payCb = object :BurnPayDialog.PayCb {
                // The payment type is ignored; every choice starts the same order request and
                // closes the dialog.
                override fun startPay(type: Int) {
                    reqPay()
                    burnPayDialog.dismiss()
                }
            }
            showDialog(burnPayDialog,"burnPayDialog")
            return false
        }
        return true
    }

    fun reqPay() {
        // The request runs on the IO scheduler and its result is delivered on the main thread. A
        // successful order leads to payByBala through getPayUdRsl.
        NetClient.apiServicesing.burnOrder()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ rsl -> getPayUdRsl(rsl) },
                        { e -> handleError(e) })
    }

    fun payByBala(orderNo:String) {
        // Pays the order from getPayUdRsl by balance; getPayBalaInfo handles the result.
        NetClient.apiServicesing.payByBalan(orderno = orderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ rsl -> getPayBalaInfo(rsl) },
                        { e -> handleError(e) })
    }

    fun getPayBalaInfo(baseBean: BaseBean<BaseOj>){
        if(baseBean.result){
            // The snackbar is skipped if the view is already gone; isPayBurn is still set.
            _binding?.let { SnackbarUtils.Short(it.root,getString(R.string.pay_suc)) }
            isPayBurn = true
        }else{
            // The Chinese message is shown for the "cn" locale and the English one otherwise.
            if(CommUtil.getSystemLocale() == "cn") ToastUtil.toastS(baseBean.message) else ToastUtil.toastS(baseBean.message_en)
        }
    }

    fun getPayUdRsl(rsl: PayBean){
        if(rsl.result){
            // Only a successful order goes on to the balance payment, using the order number it
            // returned.
            payByBala(rsl.orderno)
        }else{
            _binding?.let { SnackbarUtils.Short(it.root,getString(R.string.payfail)) }
        }
    }

    // message 1 advances the white timer, message 0 the red timer
    var handler: Handler = object : Handler() {
        // Runs on the thread that built the handler, here the one that created the fragment, so
        // view updates are allowed.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what){
                1 -> {
                    whiteTime++
                    if (isVisible) {
                        // The formatted time is split on colons, and the first three fields become
                        // the hour, minute and second labels.
                        val secToTime = CommonUtil.secToTime(whiteTime).split(":")
                        binding.tvWhHour.text = secToTime[0] + "\n" + getString(R.string.hour)
                        binding.tvWhMin.text = secToTime[1] + "\n" + getString(R.string.min)
                        binding.tvWhMil.text = secToTime[2] + "\n" + getString(R.string.second)
                        // pbWhite's max is 72000, so 36000 seconds shows half full.
                        binding.pbWhite.progress = whiteTime.toInt()
                    }
                }
                0 -> {
                    redTime++
                    if (isVisible) {
                        val secToTime = CommonUtil.secToTime(redTime).split(":")
                        binding.tvRedHour.text = secToTime[0] + "\n" + getString(R.string.hour)
                        binding.tvRedMin.text = secToTime[1] + "\n" + getString(R.string.min)
                        binding.tvRedMil.text = secToTime[2] + "\n" + getString(R.string.second)
                        // pbRed's max is 36000, so 36000 seconds fills the bar.
                        binding.pbRed.progress = redTime.toInt()
                    }
                }
            }
        }
    }

    /**
     * Schedules a broadcast for `action` timeMs from now with real-time clock timing, which does
     * not wake the device.
     */
    private fun setAlarm(timeMs: Int, action:String) {
        try {
            val am = MyApp.instance.applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
            val i = Intent(action)
            // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending broadcast for
            // the same action.
            val pIntent = PendingIntent.getBroadcast(MyApp.instance.applicationContext, 0,
                    i, PendingIntent.FLAG_CANCEL_CURRENT)
            if (am != null) {
                // From API 19 it fires once within a 500 ms window. Earlier versions repeat every
                // 500 ms after the first trigger.
                if(Build.VERSION.SDK_INT >= 19){
                    am.setWindow(AlarmManager.RTC,System.currentTimeMillis() + timeMs, 500,
                            pIntent)
                }else{
                    am.setRepeating(AlarmManager.RTC,System.currentTimeMillis() + timeMs, 500,
                            pIntent)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a PendingIntent for the same action and request code, which AlarmManager.cancel
     * matches against the scheduled alarm.
     */
    private fun canalAlarm(action: String) {
        try {
            val i = Intent(action)
            val pIntent = PendingIntent.getBroadcast(MyApp.instance.applicationContext, 0,
                    i, PendingIntent.FLAG_CANCEL_CURRENT)
            val am = MyApp.instance.applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
            am?.cancel(pIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val binding get() = _binding!!
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentBurnInBinding.inflate(inflater,container,false)
        return binding.root
    }

    /**
     * Flags are raised before the players stop so their completion listeners cannot restart them.
     * The players are then released and nulled, which lets onStart rebuild them.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        isWhSto = true
        isRdSto = true
        whiteTimer?.cancel()
        whiteTimerTask?.cancel()
        whiteTimerTask = null
        whiteTimer = null
        redTimer = null
        whiteMp?.stop()
        whiteMp?.release()
        whiteMp = null
        redMp?.stop()
        redMp?.release()
        redMp = null
    }

    /**
     * Totals are written on every stop so init can restore them later.
     */
    override fun onStop() {
        super.onStop()
        PreferenceUtil.put(Constances.SP_WHITE, "whitetime", whiteTime)
        PreferenceUtil.put(Constances.SP_RED, "redtime", redTime)
    }

    override fun onStart() {
        super.onStart()
        // Skips rebuilding while players from init or an earlier start still exist; after
        // onDestroyView nulls both, new ones are created.
        if (mContext == null || whiteMp != null || redMp != null) return
        isRdSto = false
        whiteMp= MediaPlayer.create(mContext, R.raw.white)
        redMp = MediaPlayer.create(mContext, R.raw.red)
        whiteMp?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(p0: MediaPlayer?) {
                if(!isWhSto){
                    whiteMp?.start()
                }
            }
        })
        redMp?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(p0: MediaPlayer?) {
                if(!isRdSto){
                    redMp?.start()
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Hides the R.id.v_post item while this page is shown.
        menu.removeItem(R.id.v_post)
    }

    /**
     * Builds both looping players and restores the saved totals. It then wires the buttons, sets
     * the bar maxima, draws any saved time and prompts for payment.
     */
    override fun init() {
        setHasOptionsMenu(true)
        if (mContext!= null){
            whiteMp= MediaPlayer.create(mContext, R.raw.white)
            redMp = MediaPlayer.create(mContext, R.raw.red)
            whiteMp?.setOnCompletionListener(object :MediaPlayer.OnCompletionListener{
                override fun onCompletion(p0: MediaPlayer?) {
                    if(!isWhSto){
                        whiteMp?.start()
                    }
                }
            })
            redMp?.setOnCompletionListener(object :MediaPlayer.OnCompletionListener{
                override fun onCompletion(p0: MediaPlayer?) {
                    if(!isRdSto){
                        redMp?.start()
                    }
                }
            })
        }
        // The casts rely on PreferenceUtil returning the stored Long, or the 0L default when
        // nothing is stored.
        redTime = PreferenceUtil.get(Constances.SP_RED, "redtime", 0L) as Long
        whiteTime = PreferenceUtil.get(Constances.SP_WHITE, "whitetime", 0L) as Long

        binding.btnStart.setOnClickListener(this)
        binding.btnZero.setOnClickListener(this)
        binding.btnExplain.setOnClickListener(this)
        binding.tvFirst.setOnClickListener(this)
        binding.tvPink.setOnClickListener(this)
        binding.btnExplain.setOnClickListener(this)
        // White fills at 72000 seconds and red at 36000.
        binding.pbWhite.max = 72000
        binding.pbRed.max = 36000
        binding.pbWhite.progress = whiteTime.toInt()
        binding.pbRed.progress = redTime.toInt()
        // Labels are only rewritten for a saved non-zero total; a zero total keeps the layout's
        // text.
        if(redTime > 0){
            val secToTime = CommonUtil.secToTime(redTime).split(":")
            binding.tvRedHour.text = secToTime[0] + "\n" + getString(R.string.hour)
            binding.tvRedMin.text = secToTime[1] + "\n" + getString(R.string.min)
            binding.tvRedMil.text = secToTime[2] + "\n" + getString(R.string.second)
        }
        if(whiteTime > 0){
            val secToTime = CommonUtil.secToTime(whiteTime).split(":")
            binding.tvWhHour.text = secToTime[0] + "\n" + getString(R.string.hour)
            binding.tvWhMin.text = secToTime[1] + "\n" + getString(R.string.min)
            binding.tvWhMil.text = secToTime[2] + "\n" + getString(R.string.second)
        }
        // Prompts an unpaid user on entry; the result is not needed here.
        showDial()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key reads as false, so a fragment created without arguments starts unpaid.
            isPayBurn = it.getBoolean(isPay)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(isPaid: Boolean) =
            BurnInFragment().apply {
                arguments = Bundle().apply {
                    // Stores the paid flag under the instance's `isPay` key, which onCreate reads
                    // back.
                    putBoolean(isPay, isPaid)
                }
            }
    }
}
