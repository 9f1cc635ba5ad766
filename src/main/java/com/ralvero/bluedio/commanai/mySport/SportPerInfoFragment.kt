/*
 * Shows the signed-in user's sport profile: a ranking list with today, region and total tabs,
 * activity totals, a rank number and a level title with its badge. onStart fetches the personal
 * info, and handleResponsePer stores it in preferences and then starts the title, pop, history,
 * rank and today-ranking requests. Each reply arrives on the main thread and is dropped when the
 * view is gone. The three ranking lists are kept as per-tab caches that are emptied in onPause, so
 * they are fetched again after the fragment comes back. Activity totals come from the server
 * history and fall back to the local sport database.
 */
package com.ralvero.bluedio.commanai.mySport

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.ralvero.bluedio.chats.bean.UsrSport
import com.ralvero.bluedio.chats.nets.ConnectManager
import com.ralvero.bluedio.chats.sql.ChatDataBase
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.bean.SportHistryBean
import com.ralvero.bluedio.commanai.bean.SportPerPopBean
import com.ralvero.bluedio.commanai.bean.SportPerRankBean
import com.ralvero.bluedio.commanai.bean.SportPerStaticBean
import com.ralvero.bluedio.commanai.bean.SportPerTitleBean
import com.ralvero.bluedio.commanai.bean.SportRankBean
import com.ralvero.bluedio.commanai.databinding.FragmentSportPerInfoBinding
import com.ralvero.bluedio.commanai.dialog.SportRankINameDg
import com.ralvero.bluedio.commanai.dialog.SportRankIntroDg
import com.ralvero.bluedio.commanai.internet.NetClient
import com.ralvero.bluedio.commanai.util.CommUtil
import com.ralvero.bluedio.commanai.util.CommonUtil
import com.ralvero.bluedio.commanai.util.FileUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import com.ralvero.bluedio.commanai.util.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Locale

/**
 * Fragment that ties the ranking tabs, the stats panel and the title dialog to the sport network
 * calls and the stored user preferences.
 */
class SportPerInfoFragment : MyBaseFrg() {
    /**
     * Holds the view binding only between onCreateView and onDestroyView; the reply handlers test
     * it for null so that late replies do nothing.
     */
    private var _binding: FragmentSportPerInfoBinding? = null

    /**
     * Throws if read while _binding is null, so only use it while the view exists.
     */
    private val binding get() = _binding!!

    companion object {
        fun newInstance(): SportPerInfoFragment {
            return SportPerInfoFragment()
        }
    }

    /**
     * Adapter of rcyRank; each cache or reply is handed to it through addUsrSport.
     */
    var sportRankAdpt: SportRankAdpt? = null
    /**
     * Created on the first call to showRankDg and reused after that, so its share callback is set
     * only once.
     */
    var sportRankINameDg: SportRankINameDg? = null

    /**
     * Caches for the total, region and today lists, filled by handleResponse and emptied in
     * onPause.
     */
    val allSpor = ArrayList<UsrSport>()
    val isoSpor = ArrayList<UsrSport>()
    val tdSpor = ArrayList<UsrSport>()

    /**
     * Serialises the UsrSport request that getRank sends over ConnectManager.
     */
    val gson: Gson = Gson()

