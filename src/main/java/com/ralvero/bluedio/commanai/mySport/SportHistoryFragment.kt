/*
 * Shows a user's sport history: yearly totals of steps, distance and calories, a row of month
 * labels, and one month's records handed to SportHistryAdpt. onStart calls req with the current
 * year in mode 0; req stores the mode and date in fields, fetches on an io thread and passes the
 * reply on the main thread to handleResponseHis, which branches on the stored mode. Mode 0 fills
 * the totals, rebuilds the month labels and requests, in mode 1, the label matching the newest
 * item. Tapping a month requests it in mode 1, and tapping a row reaches toHtyDtl.
 */
package com.ralvero.bluedio.commanai.mySport

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.ralvero.bluedio.chats.bean.UsrSport
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.bean.SportHistryBean
import com.ralvero.bluedio.commanai.bean.SportHomPopBean
import com.ralvero.bluedio.commanai.databinding.FragmentSportHistoryBinding
import com.ralvero.bluedio.commanai.internet.NetClient
import com.ralvero.bluedio.commanai.util.CommonUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import com.ralvero.bluedio.commanai.util.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SportHistoryFragment : MyBaseFrg(), SportHistryAdpt.ItmClk {

    // This property is only valid between onCreateView and
    // onDestroyView.
    private var _binding: FragmentSportHistoryBinding? = null

    /**
     * Throws a NullPointerException if read outside that window.
     */
    private val binding get() = _binding!!
    /**
     * Mode of the latest req call: 0 fills the year totals and month labels, 1 hands a month's
     * items to the adapter. The reply reads this field when it arrives, so each reply is handled
     * by the mode of the most recent request.
     */
    var dtype = 0
    var sportHistryAdpt: SportHistryAdpt? = null
/**
 * Bound to the looper of the thread that constructs the fragment; used to defer adapter updates in
 * mode 1.
 */
val handler: Handler = Handler()
    val gson  = Gson()
/**
 * Date of the latest req call; after the year request it holds the year, which the month loop
 * joins with an item date to find the label to highlight.
 */
var date = "";
    companion object {

        fun newInstance(): SportHistoryFragment {
            return SportHistoryFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentSportHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Uses binding, so it must run while the view exists; registering this fragment as the
     * adapter's callback routes row taps to toHtyDtl.
     */
    override fun init() {
        // Together with onCreateOptionsMenu clearing the menu, this removes the menu items already
        // present when the fragment is shown.
        setHasOptionsMenu(true)
        val ll = LinearLayoutManager(mContext)
        binding.rcyStepHistory.layoutManager = ll
        sportHistryAdpt = SportHistryAdpt();
        sportHistryAdpt?.itmClk = this
        binding.rcyStepHistory.adapter = sportHistryAdpt
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the fragment becomes visible, so the year summary and month labels are
        // reloaded on every return.
        req(CommonUtil.getTdYear(),0)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()

    }

    /**
     * Same threading as req: fetch on io, deliver to handleResponse on the main thread, errors to
     * handleError.
     */
    private fun reqPop() {
           NetClient.apiServicesing?.sportHistryPop()
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ regRsl -> handleResponse(regRsl) },
                    {throwable ->
                        handleError(throwable)
                    })
    }

    fun handleResponseHis(regRsl: SportHistryBean) {//监听返回码
        // Replies that arrive while the fragment is below STARTED are dropped, so binding is not
        // touched while the fragment is stopped.
        if(lifecycle.currentState !==Lifecycle.State.STARTED&& lifecycle.currentState !==Lifecycle.State.RESUMED){
            return
        }

        if (regRsl.result!!) {//成功
            if(dtype==0) {

                try{
                    var totl = regRsl.totalData
                    binding.tvStepNum.text = totl?.steps.toString()
                    // Distance is divided by 1000 and shown with two decimals; a distance of
                    // 1500.0 shows as 1.50.
                    var km = String.format("%.2f", (totl?.distance!!/1000))
                    binding.tvTotalJournal.text = km
                    var ccal = String.format("%.2f", (totl?.kcals))
                    binding.tvCalories.text = ccal
                    val items = regRsl.items
                    if(items!=null&&items.size>0){
                        // Newest first, so list[0] supplies the date used to pick the highlighted
                        // month.
                        val list = items.sortedByDescending { it.date }//日期降序
                        binding.lnMonth.visibility = View.VISIBLE
                        binding.rcyStepHistory.visibility = View.VISIBLE
                        binding.tvNoHistry.visibility = View.GONE
                        val yearNow = CommonUtil.getTdYear().toInt()
                        // Number of whole years back to 2019 that the month labels cover; if
                        // negative, no labels are built.
                        var yer = yearNow-2019
                        var mon = CommonUtil.getTdMonth().toInt()
                        // Cleared first so repeated summary replies, one per onStart, do not stack
                        // duplicate labels.
                        binding.lnMonth.removeAllViews()
                        // With mon at 3 and yer at 2, the loop adds 3 labels for this year, then
                        // 12 for each of the two earlier years, 27 in all, and returns after
                        // January of yearNow-2.
                        if(yer>=0) {//2019年开始计算
                            var i = 0
                            while (true) {
                                if (mon != 0) {
                                    var tvnm = TextView(mContext)
                                    tvnm.textSize = 20f
                                    tvnm.setPadding(8, 8, 8, 8)
                                    tvnm.text = toMothNm(mon.toString())
                                    // each wrap to December steps one year back
                                    if (mon < 10) {
                                        // Months below 10 get a leading zero, so 4 gives the
                                        // suffix -04 and 11 gives -11; tags always read year-MM.
                                        tvnm.tag = (yearNow - i).toString() + "-0" + mon.toString()//year-04
                                    } else {
                                        tvnm.tag =
                                            (yearNow - i).toString() + "-" + mon.toString()//year-04
                                    }
                                    // Night mode, read from preferences, picks light text;
                                    // otherwise dark text.
                                    val isNight = PreferenceUtil.get(Constances.SP_USR, "DAY_NIGHT", false) as Boolean
                                    if(isNight)tvnm.setTextColor(Color.parseColor("#f2f2f2"))
                                    else tvnm.setTextColor(Color.parseColor("#181719"))
                                    if (tvnm.tag.toString() == date+"-"+list[0].date) {
                                        tvnm.setTextColor(Color.parseColor("#f7a937"))
                                        // This call sets dtype to 1 and date to this tag while the
                                        // loop is still running; its reply fills the adapter.
                                        req(tvnm.tag.toString(), 1)
                                    }
                                    binding.lnMonth.addView(tvnm)
                                    mon--

                                    tvnm.setOnClickListener {
                                        req(tvnm.tag.toString(), 1)
                                        // The loop runs j from 0 through count inclusive;
                                        // getChildAt(count) returns null, which the nullable cast
                                        // and safe call turn into a no-op.
                                        var count = binding.lnMonth.childCount
                                        if (count >= 0) {
                                            var j = 0
                                            while (true) {//梅月重置颜色
                                                val isNight = PreferenceUtil.get(Constances.SP_USR, "DAY_NIGHT", false) as Boolean
                                                if(isNight)(binding.lnMonth.getChildAt(j) as TextView?)?.setTextColor(Color.parseColor("#f2f2f2"))
                                                else (binding.lnMonth.getChildAt(j) as TextView?)?.setTextColor(Color.parseColor("#181719"))
                                                if (j == count) {
                                                    break
                                                }
                                                j += 1
                                            }
                                        }
                                        tvnm.setTextColor(Color.parseColor("#f7a937"))
                                    }
                                    continue
                                }
                                // Reaching zero means January was just added: wrap to December,
                                // stop after the oldest year, else move one year back.
                                mon = 12
                                if (i == yer) return
                                i++
                            }
                        }
                    }
                    }catch (e:Exception){

                }

            } else if (dtype == 1) {
                val usrSports = regRsl.items
                // Deferred through handler, so items are added on the next pass of its looper
                // rather than inside this callback.
                handler.post(Runnable {

                    if (usrSports != null) {
                        sportHistryAdpt?.addUsrSport(usrSports)
                    }
                })
            }



        }else{//失败
            // A failed result shows the server message as a toast.
            ToastUtil.toastS(regRsl.message!!)
        }
    }



    fun handleResponse(regRsl: SportHomPopBean) {//监听返回码
            if(regRsl.item!=null){
                regRsl.item!!.regionTop
                regRsl.item!!.todayTop
            }
    }

    /**
     * Fields are written before the request starts, so a reply that is still pending is handled
     * with these new values.
     */
    fun req(date: String, dtype: Int) {
        this.dtype = dtype
        this.date = date
        NetClient.apiServicesing?.sportHistory(
            date = date
           ) ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ regRsl -> handleResponseHis(regRsl) },
                {throwable ->
                    handleError(throwable)
                })
    }

    /**
     * Passes the tapped row's date to ac?.toFrg with SPORT_HISTRY_DETAIL and SPORT_HISTRY; nothing
     * happens if ac is null.
     */
    override fun toHtyDtl(usrSport: UsrSport) {
        this.ac?.toFrg(Constances.SPORT_HISTRY_DETAIL, usrSport.date, Constances.SPORT_HISTRY)
    }

    /**
     * Accepts both plain and zero-padded month numbers; any other string, including 0 or 13, falls
     * back to January.
     */
    fun toMothNm(numMon: String):String  {
        when (numMon) {
            "1" -> return getString(R.string.jan)
            "2" -> return getString(R.string.feb)
            "3" -> return getString(R.string.mar)
            "4" -> return getString(R.string.apr)
            "5" -> return getString(R.string.may)
            "6" -> return getString(R.string.jun)
            "7" -> return getString(R.string.july)
            "8" -> return getString(R.string.aug)
            "9" -> return getString(R.string.sep)
            "01" -> return getString(R.string.jan)
            "02" -> return getString(R.string.feb)
            "03" -> return getString(R.string.mar)
            "04" -> return getString(R.string.apr)
            "05" -> return getString(R.string.may)
            "06" -> return getString(R.string.jun)
            "07" -> return getString(R.string.july)
            "08" -> return getString(R.string.aug)
            "09" -> return getString(R.string.sep)
            "10" -> return getString(R.string.oct)
            "11" -> return getString(R.string.nov)
            "12" -> return getString(R.string.dec)
            else -> return getString(R.string.jan)
        }
    }
}