    /**
     * Bound to the Looper of the thread that constructs the fragment; fetchSportDataFromDb posts
     * to it both for the delay and for the UI update.
     */
    val handler = Handler()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSportPerInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Drops the binding so that the view hierarchy is not held after the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Sets up the list, the three tabs and the default "not ranked" and zero-score texts.
     */
    override fun init() {
        setHasOptionsMenu(true)
        val layoutManager = LinearLayoutManager(mContext)
        binding.rcyRank.layoutManager = layoutManager

        sportRankAdpt = SportRankAdpt()
        binding.rcyRank.adapter = sportRankAdpt

        // Tab order sets the type passed to reqRankByType: position 0 is today, 1 is region and 2
        // is total.
        binding.tabRank.addTab(binding.tabRank.newTab().setText(getString(R.string.today_ranking)))
        binding.tabRank.addTab(binding.tabRank.newTab().setText(getString(R.string.region_ranking)))
        binding.tabRank.addTab(binding.tabRank.newTab().setText(getString(R.string.total_ranking)))
        binding.tvRank.text = getString(R.string.not_in_compl)
        binding.tvTotalScore.text =
            "${getString(R.string.name_score)} 0 ${getString(R.string.points)}"

        // The listener is attached after the tabs are added, so the automatic selection of the
        // first tab triggers no request; the today list is instead requested by handleResponsePer.
        binding.tabRank.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    binding.tvArea.visibility = View.GONE
                    when(tab.position){
                        0->{
                            reqRankByType(0)
                        }
                        1->{
                            binding.tvArea.visibility = View.VISIBLE
                            // Shows the region name that handleResponsePer saved, or the device's
                            // display country when none is stored.
                            binding.tvArea.text="${PreferenceUtil.get(Constances.SP_USR,"USR_COUNTRT"+usrId,Locale.getDefault().displayCountry)}"
                            reqRankByType(1)
                        }
                        2->{
                            reqRankByType(2)
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Reselecting a tab does nothing, so it never refreshes a list.
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
    }

    /**
     * Numbers the types 1 to 3, where 1 is today, 2 is region and 3 is total. A non-empty cache is
     * shown straight away; otherwise the request goes over the socket connection instead of the
     * REST client.
     */
    fun getRank(type:Int){
        when(type){
            2->{
                if(isoSpor.size>0){
                    sportRankAdpt?.addUsrSport(isoSpor)
                    return
                }
            }
            3->{
                if(allSpor.size>0){
                    sportRankAdpt?.addUsrSport(allSpor)
                    return
                }
            }
            1->{
                if(tdSpor.size>0){
                    sportRankAdpt?.addUsrSport(tdSpor)
                    return
                }
            }
        }
        // Builds the request with the user id, login name and stored country code, falling back to
        // the device's country.
        var usrSport = UsrSport()
        usrSport.type = type
        usrSport.userid = usrId
        usrSport.cmd = 66
        usrSport.usrname = usrLogin
        usrSport.iso = "${PreferenceUtil.get(Constances.SP_USR,"USR_COUNTRT_CODE"+usrId,Locale.getDefault().country)}"
        // Opens the connection first when needed, using the stored token, and sends the request
        // right after that.
        if(!ConnectManager.getInstance().isConn)
            ConnectManager.getInstance().connect(usrId, usrLoginName = usrLogin,
                token = PreferenceUtil.get(Constances.SP_USR,Constances.TOKER,"") as String)
        ConnectManager.getInstance().send(gson.toJson(usrSport))
    }
    /**
     * Set to the num of the first entry of the total list on each successful total reply.
     */
    var total = 0
    /**
     * Type of the latest ranking request; handleResponse uses it to choose which cache to fill.
     */
    var type = 0
    /**
     * The tab position is the type: 0 is today, 1 is region and 2 is total. A non-empty cached
     * list is shown without a request. The type of each request is stored again when its reply
     * arrives because handleResponse files the items under the stored type.
     */
    fun reqRankByType(type :Int){
        this.type = type
        when(type){
            2->{
                if(allSpor.size>0){
                    sportRankAdpt?.addUsrSport(allSpor)
                    return
                }
            }
            1->{
                if(isoSpor.size>0){
                    sportRankAdpt?.addUsrSport(isoSpor)
                    return
                }
            }
            0->{
                if(tdSpor.size>0){
                    sportRankAdpt?.addUsrSport(tdSpor)
                    return
                }
            }

        }
        // Only the region ranking sends a country code; the other types send an empty iso.
        val iso =
            if(type == 1)  "${
            PreferenceUtil.get(
                Constances.SP_USR,
                "USR_COUNTRT_CODE" + usrId,
                Locale.getDefault().country
            )
        }" else ""
        // Runs on the IO scheduler and delivers on the main thread; each failure goes to
        // handleError.
        NetClient.getApiServicesing()?.getSportRank(type = "$type", iso = iso)?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { regRsl -> this.type = type; handleResponse(regRsl) }
            ) { error -> handleError(error) }
    }

    /**
     * Files a successful reply into the cache for the stored type. The adapter is refreshed only
     * when that tab is still selected, so a late reply for another tab fills its cache without
     * replacing what is on screen.
     */
    fun handleResponse(regRsl: SportRankBean) {
        if(_binding == null) return
        if(regRsl.result){
            // A failed result or missing items leaves both the cache and the list unchanged.
            if(regRsl.items==null)return
            when(type){
                0->{
                    tdSpor.clear()
                    tdSpor.addAll(regRsl.items!!)
                    if(binding.tabRank.selectedTabPosition==0){
                        sportRankAdpt?.addUsrSport(tdSpor)
                    }
                }
                1->{
                    isoSpor.clear()
                    isoSpor.addAll(regRsl.items!!)
                    if(binding.tabRank.selectedTabPosition==1){
                        sportRankAdpt?.addUsrSport(isoSpor)
                    }
                }
                2->{
                    allSpor.clear()
                    allSpor.addAll(regRsl.items!!)
                    // An empty total list leaves total at its earlier value.
                    if(allSpor.size>0){
                        total = allSpor.get(0).num
                    }
                    if(binding.tabRank.selectedTabPosition==2){
                        sportRankAdpt?.addUsrSport(allSpor)
                    }
                }
            }
        }
    }

    /**
     * Emptying the caches here makes the next tab selection or reqRankByType call fetch fresh
     * data.
     */
    override fun onPause() {
        allSpor.clear()
        isoSpor.clear()
        tdSpor.clear()
        super.onPause()
    }

    /**
     * Clears the menu before inflating so that only this fragment's item shows, then gives that
     * item the intro icon.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.add, menu)
        menu.findItem(R.id.menu_item_add)?.setIcon(R.drawable.ic_action_intro)

    }

    /**
     * The single menu item opens the ranking intro dialog; any other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_add -> {
                showDialog(SportRankIntroDg.newInstance(), "SportRankIntroDg")
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Reloads everything each time the fragment becomes visible, which refills the caches that
     * onPause emptied.
     */
    override fun onStart() {
        super.onStart()
        reqPerInfo()
    }

    /**
     * On success it saves the profile fields under keys suffixed with usrId. The follow-up
     * requests run whatever the result, and req runs after the save because it reads the rank flag
     * stored here.
     */
    fun handleResponsePer(regRsl: SportPerStaticBean) {
        if(regRsl.result){
            PreferenceUtil.put(Constances.SP_USR,"USR_SEX"+usrId,regRsl.item?.gender)
            PreferenceUtil.put(Constances.SP_USR,"USR_WEIGHT"+usrId,regRsl.item?.weight)
            PreferenceUtil.put(Constances.SP_USR,"USR_HEIGHT"+usrId,regRsl.item?.height)
            PreferenceUtil.put(Constances.SP_USR,"USR_STEPSIZE"+usrId,"${regRsl.item?.length}")
            PreferenceUtil.put(Constances.SP_USR,"USR_COUNTRT"+usrId,regRsl.item?.region)
            PreferenceUtil.put(Constances.SP_USR,"USR_ADD_RANK"+usrId,regRsl.item?.rank)
            PreferenceUtil.put(Constances.SP_USR,"USR_BORN"+usrId, CommonUtil.formatToDataTimeNotH(regRsl.item?.age!!))
        }
        reqTitle()
        reqPop()
        req(CommonUtil.getTdYear(),0)
        reqRank()
        reqRankByType(0)
    }

    fun reqPerInfo(){
        // With no login the whole chain is skipped and the screen keeps the defaults set in init.
        if(TextUtils.isEmpty(usrLogin))
            return
        NetClient.getApiServicesing()?.getSportUsrInfo()?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { regRsl -> handleResponsePer(regRsl) }
            ) { error -> handleError(error) }
    }

    /**
     * Opens the title dialog only when the title differs from the one saved for this user, and it
     * saves the new title. For example, the same level reported twice shows the dialog only the
     * first time.
     */
    fun showRankDg(title:String?){
        val rank =
            PreferenceUtil.get(Constances.SP_USR, "USR_SPORT_TITLE" + usrId, "") as String
        // Returns early so that an unchanged title neither shows the dialog nor writes the
        // preference again.
        if(rank == title)
            return
        if (sportRankINameDg == null) {
            sportRankINameDg = SportRankINameDg.newInstance()
            sportRankINameDg?.rankNameShare = object :SportRankINameDg.RankNameShare{
                override fun share() {
                    val share = Intent()
                    // The share action takes a screenshot of the window's root view, writes it
                    // into the screen-capture path and sends it with the title text.
                    val file =
                        File(FileUtil.getScreenCaptureDirPath())
                    if (!file.isFile()) {
                        file.delete()
                    }
                    if (file.exists()) {
                        file.delete()
                    }
                    file.parentFile?.mkdirs()
                    file.createNewFile()

                    // ac must be non-null at this point, otherwise this line throws.
                    val view = ac!!.window.decorView.rootView
                    val bitmap = CommUtil.takescreenshotOfRootView(view)
                    if (null != bitmap) {
                        FileUtil.compressBmpToFile(
                            bitmap,
                            file
                        )
                    }
                    // Starts as a plain share with the generic image type and is switched to a PNG
                    // stream only when the capture file exists.
                    share.action = Intent.ACTION_SEND
                    share.putExtra(
                        Intent.EXTRA_TEXT,
                        "${getString(R.string.share_get_title)}${binding.tvTitle?.getText()}${getString(R.string.share_get_title_1)}"
                    )
                    share.putExtra(
                        Intent.EXTRA_SUBJECT,
                        FileUtil.getScreenCaptureDirPath()
                    )
                    share.type = "image/*"
                    // attach the screenshot when it was written
                    val f =
                        File(FileUtil.getScreenCaptureDirPath())
                    if (f.exists() && f.isFile) {
                        share.type = "image/png"
                        val u = Uri.fromFile(f)
                        share.putExtra(Intent.EXTRA_STREAM, u)
                    }
                    ac?.startActivity(Intent.createChooser(share, "share"))
                }

            }
        }
        // A null title is not saved, so the next call compares against the earlier saved value.
        if (title != null) {
            PreferenceUtil.put(Constances.SP_USR, "USR_SPORT_TITLE" + usrId,title)
        }
        val rankc= getTitle(title)
        val rankd= getTitleDw(title)
        // Titles outside level0 to level5 get no name or badge, so no dialog is shown for them.
        if (rankc != null && rankd != null) {
            sportRankINameDg?.rank_title = rankc
            sportRankINameDg?.rank_title_dw = rankd
            showDialog(sportRankINameDg!!,"SportRankINameDg")
        }
    }

    /**
     * Fetches the pop data and passes it to resposPerHomePop on the main thread.
     */
    fun reqPop(){
        NetClient.getApiServicesing()?.sportPerHomePop()?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { regRsl -> resposPerHomePop(regRsl) }
            ) { error -> handleError(error) }
    }

    fun resposPerHomePop(regRsl: SportPerPopBean) {

    }

    /**
     * Waits 200 ms, reads the saved totals for usrId on a new thread, then posts the texts back
     * through handler.
     */
    private fun fetchSportDataFromDb() {
        handler.postDelayed({
            Thread {
                // Opens the database on the shared ConnectManager the first time it is needed.
                if (ConnectManager.getInstance().mDb == null)
                    ConnectManager.getInstance().mDb =
                        ChatDataBase.getInstance(MyApp.instance.applicationContext)
                var userSport =
                    ConnectManager.getInstance().mDb?.sportDataDao()?.getSportDatAll(usrId)
                val steps = userSport?.steps
                val distance = userSport?.distance
                val calories = userSport?.kcals
                val duration = userSport?.duration
                // A null field leaves its TextView unchanged, and the whole update is skipped if
                // the view has gone.
                handler.post {
                    if (_binding == null) return@post
                    if (steps != null)
                        binding.tvStepTotal.text = "$steps${getString(R.string.step_unit)}"
                    if (distance != null)
                        // Local records hold metres, kcal and seconds, as the server totals do. For
                        // example, 2500 gives "2.50Km" and a duration of 90 gives "1.50".
                        binding.tvJourn.text = "${String.format("%.2f", distance / 1000.toDouble())}Km"
                    if (calories != null)
                        binding.tvCalories.text =
                            "${String.format("%.2f", calories)}${getString(R.string.calorie_unit)}"
                    if (duration != null)
                        binding.tvTime.text =
                            "${String.format("%.2f", duration / 60.toDouble())}${getString(R.string.min)}"
                }
            }.start()
        }, 200)
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Kind of history request; handleResponseHis shows data only for 0, which is the kind
     * handleResponsePer sends.
     */
    var dtype = 0
    fun req(date: String, dtype :Int) {
        this.dtype = dtype
        // Users without the stored rank flag, which defaults to false, get no history request, so
        // their stats stay blank.
        if(!(PreferenceUtil.get(Constances.SP_USR,"USR_ADD_RANK"+usrId,false) as Boolean))
            return
        NetClient.getApiServicesing()?.sportHistory(date = date)?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { regRsl -> handleResponseHis(regRsl) }
            ) { error -> handleError(error) }
    }

    /**
     * Writes the history totals into the stats panel, or shows the server message when the result
     * fails.
     */
    fun handleResponseHis(regRsl: SportHistryBean) {
        // Skips the reply unless the fragment is at least STARTED.
        if(!this.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && this.lifecycle.currentState !=Lifecycle.State.RESUMED)
            return
        if(regRsl.result){
            if(dtype==0){
                // Server totals are used when present. Otherwise the figures come from the local
                // database.
                if(regRsl.totalData != null){
                    binding.tvStepTotal.text =
                        "${regRsl.totalData?.steps} ${getString(R.string.step_unit)}"
                    binding.tvJourn.text =
                        "${String.format("%.2f",regRsl.totalData?.distance!! / 1000)}\nkm"
                    binding.tvCalories.text =
                        "${String.format("%.2f",regRsl.totalData?.kcals)}\ncal"
                    binding.tvTime.text =
                        "${String.format("%.2f",regRsl.totalData?.duration!! / 60)}\nmin"
                }else
                    fetchSportDataFromDb()
            }
        }else
            ToastUtil.toastS(regRsl.message!!)
    }

    /**
     * Shows the user's rank number after the rank label, for example item 12 gives the label
     * followed by 12; a failed result keeps the "not ranked" text.
     */
    fun handleResponsRankPer(regRsl: SportPerRankBean) {
        if(_binding == null) return
        if(regRsl.result)
            binding.tvRank.text = "${getString(R.string.rank_no)} ${regRsl.item}"
    }

    /**
     * Fetches the user's own rank position for handleResponsRankPer.
     */
    fun reqRank(){
        NetClient.getApiServicesing()?.sportRankPer()?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { regRsl -> handleResponsRankPer(regRsl) }
            ) { error -> handleError(error) }
    }
    /**
     * Latest score from the title reply; a failed reply resets it to 0.0.
     */
    var score = 0.0
    /**
     * Shows the score and, for a known level, the title text and badge, then calls showRankDg. An
     * unknown level hides both views; a failed result hides them and shows a score of 0.
     */
    fun handleResponsTitlePer(regRsl: SportPerTitleBean) {
        if(_binding == null) return
        if(regRsl.result){
            if(regRsl.item != null)
                score = regRsl.item!!.score
            binding.tvTotalScore.text = "${getString(R.string.name_score)} ${regRsl.item?.score} ${getString(
                R.string.points
            )}"
            val rank = getTitle(regRsl.item?.title)
            val rankd = getTitleDw(regRsl.item?.title)
            if (rank != null && rankd != null) {
                binding.tvTitle.visibility = View.VISIBLE
                binding.ivRank.visibility = View.VISIBLE
                binding.tvTitle.text =  rank
                binding.ivRank.setImageResource(rankd)
                showRankDg(regRsl.item?.title)
            } else {
                binding.tvTitle.visibility = View.GONE
                binding.ivRank.visibility = View.GONE
            }
        }else{
            score = 0.0
            binding.tvTitle.visibility = View.GONE
            binding.ivRank.visibility = View.GONE
            binding.tvTotalScore.text = "${getString(R.string.name_score)} 0 ${getString(
                R.string.points
            )}"
        }
    }

    fun reqTitle(){
        NetClient.getApiServicesing()?.sportTitlePer()?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { regRsl -> handleResponsTitlePer(regRsl) }
            ) { error -> handleError(error) }
    }

    /**
     * Maps a server level key from level0 to level5 to its localised title; any other value, null
     * included, gives null.
     */
    fun getTitle(title: String?):String?{
        when (title) {
            "level0" -> {
                return getString(R.string.slow_walker)
            }
            "level1" -> {
                return getString(R.string.primary_runner)
            }
            "level2" -> {
                return getString(R.string.cool_runner)
            }
            "level3" -> {
                return getString(R.string.royal_wind)
            }
            "level4" -> {
                return getString(R.string.master_runner)
            }
            "level5" -> {
                return getString(R.string.strongest_runner)
            }
            else->return null
        }
    }

    /**
     * Maps the same level keys to badge drawables and returns null for the same cases as getTitle,
     * so callers can check both together.
     */
    fun getTitleDw(title: String?):Int?{
        when (title) {
            "level0" -> {
                return R.drawable.ic_slow_walker
            }
            "level1" -> {
                return R.drawable.ic_starter
            }
            "level2" -> {
                return R.drawable.ic_cool_runner
            }
            "level3" -> {
                return R.drawable.ic_royal_wind
            }
            "level4" -> {
                return R.drawable.ic_master_runner
            }
            "level5" -> {
                return R.drawable.ic_strongest_runner
            }
            else -> return null
        }
    }
}
