/*
 * Hosts a screen built from a ViewPager with a bottom bar for the tab pages and a frame. toFrg
 * swaps full pages into the frame, and navBack walks a LinkedList of page ids back to the pager.
 * The activity also owns one shared MediaPlayer for track playback. For the burn-in modes it owns
 * two raw-resource players and a one-second Timer, and stopBurn and the completion listeners save
 * each mode's counter in preferences. Photos flow from takePic or selectPic through
 * onActivityResult and comressImg into uploadImg, which uses a token fetched by getImgTk and
 * stored by handleResponse. Permission results, key events, a periodic heartbeat and an update
 * prompt are handled here as well.
 */
package com.ralvero.bluedio.commanai.androidapp

import android.Manifest
import android.animation.ValueAnimator
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.location.LocationManager
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Process
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager

import cn.jiguang.analytics.android.api.CountEvent
import cn.jiguang.analytics.android.api.JAnalyticsInterface
import cn.jpush.android.service.AlarmReceiver

import com.bumptech.glide.Glide
import com.ralvero.bluedio.chats.bean.GroupSendData
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.adapter.PageAdapter
import com.ralvero.bluedio.commanai.alexa.AlexaAudioPlayer
import com.ralvero.bluedio.commanai.base.BaseAc
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.bean.HomeBean
import com.ralvero.bluedio.commanai.bean.ImgUpToken
import com.ralvero.bluedio.commanai.blue.BleConn
import com.ralvero.bluedio.commanai.blue.BrConn
import com.ralvero.bluedio.commanai.chats.HeartBeat
import com.ralvero.bluedio.commanai.chats.ServiceChatFragment
import com.ralvero.bluedio.commanai.databinding.ActivityMainBinding
import com.ralvero.bluedio.commanai.dialog.YesNoDialogFragment
import com.ralvero.bluedio.commanai.home.MainFragment
import com.ralvero.bluedio.commanai.home.MusicPlayFragment
import com.ralvero.bluedio.commanai.home.MusicPlayOfflineFragment
import com.ralvero.bluedio.commanai.internet.NetClient
import com.ralvero.bluedio.commanai.loginreg.BalancePayFragment
import com.ralvero.bluedio.commanai.loginreg.LoginFragment
import com.ralvero.bluedio.commanai.loginreg.PerInfoFragment
import com.ralvero.bluedio.commanai.loginreg.RegisterFragment
import com.ralvero.bluedio.commanai.loginreg.ServiceItemFragment
import com.ralvero.bluedio.commanai.mySport.SportBodyStaticFragment
import com.ralvero.bluedio.commanai.mySport.SportCountrySelectFragment
import com.ralvero.bluedio.commanai.mySport.SportHistoryFragment
import com.ralvero.bluedio.commanai.mySport.SportHistyDetFragment
import com.ralvero.bluedio.commanai.mySport.SportMainFragment
import com.ralvero.bluedio.commanai.mySport.SportPerInfoFragment
import com.ralvero.bluedio.commanai.mySport.SportPerSetFragment
import com.ralvero.bluedio.commanai.page.BurnInFragmentOne
import com.ralvero.bluedio.commanai.page.SmartVoiceFrg
import com.ralvero.bluedio.commanai.receiver.HeartRecevier
import com.ralvero.bluedio.commanai.setting.FileManagerFragment
import com.ralvero.bluedio.commanai.setting.SettingsFrg
import com.ralvero.bluedio.commanai.ui.Shimmer
import com.ralvero.bluedio.commanai.ui.ShimmerTextView
import com.ralvero.bluedio.commanai.util.CommUtil
import com.ralvero.bluedio.commanai.util.CommonUtil
import com.ralvero.bluedio.commanai.util.Constants
import com.ralvero.bluedio.commanai.util.DownloadUtil
import com.ralvero.bluedio.commanai.util.FileUtil
import com.ralvero.bluedio.commanai.util.LogUtil
import com.ralvero.bluedio.commanai.util.NetWorkUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import com.ralvero.bluedio.commanai.util.SnackbarUtils
import com.ralvero.bluedio.commanai.util.ToastUtil
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.LinkedList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import kotlin.system.exitProcess

import top.zibin.luban.CompressionPredicate
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Keeps the visible page in fields that must stay in step. toWF holds the id of the page in
 * R.id.frame, or -1 while the ViewPager is shown. frg and tagFragmet hold that page's fragment and
 * tag.
 */
class MainActivity : BaseAc() {
    lateinit var binding: ActivityMainBinding
    val TAG = "MainActivity"
    /**
     * Created in init. navBack asks it for the fragment at the current pager index when returning
     * from login to page 2.
     */
    lateinit var pageAdapter: PageAdapter
    /**
     * Started on the toolbar title in init and cancelled in onDestroy.
     */
    val shimmer = Shimmer()
    val handler = Handler()
    /**
     * Back stack of page ids for the frame. toFrg appends a fromW other than -1, and navBack
     * removes the last entry and reopens it. An empty list, or a last entry equal to
     * Constances.ONE, sends navBack back to the ViewPager.
     */
    val linkedList = LinkedList<Int>()
    /**
     * Grows the toolbar title from 15 to 30 in headShow. toFrg cancels it before switching pages,
     * so it stops resizing the new page's title.
     */
    val titleSizeAnimator = ValueAnimator.ofFloat(15f, 30f)

    /**
     * Set by the request-111 and REQ_CARMER result branches: true after a denial, false after a
     * grant in the 111 branch.
     */
    var isPermissionMissing = false
    /**
     * Follows the outcome of the last entry of a request-222 result.
     */
    var isStorageDenied = false
    /**
     * Written by checkPermissions and by the REQ_CARMER result branch. takePic and selectPic rely
     * on the value checkPermissions returns.
     */
    var isCameraPermissionMissing = false
    /**
     * 0 selects the online player page and any other value the offline one. Set by playMusic and
     * read when the menu play icon is tapped.
     */
    var whoPlay = 0
    /**
     * Set together with alarmIntent, only on the pre-21 branch of initJob, so both are null or
     * both are set. onDestroy relies on this when it cancels the alarm.
     */
    private var alarmMgr: AlarmManager? = null
    private var alarmIntent: PendingIntent? = null
    /**
     * Path last handed to mMediaPlayer. playMusic compares against it to resume the same source
     * instead of reloading it.
     */
    var musicPath = ""
    var musicName: String? = null
    /**
     * Key of the last getImgTk call. handleResponse uses it to decide whether the returned token
     * is the head token or the general image token.
     */
    var headt = ""
    /**
     * Tag of the fragment toFrg adds to the frame. rmFragment finds and removes fragments by the
     * same strings.
     */
    var tagFragmet = ""

    lateinit var audioManager: AudioManager
    /**
     * Id of the page shown in the frame, or -1 while the ViewPager is shown. navBack resets it to
     * -1 on return to the pager, and the back key and title click test it.
     */
    var toWF = -1
    /**
     * The ob of the last toFrg call. navBack passes it again when reopening a page from
     * linkedList, so the reopened page gets the data of the page being left.
     */
    var obF: Any? = null
    /**
     * Lateinit and set only by toFrg. Reading it before the first toFrg throws, which is why toFrg
     * checks ::frg.isInitialized first.
     */
    lateinit var frg: Fragment
    /**
     * While true, uploadImg declines new uploads and resets the stored image owner to 0.
     */
    var isUpload = false
    var pg = 0.0
    /**
     * Track data kept from the last toFrg that received a HomeBean. The music pages and the mode-2
     * branch of startBurn read it.
     */
    var homeBean: HomeBean? = null
    /**
     * Seconds played in track burn-in mode (burnTye 2). Counted by handlerBurn message 2 and saved
     * under SP_SITU.
     */
    var situTime = 0L
    @Volatile
    var isCancelled = false
    /**
     * Shared player for the music pages and burn-in mode 2. It stays null until toFrg calls
     * initMd, so playMusic returns false before that.
     */
    var mMediaPlayer: MediaPlayer? = null

    companion object {
        /**
         * True between onStart and onStop. Kept in the companion so it can be read without a
         * reference to the activity.
         */
        var isFront = false
    }

    var prevMenuItem: MenuItem? = null
    /**
     * Burn-in mode. 0 uses whiteMp and whiteTime, 1 uses redMp and redTime, and 2 plays homeBean
     * through mMediaPlayer and counts situTime. toFrg resets it to 0 when it opens a music page.
     */
    var burnTye = 0
    /**
     * Task that posts ticks to handlerBurn. Created in startBurn and cancelled with whiteTimer in
     * stopBurn and onDestroy.
     */
    var whiteTimerTask: TimerTask? = null
    /**
     * Last Int ob passed to toFrg. Handed to LoginFragment and RegisterFragment when they are
     * opened with a non-null ob.
     */
    var from = -1
    /**
     * Seconds counted in modes 0 and 1 respectively, restored from preferences in startBurn.
     */
    var whiteTime = 0L
    var redTime = 0L
    /**
     * Replaced by a new Timer on every startBurn and set to null by stopBurn and onDestroy.
     */
    var whiteTimer: Timer? = Timer()
    // Seconds, the unit of the counters that handlerBurn advances once a second: two hours.
    var burnTime = 7200L
    /**
     * Paid state of the burn-in page, captured from isPayBurn when toFrg leaves that page.
     */
    var burnPaid = false
    /**
     * Created once in initBurnMd from raw resources and released in onDestroy. startBurn and
     * stopBurn only start and pause them.
     */
    var whiteMp: MediaPlayer? = null
    var redMp: MediaPlayer? = null
    /**
     * Message code of the current burn tick, set in startBurn from burnTye: mode 0 gives 1, mode 1
     * gives 0, mode 2 gives 2. stopBurn also reads it to pick which raw player to pause.
     */
    var what = 1
    /**
     * Set by startBurn for modes 0 and 1 only. stopBurn acts when this is set or when the mode is
     * 2.
     */
    var starBurn = false
    /**
     * Play-icon animation built in onCreateOptionsMenu. onResume starts or stops it to match
     * mMediaPlayer.
     */
    var animationDrawable: AnimationDrawable? = null
    /**
     * Obtained on the first initJob call and reused on later calls.
     */
    private var jobScheduler: JobScheduler? = null
    var sendData: GroupSendData? = null
    /**
     * Built on the thread that constructs the activity, so ticks from the Timer thread become
     * main-thread updates of the counters and the burn-in page. Each tick adds one second to the
     * counter chosen by msg.what. Once the counter passes burnTime it is saved, and if the burn-in
     * page is shown, ClickBurnPlay runs on that tick and every following one. Example: whiteTime
     * restored as 7199 reaches 7201 on the second tick, the first tick over 7200.
     */
    var handlerBurn: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    whiteTime++
                    if (whiteTime > burnTime) {
                        PreferenceUtil.put(Constances.SP_WHITE, "whitetime", whiteTime)
                        if (toWF == Constances.BURNIN && frg is BurnInFragmentOne) {
                            (frg as BurnInFragmentOne).ClickBurnPlay()
                        }
                    }
                    // The elapsed time is shown only while the burn-in page is in the frame. Ticks
                    // still count while another page is shown.
                    if (toWF == Constances.BURNIN && frg is BurnInFragmentOne) {
                        val secToTime = CommonUtil.secToTime(whiteTime)
                        (frg as BurnInFragmentOne).SetTvBurnTime(secToTime)
                    }
                }
                0 -> {
                    redTime++
                    if (redTime > burnTime) {
                        PreferenceUtil.put(Constances.SP_RED, "redtime", redTime)
                        if (toWF == Constances.BURNIN && frg is BurnInFragmentOne) {
                            (frg as BurnInFragmentOne).ClickBurnPlay()
                        }
                    }
                    if (toWF == Constances.BURNIN && frg is BurnInFragmentOne) {
                        val secToTime = CommonUtil.secToTime(redTime)
                        (frg as BurnInFragmentOne).SetTvBurnTime(secToTime)
                    }
                }
                // Mode 2 follows the same steps with situTime and SP_SITU.
                2 -> {
                    situTime++
                    if (situTime > burnTime) {
                        PreferenceUtil.put(Constances.SP_SITU, "situtime", situTime)
                        if (toWF == Constances.BURNIN && frg is BurnInFragmentOne) {
                            (frg as BurnInFragmentOne).ClickBurnPlay()
                        }
                    }
                    if (toWF == Constances.BURNIN && frg is BurnInFragmentOne) {
                        val secToTime = CommonUtil.secToTime(situTime)
                        (frg as BurnInFragmentOne).SetTvBurnTime(secToTime)
                    }

                }
            }
        }
    }

    /**
     * The binding is inflated before init, because init and nearly every method read views through
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }

    fun init() {
        // Clears frame fragments that the fragment manager may have restored, so the screen starts
        // from the ViewPager with no stale page on top.
        rmFragment()
        getActionBar()?.setDisplayHomeAsUpEnabled(true)
        pageAdapter = PageAdapter(supportFragmentManager)
        audioManager =
            MyApp.instance.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        binding.viewPager.adapter = pageAdapter
        // A null tint list lets the bottom bar draw its icons in their own colours.
        binding.bnv.itemIconTintList = null
        // Only the home and person items are mapped, to pages 0 and 2. Any other item returns
        // false and is not selected.
        binding.bnv.setOnNavigationItemSelectedListener { it ->
            when (it.getItemId()) {
                R.id.nv_home -> {
                    binding.viewPager.currentItem = 0
                    true
                }
                R.id.nv_per -> {
                    binding.viewPager.currentItem = 2
                    true
                }
                else -> false
            }
        }
        shimmer.start(binding.toolbarTitle)
        // The title doubles as a back control. With a frame page open it runs navBack. Otherwise
        // it moves the pager one page left, and on page 0 it goes to exitApp's two-press exit.
        binding.toolbarTitle.setOnClickListener {
            var currentItem = binding.viewPager.currentItem
            if (toWF != -1) {
                navBack()
            } else {
                if (currentItem != 0) {
                    --currentItem
                    binding.viewPager.currentItem = currentItem
                } else {
                    exitApp()
                }
            }
        }
        binding.viewPager.addOnPageChangeListener(PageChangeListener(this))
        // Each create checks the stored update info and may show the update dialog.
        showDialog()
        binding.toolBar.title = ""
        setSupportActionBar(binding.toolBar);
        supportActionBar?.setHomeButtonEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        binding.toolBar.setNavigationOnClickListener(BackClickListener(this))
        // Fetches the general image upload token. The empty key makes handleResponse store it as
        // IMG_TOKEN.
        getImgTk("")
        // Starts the 25-second heartbeat on every create. Scheduling the same job id replaces a
        // job already scheduled under it.
        initJob()
    }

    /**
     * Unit 2 is TypedValue.COMPLEX_UNIT_SP, so size is in scaled pixels, as in titleS and toFrg.
     */
    fun SetToolbatTitleSize(size: Float) {
        binding.toolbarTitle.setTextSize(2, size)
    }

    fun GetToolbar(): Toolbar {
        return binding.toolBar
    }

    fun GetPbPercent(): ProgressBar {
        return binding.pbPercent
    }

    fun GetPbTv(): TextView {
        return binding.tvPb
    }

    fun GetToolbarTitle(): ShimmerTextView {
        return binding.toolbarTitle
    }

    fun GetCurrentItem(): Int {
        return binding.viewPager.currentItem
    }

    fun SetCurrentItem(page: Int) {
        binding.viewPager.setCurrentItem(page)

    }

    /**
     * Closes the frame page. While the progress bar is visible it only asks for confirmation. Any
     * answer cancels the upload, hides the bar and calls navBack again, which then proceeds.
     * Otherwise it reopens the last id in linkedList, or returns to the pager when none is left.
     * Example: after toFrg(LOGIN, 0, SETTING) the list is [SETTING]; the first back opens SETTING,
     * the second returns to the pager.
     */
    fun navBack(isRf: Boolean = false) {
        // Pauses Glide requests on the application context before the page changes.
        Glide.with(MyApp.instance.applicationContext).pauseRequests();
        CommonUtil.hideKeyboard(this);
        binding.toolBar.visibility = View.VISIBLE
        if (binding.pbPercent.visibility == View.VISIBLE) {
            // A dialog already shown under the same tag is removed in the same transaction, so
            // repeated back presses do not stack dialogs.
            val dai = YesNoDialogFragment.newInstance()
            val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
            val fragment = supportFragmentManager.findFragmentByTag(
                "YesNoDialogFragmentd"
            )
            if (fragment != null) {
                ft.remove(fragment)
            }
            ft.addToBackStack(null)
            dai.show(ft, "YesNoDialogFragmentd")
            dai.setTxt(getString(R.string.downloading))
            dai.setLsn(object : YesNoDialogFragment.Rsl {
                override fun getRsl(result: Boolean) {
                    dai.dismiss()
                    isCancelled = true
                    binding.pbPercent.visibility = View.GONE
                    binding.tvPb.visibility = View.GONE
                    navBack()

                }
            })
            return
        }
        // Constances.ONE stands for no frame page behind the current one, and it is also the value
        // used when the list is empty.
        var lastf = Constances.ONE
        if (!linkedList.isEmpty()) {
            lastf = linkedList.getLast()
        }
        if (lastf != Constances.ONE) {
            linkedList.removeLast()
            // toFrg is called without fromW, so reopening a page does not push it again.
            toFrg(lastf, obF)
        } else {
            // Back at the pager: the list is cleared, every known frame fragment is removed, and
            // the title is reset for the current pager page.
            linkedList.clear()
            rmFragment()
            binding.frame.visibility = View.GONE
            binding.viewPager.visibility = View.VISIBLE
            binding.bnv.visibility = View.VISIBLE
            supportActionBar?.setHomeButtonEnabled(false)
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            titleS(binding.viewPager.currentItem)
            // Checked before toWF is reset, while toWF still names the page being left. isRf asks
            // PerInfoFragment to reload the head image.
            if (toWF == Constances.LOGIN && binding.viewPager.currentItem == 2) {
                if (isRf) {
                    val frag =
                        pageAdapter.getFragment(binding.viewPager.currentItem) as PerInfoFragment
                    frag!!.loadHead()
                }
            }
            toWF = -1
        }
    }

    override fun onStart() {
        super.onStart()
        // ivMain runs only while the activity is visible; onStop stops it.
        binding.ivMain.start()
        isFront = true
    }

    override fun onStop() {
        super.onStop()
        binding.ivMain.stop()
        isFront = false
    }

    /**
     * Creates the shared player. On API 21+ it is tagged with media usage and the sonification
     * content type. toFrg calls it when a music or burn-in page opens and no player exists yet.
     */
    fun initMd() {
        mMediaPlayer = MediaPlayer()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            mMediaPlayer?.setAudioAttributes(audioAttributes)
        }
    }

    /**
     * True only with a non-null homeBean argument and a playing shared player. A null player also
     * gives false.
     */
    fun isMdPlay(homeBean: HomeBean?) = if (homeBean == null) {
        false
    } else {
        if (mMediaPlayer?.isPlaying == true) {
            true
        } else {
            false
        }
    }

    /**
     * Plays mupath on the shared player and returns whether playback was started or resumed.
     * whoPlay and musicName are recorded even when it returns false. A path equal to musicPath
     * resumes without reloading. A new path is loaded and prepared asynchronously, and the
     * prepared listener starts it and logs a PlayMusic analytics event. Example: two calls with
     * the same path resume on the second instead of restarting.
     */
    fun playMusic(
        mupath: String? = null,
        whoPl: Int = 0,
        musicname: String? = null
    ): Boolean {
        // Mode 2 is skipped because startBurn calls playMusic for that mode and its timer must
        // keep running.
        if (burnTye != 2) {
            stopBurn()
        }
        whoPlay = whoPl
        musicName = musicname
        if (mMediaPlayer == null) {
            return false
        }
        if (mupath == null) {
            return false
        }
        if (mupath == musicPath) {
            if (!mMediaPlayer!!.isPlaying()) {
                mMediaPlayer!!.start()
            }
            return true
        }
        // reset returns the player to the idle state, the state from which setDataSource may be
        // called.
        mMediaPlayer?.reset()
        musicPath = mupath
        mMediaPlayer?.setDataSource(mupath)
        mMediaPlayer?.setOnPreparedListener { it ->
            it.start()
            val countEvent = CountEvent("PlayMusic")
            countEvent.addKeyValue("music_play", musicName)
            JAnalyticsInterface.onEvent(this@MainActivity, countEvent)
        }
        // In mode 2 the track loops until situTime passes burnTime. Otherwise the count reached is
        // saved.
        mMediaPlayer?.setOnCompletionListener {
            if (burnTye == 2 && situTime <= burnTime) {
                mMediaPlayer?.start()
            } else {
                PreferenceUtil.put(Constances.SP_SITU, "situtime", situTime)
            }
        }
        mMediaPlayer?.prepareAsync()
        return true
    }

    /**
     * Pauses rather than stops, so playMusic can resume the same path with start(). The analytics
     * event is sent only if something was playing.
     */
    fun stopMusic() {
        if (mMediaPlayer?.isPlaying == true) {
            mMediaPlayer?.pause()
            val countEvent = CountEvent("StopMusic")
            countEvent.addKeyValue("music_stop", musicName)
            JAnalyticsInterface.onEvent(this, countEvent)
        }
    }

    /**
     * If onCreateOptionsMenu has not run yet, animationDrawable is null and these calls do
     * nothing.
     */
    override fun onResume() {
        super.onResume()
        if (mMediaPlayer?.isPlaying == true) {
            if (animationDrawable?.isRunning == false) {
                animationDrawable?.start()
            }
        } else {
            if (animationDrawable?.isRunning == true) {
                animationDrawable?.stop()
            }
        }
    }

    /**
     * Replaces the play item's view with an image whose background is the play_ani animation.
     * Tapping it opens the online or offline player page depending on whoPlay, with obF as page
     * data.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.play_menu, menu)
        val menuItem = menu?.findItem(R.id.menu_item_play)
        var imgV = AppCompatImageView(this);
        imgV!!.setPaddingRelative(0, 0, 100, 0);
        imgV!!.setBackgroundResource(R.drawable.play_ani)
        menuItem?.actionView = imgV
        // The cast requires play_ani to be an animation-list drawable.
        animationDrawable = imgV!!.background as AnimationDrawable
        // The menu can be built after onResume, so the animation is synced with the player here as
        // well.
        if (mMediaPlayer?.isPlaying == true) {
            if (animationDrawable?.isRunning == false) {
                animationDrawable?.start()
            }
        }
        imgV!!.setOnClickListener {
            if (whoPlay == 0) {
                toFrg(Constances.MUSICPLAY, obF)
            } else {
                toFrg(Constances.MUSICPLAYOFFLINE, obF)
            }

        }
        return true
    }

    /**
     * Requests an upload token only when the user is logged in. The request runs on the IO
     * scheduler, and its result reaches handleResponse or handleError on the main thread. headt is
     * set before the request so handleResponse knows which key the token belongs to. A non-empty
     * headtk stores a head token, an empty one the general image token.
     */
    fun getImgTk(headtk: String) {
        val isAutoLogin =
            PreferenceUtil.get(Constances.SP_USR, Constances.ISLOGIN, false) as Boolean
        if (isAutoLogin) {
            headt = headtk
            NetClient.apiServicesing.qiniuToken(key = headtk)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ ob -> this.handleResponse(ob) }
                ) { error -> this.handleError(error) }
        }
    }

    /**
     * Schedules a heartbeat every 25000 ms. On API 21+ it is JobScheduler job 1 running HeartBeat.
     * Below that it is a repeating RTC_WAKEUP alarm broadcast to AlarmReceiver, starting now. The
     * alarm branch runs only once per activity, because alarmMgr is kept, and it also disables the
     * HeartRecevier component without killing the app. onDestroy cancels both.
     */
    private fun initJob() {
        if (Build.VERSION.SDK_INT >= 21) {
            val heartbeatJob =
                JobInfo.Builder(1, ComponentName(this, HeartBeat::class.java)).setPeriodic(25000)
                    .build()
            if (jobScheduler == null) {
                jobScheduler =
                    getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                jobScheduler?.schedule(heartbeatJob)
            } else {
                // cancelAll removes every job this app scheduled, leaving job 1 as the only one.
                jobScheduler?.cancelAll()
                jobScheduler?.schedule(heartbeatJob)
            }
        } else {
            if (alarmMgr == null) {
                alarmMgr = getSystemService(Context.ALARM_SERVICE) as AlarmManager
                alarmIntent = PendingIntent.getBroadcast(
                    this,
                    0,
                    Intent(this, AlarmReceiver::class.java),
                    0
                )
                var component =
                    ComponentName(this, HeartRecevier::class.java)
                var pm = getPackageManager();
                pm.setComponentEnabledSetting(
                    component,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
                );
                alarmMgr?.setRepeating(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis(),
                    25000,
                    alarmIntent!!
                )
            }
        }
    }

    /**
     * Uploads the file at path under key keyn, which defaults to the current milliseconds. The
     * token is the head token when the pager is on page 2 and the owner is 0, and the image token
     * otherwise; both come from getImgTk through handleResponse. Results and progress go to
     * UploadCompletion and UploadProgress with the owner, and the upload stops once isCancelled
     * turns true.
     */
    fun uploadImg(path: String, keyn: String = System.currentTimeMillis().toString()) {
        if (isUpload) {
            PreferenceUtil.put(Constances.SP_CHAT, Constances.IMGOWN, 0)
            SnackbarUtils.Short(
                binding.toolbarTitle,
                getString(R.string.wait_serv)
            )
            return
        }
        // Cleared per upload, so a cancel from an earlier upload does not stop this one.
        isCancelled = false

        // Files over the 1 MiB threshold go up in 512 KiB chunks, so a 3 MiB photo is sent as six
        // chunks.
        val config = Configuration.Builder()
            .chunkSize(512 * 1024)        //分片上传时，每片的大小
            .putThreshold(1024 * 1024)      // 启用分片上传阀值
            .connectTimeout(10)           // 链接超时
            .useHttps(true)               // 是否使用https上传域名
            .responseTimeout(60)          // 服务器响应超时
            .zone(FixedZone.zone0)
            .build()
        val uploadManager = UploadManager(config)
        // Owner code stored by takePic or selectPic. It selects the token here and the file name
        // in comressImg.
        val imgOwner = PreferenceUtil.get(Constances.SP_CHAT, Constances.IMGOWN, 0) as Int
        var rltoken = ""
        if (binding.viewPager.currentItem == 2 && imgOwner == 0) {
            rltoken = PreferenceUtil.get(Constances.SP_IMG, Constances.HEAD_TOKEN, "") as String
        } else {
            rltoken = PreferenceUtil.get(Constances.SP_IMG, Constances.IMG_TOKEN, "") as String
        }

        // put returns at once, and the outcome arrives later through UploadCompletion.
        uploadManager?.put(
            path,
            keyn,
            rltoken,
            UploadCompletion(this, imgOwner, keyn, path),
            UploadOptions(null, null, false,
                UploadProgress(this, imgOwner),
                object : UpCancellationSignal {
                    override fun isCancelled(): Boolean {
                        return this@MainActivity.isCancelled
                    }
                })
        )
    }

    // notice 要注意这里 onError 的异常处理，不能有逻辑上的错误，否则会出现异常
    fun handleError(error: Throwable) {
        // Errors are only logged. The user sees a message only when the device is offline.
        LogUtil.e("", error.toString())
        if (!NetWorkUtil.isNetworkConnected(this)) {
            SnackbarUtils.Short(binding.toolbarTitle, getString(R.string.not_net))
        }
    }

    /**
     * Stores a returned token under HEAD_TOKEN when the last request had a key, otherwise under
     * IMG_TOKEN. A failed result with status logout clears the stored login flag, name and token.
     * Later getImgTk calls then skip the request.
     */
    fun handleResponse(ob: ImgUpToken) {
        if (ob.result) {
            if (headt != "") {
                PreferenceUtil.put(Constances.SP_IMG, Constances.HEAD_TOKEN, ob.token)
            } else {
                PreferenceUtil.put(Constances.SP_IMG, Constances.IMG_TOKEN, ob.token)
            }
        } else {
            if (ob.status == "logout") {
                SnackbarUtils.Short(binding.toolbarTitle, "logout")
                PreferenceUtil.put(
                    Constances.SP_USR,
                    Constances.ISLOGIN,
                    false
                )
                PreferenceUtil.put(Constances.SP_USR, Constances.LOGIN_NAME, "")
                PreferenceUtil.put(Constances.SP_USR, Constances.TOKER, "")
            }
        }
    }

    /**
     * Titles for pager pages 0, 1 and 2. Any other index keeps the current text but still resets
     * the size to 26sp.
     */
    fun titleS(p: Int) {
        binding.toolbarTitle.setTextSize(2, 26f)
        when (p) {
            0 -> binding.toolbarTitle.text = getString(R.string.app_name)
            1 -> binding.toolbarTitle.text = getString(R.string.mine)

            2 -> binding.toolbarTitle.text = getString(R.string.person)
        }
    }


    /**
     * Shows the update dialog when the installed version code is below the version_code stored
     * under SP_UPDATE. It passes the stored url, the description for the system locale and the
     * replace flag. Example: installed 12 with stored 13 shows it, and the stored default of 0
     * never does. Any exception, such as a failed package lookup, is printed and the dialog is
     * skipped.
     */
    fun showDialog() {
        val pinfo: PackageInfo?
        try {
            pinfo = packageManager.getPackageInfo(packageName, 0)
            val versionCode =
                if (Build.VERSION.SDK_INT >= 28) pinfo.longVersionCode.toInt() else pinfo.versionCode

            val url =
                PreferenceUtil.get(Constances.SP_UPDATE, "url", "") as String
            var desc = ""
            // Only a locale string exactly equal to "en" selects descEn; every other locale gets
            // desc.
            if (CommUtil.getSystemLocale() == "en") {
                desc =
                    PreferenceUtil.get(
                        Constances.SP_UPDATE,
                        "descEn",
                        ""
                    ) as String
            } else {
                desc =
                    PreferenceUtil.get(
                        Constances.SP_UPDATE,
                        "desc",
                        ""
                    ) as String
            }

            val replace =
                PreferenceUtil.get(Constances.SP_UPDATE, "replace", false) as Boolean
            val vc =
                PreferenceUtil.get(Constances.SP_UPDATE, "version_code", 0) as Int
            if (versionCode < vc) {
                // A dialog already shown under the same tag is removed first.
                var ft = supportFragmentManager.beginTransaction()
                val prev = supportFragmentManager.findFragmentByTag("updateDialogFragment")
                if (prev != null) {
                    ft.remove(prev)
                }
                ft.addToBackStack(null)
                val dia = UpdateDialogFragment.newInstance()
                dia.setUrl(url, desc, replace)
                dia.show(ft, "updateDialogFragment")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showMessageOKCancel(
        message: String,
        okListener: DialogInterface.OnClickListener, cancelListener: DialogInterface.OnClickListener
    ) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton("OK", okListener)
            .setNegativeButton("Cancel", cancelListener)
            .create()
            .show()
    }

    /**
     * Returns whether permission is held, and false if the package lookup or the check throws,
     * which makes checkPermissions request it. PermissionChecker also takes app-op settings into
     * account, which matters for apps targeting below M.
     */
    fun selfPermissionGranted(permission: String): Boolean {
        // For Android < Android M, self permissions are always granted.
        try {
            var result = false
            val targetSdkVersion =
                MyApp.instance.applicationContext.packageManager.getPackageInfo(
                    MyApp.instance.applicationContext.packageName,
                    0
                ).applicationInfo!!.targetSdkVersion
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (targetSdkVersion >= Build.VERSION_CODES.M) {
                    // targetSdkVersion >= Android M, we can use Context#checkSelfPermission
                    result =
                        ContextCompat.checkSelfPermission(
                            this,
                            permission
                        ) == PackageManager.PERMISSION_GRANTED
                } else {
                    // targetSdkVersion < Android M, we have to use PermissionChecker
                    result =
                        PermissionChecker.checkSelfPermission(
                            this,
                            permission
                        ) == PermissionChecker.PERMISSION_GRANTED
                }
            } else {
                result = true
            }

            return result
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Returns true when at least one permission was missing and a request was sent. Callers go on
     * only when it returns false, and isCameraPermissionMissing holds the same value.
     */
    fun checkPermissions(): Boolean {
        // Camera and both storage permissions. Only those not held are requested, under
        // REQ_CARMER. Example: with camera held and storage not, the two storage permissions are
        // requested and true is returned, so takePic and selectPic stop until the user tries
        // again.
        val permissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val needRequest = ArrayList<String>()
        for (i in permissions.indices) {
            if (!selfPermissionGranted(permissions[i])) {
                needRequest.add(permissions[i])
            }
        }
        if (needRequest.isNotEmpty()) {
            ActivityCompat.requestPermissions(
                this,
                needRequest.toTypedArray(),
                Constances.REQ_CARMER
            )
            isCameraPermissionMissing = true
        } else {
            isCameraPermissionMissing = false
        }
        return isCameraPermissionMissing
    }

    /**
     * Releases what the activity holds: the title shimmer, the shared player, the heartbeat job or
     * alarm, the burn timer and both raw players.
     */
    override fun onDestroy() {
        shimmer.cancel()
        mMediaPlayer?.pause()
        mMediaPlayer?.release()
        if (Build.VERSION.SDK_INT >= 21) {
            jobScheduler?.cancelAll()
        }
        // alarmIntent!! is evaluated only when alarmMgr is non-null, and initJob sets both
        // together.
        alarmMgr?.cancel(alarmIntent!!)
        whiteTimer?.cancel()
        whiteTimerTask?.cancel()
        whiteTimerTask = null
        whiteTimer = null
        whiteMp?.stop()
        whiteMp?.release()
        whiteMp = null

        redMp?.stop()
        redMp?.release()
        redMp = null
        super.onDestroy()
    }

    /**
     * Handles three request codes and passes every other code to super. Each branch walks the
     * grant results in order.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Request 111. Granted entries go to onPermissionGranted and clear isPermissionMissing. The first
        // denied entry other than RECORD_AUDIO shows a toast and returns, so later entries are not
        // handled.
        if (requestCode == 111) {
            if (grantResults.isNotEmpty()) {
                for (i in grantResults.indices) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        isPermissionMissing = false
                        // Only this branch forwards grants to onPermissionGranted, which acts on
                        // ACCESS_FINE_LOCATION alone.
                        onPermissionGranted(permissions[i])
                    } else {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            // RECORD_AUDIO is compared by its string value. Its denial does not
                            // stop the loop, unlike any other denial.
                            if (permissions[i] != "android.permission.RECORD_AUDIO") {
                                val msg = getString(R.string.alert_permissions_message)
                                ToastUtil.toastS(msg)

                                isPermissionMissing = true
                                return
                            } else {
                                val msg = getString(R.string.alert_audio_permissions_message)
                                ToastUtil.toastS(msg)

                                isPermissionMissing = true

                                // The device brand, lowercased in the root locale, selects a
                                // vendor permission screen. Any other brand gets the standard app
                                // details settings.
                                if (TextUtils.equals(Build.BRAND.toLowerCase(Locale.ROOT),"redmi") || TextUtils.equals(Build.BRAND.toLowerCase(Locale.ROOT),"xiaomi")){
                                    gotoMiuiPermission()
                                } else if (TextUtils.equals(Build.BRAND.toLowerCase(Locale.ROOT),"meizu")) {
                                    gotoMeizuPermission()
                                }
                                else if (TextUtils.equals(Build.BRAND.toLowerCase(Locale.ROOT),"huawei")  || TextUtils.equals(Build.BRAND.toLowerCase(Locale.ROOT),"honor")) {
                                    gotoHuaweiPermission()
                                }
                                else {
                                    startActivity(getAppDetailSettingIntent());
                                }
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 222) {
            // isStorageDenied follows the last entry: false if granted, true if denied.
            if (grantResults.isNotEmpty()) {
                for (i in grantResults.indices) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        isStorageDenied = false
                    } else {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            SnackbarUtils.Short(
                                binding.frame,
                                "Sorry,READ_EXTERNAL_STORAGE is Requessed"
                            )
                            isStorageDenied = true
                        }
                    }
                }
            }
        } else if (requestCode == Constances.REQ_CARMER) {
            // Request REQ_CARMER. Granted entries only clear isCameraPermissionMissing, without calling
            // onPermissionGranted.
            if (grantResults.isNotEmpty()) {
                for (i in grantResults.indices) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        isCameraPermissionMissing = false
                    } else {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            // A denial other than RECORD_AUDIO sets isPermissionMissing here, not
                            // isCameraPermissionMissing, and stops the loop.
                            if (permissions[i] != "android.permission.RECORD_AUDIO") {
                                val msg = getString(R.string.alert_permissions_message)
                                ToastUtil.toastS(msg)

                                isPermissionMissing = true
                                return
                            } else {
                                val msg = getString(R.string.alert_audio_permissions_message)
                                ToastUtil.toastS(msg)

                                isCameraPermissionMissing = true
                                if (TextUtils.equals(Build.BRAND.toLowerCase(Locale.ROOT),"redmi") || TextUtils.equals(Build.BRAND.toLowerCase(Locale.ROOT),"xiaomi")){
                                    gotoMiuiPermission()
                                } else if (TextUtils.equals(Build.BRAND.toLowerCase(Locale.ROOT),"meizu")) {
                                    gotoMeizuPermission()
                                }
                                else if (TextUtils.equals(Build.BRAND.toLowerCase(Locale.ROOT),"huawei")  || TextUtils.equals(Build.BRAND.toLowerCase(Locale.ROOT),"honor")) {
                                    gotoHuaweiPermission()
                                }
                                else {
                                    startActivity(getAppDetailSettingIntent());
                                }
                            }
                        }
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Receives the picture chosen in selectPic or taken in takePic, turns it into a file path and
     * passes it to comressImg. The owner code stored before the request later decides, in
     * comressImg, where the result goes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == Constances.SELECT_PICTURE) {
            var bitm: Bitmap? = null
            var uri: Uri? = null
            var selectedImage = if (data != null) {
                uri = data.data
                data.data
            } else null
            if (selectedImage != null) {
                // A URI that yields no file path is decoded to a bitmap and written to a
                // timestamped file, so a path exists for compression.
                var photoPat = CommonUtil.getPathFromURI(selectedImage)
                val targetFile = File(Constances.downLoadPathChatImg)
                if (!targetFile.exists()) {
                    targetFile.mkdirs()
                }
                if (photoPat == null) {
                    bitm = CommonUtil.getBitmapFromUri(selectedImage)
                    if (bitm == null) {
                        ToastUtil.toastS(getString(R.string.file_un_decode))
                        return
                    }
                    photoPat =
                        FileUtil.compressBmpToFile(bitm, File("${targetFile}/${System.currentTimeMillis()}"))
                }
                val imgName = "chat_${System.currentTimeMillis()}"
                // The target is a new chat_<millis> directory inside the chat image directory.
                // comressImg creates it.
                comressImg(photoPat!!, "${targetFile}/${imgName}")
            }
        } else if (requestCode == Constances.TAKE_PICTURE) {
            // Without an output URI, the camera returns a small bitmap in the data extra, and that
            // bitmap is the only image read here.
            val imgBp: Bitmap? = if (data != null) {
                var bundle = data?.extras
                bundle?.get("data") as Bitmap?
            } else null
            if (imgBp != null) {
                val targetFile = File(Constances.downLoadPathChatImg)
                if (!targetFile.exists()) {
                    targetFile.mkdirs()
                }
                var photoPat =
                    FileUtil.compressBmpToFile(imgBp, File("${targetFile}/${System.currentTimeMillis()}"))
                val imgName = "chat_${System.currentTimeMillis()}"
                comressImg(photoPat, "${targetFile}/${imgName}")
            }
        }
    }

    /**
     * Compresses fileNameS with Luban into the targePath directory, skipping empty paths and GIFs;
     * ignoreBy(100) leaves files under 100 KB unchanged. onSuccess names the output by the stored
     * owner code: owner 0 on page 2 gives head_<user id>, owners 2 and 4 give forum_<millis>, 3
     * gives comment_<millis>, others chat_<millis>. It copies the output, overwriting, to
     * downLoadPath as <name>.png. Owner 4 stops there; the rest are uploaded under key <name>.png.
     */
    private fun comressImg(fileNameS: String, targePath: String) {
        // Luban writes into targePath but does not create it.
        File(targePath).mkdirs()
        Luban.with(this).load(fileNameS).ignoreBy(100).setTargetDir(targePath)
            .filter(CompressionPredicate { path ->
                !(TextUtils.isEmpty(path) || path.toLowerCase(Locale.ROOT).endsWith(".gif"))
            }).setCompressListener(object : OnCompressListener {
            // The widgets shown here are hidden on the owner-4 path, on a copy failure or in
            // onError. After uploadImg they are not hidden here.
            override fun onStart() {
                binding.pbPercent.visibility = View.VISIBLE
                binding.tvPb.visibility = View.VISIBLE
                binding.tvPb.text = "0%"
            }

            override fun onSuccess(file: File?) {
                val imgOwner = PreferenceUtil.get(Constances.SP_CHAT, Constances.IMGOWN, 0) as Int
                val lsName: String = if (binding.viewPager.currentItem == 2 && imgOwner == 0) {
                    "head_${PreferenceUtil.get(Constances.SP_USR, Constances.USR_ID, "")}"
                } else {
                    if (imgOwner == 2) {
                        "forum_${System.currentTimeMillis()}"
                    } else if (imgOwner == 3) {
                        "comment_${System.currentTimeMillis()}"
                    } else if (imgOwner == 4) {
                        "forum_${System.currentTimeMillis()}"
                    } else {
                        "chat_${System.currentTimeMillis()}"
                    }
                }
                val targetFile = File("${Constances.downLoadPath}/${lsName}.png")
                // copyTo returns the target file. A null file from the library skips the copy and
                // is treated as a failure.
                val ifsuc = file?.copyTo(targetFile, true)
                if (ifsuc != null && ifsuc.exists()) {
                    if (imgOwner == 4) {

                        binding.pbPercent.isIndeterminate = false
                        binding.pbPercent.visibility = View.GONE
                        binding.tvPb.visibility = View.GONE
                    } else {
                        uploadImg(targetFile.absolutePath, "${lsName}.png")

                    }
                } else {
                    binding.pbPercent.isIndeterminate = false
                    binding.pbPercent.visibility = View.GONE
                    binding.tvPb.visibility = View.GONE
                    ToastUtil.toastS(getString(R.string.upload_fail))
                }

            }

            override fun onError(e: Throwable) {
                SnackbarUtils.Short(
                    binding.toolbarTitle,
                    getString(R.string.load_failed)
                )
                binding.pbPercent.visibility = View.GONE
                binding.pbPercent.isIndeterminate = false
                binding.tvPb.visibility = View.GONE
            }
        }).launch()
    }

    /**
     * A missing LocationManager is treated as GPS off.
     */
    private fun isGpsOff(): Boolean {
        val locationManager =
            MyApp.instance.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
                ?: return true
        return !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Tries two permission-editor activities of a vendor security app in turn, then the standard
     * app details screen. startActivity throws when no activity matches, which moves on to the
     * next intent.
     */
    fun gotoMiuiPermission() {
        try {
            var intent = Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName(
                "com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity"
            );
            intent.putExtra("extra_pkgname", MyApp.instance.applicationContext.packageName);
            startActivity(intent);
        } catch (e: Exception) {
            try {
                var intent = Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                );
                intent.putExtra("extra_pkgname", MyApp.instance.applicationContext.packageName);
                startActivity(intent);
            } catch (e1: Exception) {
                startActivity(getAppDetailSettingIntent());
            }

        }

    }

    /**
     * Opens a vendor security screen for this package. If no activity handles it, the app details
     * screen opens instead.
     */
    fun gotoMeizuPermission(){
        try {
            var intent =  Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", MyApp.instance.applicationContext.packageName);
            startActivity(intent);
        } catch ( e:Exception) {
            e.printStackTrace();
            startActivity(getAppDetailSettingIntent());
        }
    }

    /**
     * Builds an intent to the system details page for this package. The branch for SDK 8 and lower
     * uses an older settings activity. FLAG_ACTIVITY_NEW_TASK lets the intent be started from any
     * context.
     */
    fun getAppDetailSettingIntent(): Intent {
        var intent = Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", MyApp.instance.applicationContext.packageName, null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", MyApp.instance.applicationContext.packageName);
        }
        return intent;
    }


    /**
     * Opens a vendor permission manager by explicit component. If it cannot be started, the app
     * details screen opens instead.
     */
    fun gotoHuaweiPermission() {
        try {
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val comp = ComponentName(
                "com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity"
            )//华为权限管理
            intent.component = comp
            startActivity(intent)

        } catch (e:Exception) {
            e.printStackTrace();
            startActivity(getAppDetailSettingIntent());
        }

    }

    /**
     * Follow-up for a granted permission; only ACCESS_FINE_LOCATION has one. On API 23+ with GPS
     * off, it shows a non-cancelable prompt. OK opens location settings for a result under
     * REQUEST_ENABLE_BT, and cancel shows a warning if GPS is still off.
     */
    private fun onPermissionGranted(permission: String) {
        when (permission) {
            Manifest.permission.ACCESS_FINE_LOCATION -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isGpsOff()) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.alert_permissions_title)
                builder.setMessage(R.string.alert_permissions_message)
                builder.setCancelable(false)
                builder.setNegativeButton(
                    "cancel"
                ) { di, i ->
                    if (isGpsOff()) ToastUtil.toastS(
                        "Bluetooth connection may fail due to lack of location information"
                    )
                }.setPositiveButton(
                    R.string.button_ok
                ) { dialog, which ->
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(intent, Constants.REQUEST_ENABLE_BT)
                }
                // Showing a dialog on a finishing activity can fail for lack of a window, so the
                // prompt is skipped then.
                if (!isFinishing) {
                    builder.show()
                }
            }
        }
    }

    /**
     * Time of the last back press that only showed the exit toast.
     */
    private var exitTime: Long = 0
    /**
     * Two presses within 2000 ms exit. The first records the time and shows a toast. A second
     * press inside the window disconnects both Bluetooth connections and ends the process.
     * Example: presses at 0 ms and 1500 ms exit, while presses at 0 and 2500 ms only show the
     * toast twice.
     */
    private fun exitApp() {
        if (System.currentTimeMillis() - exitTime > 2000) {
            exitTime = System.currentTimeMillis()
            ToastUtil.toastS(getString(R.string.exit_app))
        } else {
            BrConn.getInstance().disconnect()
            BleConn.instance.disConn()

            val am =
                MyApp.instance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            am.killBackgroundProcesses(getPackageName())
            exitProcess(0)
            Process.killProcess(Process.myPid())
        }
    }

    /**
     * Handles the volume keys, media keys 126 and 127, and back. An exception in any branch falls
     * back to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        LogUtil.e(TAG, "========keyCode=====${keyCode}")
        try {
            when (keyCode) {
                24 -> {//音量增大
                    // Volume keys always change STREAM_MUSIC and show the system volume UI. They
                    // are consumed by the return at the end.
                    audioManager!!.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI
                    )
                }
                25 -> {//音量减小
                    audioManager!!.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI
                    )
                }
                // Acts only on the smart voice page. Without audioPlayerAlexa, a paused local
                // player is resumed. If isAlexaPause is set, resumeAlexaPlayback resumes. Otherwise the key is
                // consumed while audioPlayerAlexa plays and passed on when it is idle.
                126 -> {
                    SnackbarUtils.Short(binding.viewPager, getString(R.string.start))
                    if (frg is SmartVoiceFrg) {
                        var smf: SmartVoiceFrg? = (frg as SmartVoiceFrg?)
                        if (smf == null) {
                            var mediaPlayer = AlexaAudioPlayer.getInstance()
                            if (!mediaPlayer.isPlaying) {
                                mediaPlayer.start()
                            }
                            if (mediaPlayer.isPlaying) {
                                return true
                            }
                            if (mMediaPlayer != null && !(mMediaPlayer!!.isPlaying())) {
                                mMediaPlayer?.start()
                                return true
                            }
                            return super.onKeyDown(keyCode, event)
                        }
                        if (smf.audioPlayerAlexa == null) {
                            if (mMediaPlayer != null && !(mMediaPlayer!!.isPlaying())) {
                                mMediaPlayer?.start()
                                return true
                            }
                            return super.onKeyDown(keyCode, event)
                        }
                        if (smf.isAlexaPause) {
                            smf.resumeAlexaPlayback()
                            return true
                        }
                        if (!smf.audioPlayerAlexa!!.isPlaying) {
                            return super.onKeyDown(keyCode, event)
                        }
                    }
                }
                // On the smart voice page this calls pauseAlexaPlayback and pauses the local player. The key is
                // always passed on to the framework afterwards.
                127 -> {//暂停
                    SnackbarUtils.Short(binding.viewPager, getString(R.string.stop))
                    if (frg is SmartVoiceFrg) {
                        var smf: SmartVoiceFrg? = (frg as SmartVoiceFrg?)
                        if (smf != null) {
                            smf.pauseAlexaPlayback()
                        } else {
                            var mediaPlayer = AlexaAudioPlayer.getInstance()
                            if (mediaPlayer.isPlaying) {
                                mediaPlayer.pause()
                            }
                        }
                        if (mMediaPlayer != null) {
                            if (mMediaPlayer!!.isPlaying()) {
                                mMediaPlayer?.pause()
                            }
                        }
                    }
                    return super.onKeyDown(keyCode, event)
                }
                KeyEvent.KEYCODE_BACK -> {
                    try {
                        // On the music play page, an active download (isDown) needs confirmation
                        // first. Any answer clears the page handler's messages 0 to 2, cancels the
                        // download, hides the progress widgets and goes back. Without a download
                        // it just goes back.
                        if (toWF != -1 && frg is MusicPlayFragment) {
                            if ((frg as MusicPlayFragment).isDown()) {
                                val dai = YesNoDialogFragment.newInstance()
                                val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
                                val fragment = supportFragmentManager.findFragmentByTag(
                                    "YesNoDialogFragment"
                                )
                                if (fragment != null) {
                                    ft.remove(fragment)
                                }
                                ft.addToBackStack(null)
                                dai.show(ft, "YesNoDialogFragment")
                                dai.setTxt(getString(R.string.downloading))
                                dai.setLsn(object : YesNoDialogFragment.Rsl {
                                    override fun getRsl(result: Boolean) {
                                        dai.dismiss()
                                        if (frg is MusicPlayFragment) {
                                            (frg as MusicPlayFragment).handler.removeMessages(0)
                                            (frg as MusicPlayFragment).handler.removeMessages(1)
                                            (frg as MusicPlayFragment).handler.removeMessages(2)
                                        }
                                        DownloadUtil.get().cancleDown()
                                        binding.pbPercent.visibility = View.GONE
                                        binding.tvPb.visibility = View.GONE
                                        navBack()

                                    }
                                })
                            } else {
                                navBack()
                            }
                            return true
                        }
                        // Same rule as the toolbar title click set up in init.
                        var currentItem = binding.viewPager.currentItem
                        if (toWF != -1) {
                            navBack()
                        } else {
                            if (currentItem != 0) {
                                --currentItem
                                binding.viewPager.currentItem = currentItem
                            } else {
                                exitApp()
                            }
                        }
                        return true
                    } catch (e: Exception) {
                        return super.onKeyDown(keyCode, event)
                    }
                }
                else -> {
                    return super.onKeyDown(keyCode, event)
                }
            }
        } catch (e: Exception) {
            return super.onKeyDown(keyCode, event)
        }
        // Reached by the volume keys, and by key 126 when it was not passed on, so those keys are
        // consumed.
        return true
    }

    /**
     * Starts the camera only when checkPermissions finds every permission held. It then stores
     * type as the image owner, which comressImg reads after the result arrives. A call that
     * triggers a permission request does nothing else.
     */
    fun takePic(type: Int = 0) {
        if (!checkPermissions()) {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            startActivityForResult(takePictureIntent, Constances.TAKE_PICTURE)
            PreferenceUtil.put(Constances.SP_CHAT, Constances.IMGOWN, type)
        }
    }

    /**
     * Same permission gate as takePic. Here the owner is stored before the picker opens.
     */
    fun selectPic(type: Int = 0) {
        if (!checkPermissions()) {
            PreferenceUtil.put(Constances.SP_CHAT, Constances.IMGOWN, type)
            val intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
            startActivityForResult(
                Intent.createChooser(intent, "Select Picture"),
                Constances.SELECT_PICTURE
            )
        }
    }

    /**
     * Grows the title from 15 to 30 over one second, unless its size already equals 30.
     */
    fun headShow() {
        if (binding.toolbarTitle.textSize == 30f) {
            return
        }
        titleSizeAnimator.cancel()
        titleSizeAnimator.addUpdateListener(ValueAnimator.AnimatorUpdateListener {
            binding.toolbarTitle.setTextSize(it.animatedValue as Float)
        })
        titleSizeAnimator.duration = 1000;//动画持续时间
        titleSizeAnimator.start()

    }


    /**
     * Shows page pages in R.id.frame and hides the ViewPager and bottom bar. ob carries page data:
     * a HomeBean is kept for the music pages, and an Int becomes from for login. BURNIN takes a
     * Boolean (paid) or keeps the last known one, BALANCE shows ob as text, and SPORT_HISTRY_DETAIL needs a String.
     * VIPCHARGE opens the play page, which offers the VIP purchase for a locked track. A fromW
     * other than -1 is pushed so that navBack returns to it.
     */
    fun toFrg(pages: Int, ob: Any? = null, fromW: Int = -1) {
        CommonUtil.hideKeyboard(this);
        // The play page needs a track. Without a HomeBean argument or a stored homeBean it returns
        // before changing anything, unless the call comes from the burn-in page.
        if (pages == Constances.MUSICPLAY && (ob == null || ob !is HomeBean)
            && homeBean == null && fromW != Constances.BURNIN
        ) {
            SnackbarUtils.Short(
                binding.viewPager,
                getString(R.string.select_music)
            )
            return
        }
        titleSizeAnimator.cancel()
        // Whether burn-in was paid is kept from the burn-in page being left, for a return to it
        // that carries no Boolean (a track picked from the list, or navBack).
        if (::frg.isInitialized && frg is BurnInFragmentOne) {
            burnPaid = (frg as BurnInFragmentOne).isPayBurn
        }
        toWF = pages
        if (fromW != -1) {
            linkedList.add(fromW)
        }
        if (ob is HomeBean) {
            homeBean = ob
        } else {
            // An Int ob is kept in from even for pages that ignore it.
            if (ob is Int) {
                from = ob
            }

        }
        // Frame fragments are removed before the new one is added, and the home and up buttons are
        // enabled for frame pages.
        binding.toolBar.visibility = View.VISIBLE
        rmFragment()
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        obF = ob
        binding.frame.visibility = View.VISIBLE
        binding.viewPager.visibility = View.GONE
        binding.bnv.visibility = View.GONE
        // Default title size for frame pages; some branches below set 20 instead.
        binding.toolbarTitle.setTextSize(2, 16f)
        // Music pages create the shared player if needed, end any burn-in and reset the mode to 0.
        if (toWF == Constances.MUSICPLAY || toWF == Constances.VIPCHARGE) {
            if (mMediaPlayer == null) {
                initMd()
            }
            // This second check covers a call from BURNIN that passed the first guard with no
            // stored track.
            if (homeBean == null) {
                SnackbarUtils.Short(
                    binding.toolbarTitle,
                    getString(R.string.select_music)
                )
                return
            }
            stopBurn()
            burnTye = 0
            binding.toolbarTitle.text = if (homeBean != null) homeBean?.musicname else null
            frg = MusicPlayFragment.newInstance(homeBean!!)
            tagFragmet = "MusicPlayFragment"
        } else if (toWF == Constances.MUSICPLAYOFFLINE) {
            if (mMediaPlayer == null) {
                initMd()
            }
            if (homeBean == null) {
                SnackbarUtils.Short(
                    binding.toolbarTitle,
                    getString(R.string.select_music)
                )
                return
            }
            stopBurn()
            burnTye = 0
            binding.toolbarTitle.text = if (homeBean != null) homeBean?.musicname else null
            frg = MusicPlayOfflineFragment.newInstance(homeBean!!)
            tagFragmet = "MusicPlayOfflineFragment"
        } else if (toWF == Constances.FILEMAG) {
            binding.toolbarTitle.text = getString(R.string.file_mg)
            binding.toolbarTitle.setTextSize(2, 20f)
            frg = FileManagerFragment.newInstance()
            tagFragmet = "FileManagerFragment"

        } else if (toWF == Constances.LOGIN) {
            binding.toolbarTitle.text = getString(R.string.login)
            binding.toolbarTitle.setTextSize(2, 20f)
            frg = if (ob != null) LoginFragment.newInstance(from) else LoginFragment.newInstance()
            tagFragmet = "loginFragment"
        } else if (toWF == Constances.REG) {
            binding.toolbarTitle.text = getString(R.string.action_register)
            binding.toolbarTitle.setTextSize(2, 20f)
            // ob (LoginFragment passes LOGIN) is the page RegisterFragment opens after registering
            frg = if (ob != null) RegisterFragment.newInstance(from) else RegisterFragment.newInstance()
            tagFragmet = "RegisterFragment"
        } else if (toWF == Constances.SERVICECHAT) {
            binding.toolbarTitle.text = getString(R.string.chat_with_service)
            frg = ServiceChatFragment.newInstance()
            tagFragmet = "ServiceChatFragment"
        } else if (toWF == Constances.SERVICEAGREEMENT) {
            binding.toolbarTitle.text = getString(R.string.service_item)
            frg = ServiceItemFragment.newInstance()
            tagFragmet = "ServiceItemFragment"
        } else if (toWF == Constances.SMARTF) {
            binding.toolbarTitle.text = getString(R.string.ai)
            frg = SmartVoiceFrg.newInstance()
            tagFragmet = "SmartVoiceFrg"
        } else if (toWF == Constances.BURNIN) {
            binding.toolbarTitle.text = getString(R.string.burn)
            // Opened from the main page, the burn-in page is always created with true.
            if (fromW == Constances.main) {
                if (mMediaPlayer == null) {
                    initMd()
                }
                frg = BurnInFragmentOne.newInstance(true)
            } else {
                // A track picked for the burn-in plays through the shared player.
                if (mMediaPlayer == null) initMd()
                frg = BurnInFragmentOne.newInstance(ob as? Boolean ?: burnPaid)
            }
            tagFragmet = "BurnInFragmentOne"
        } else if (toWF == Constances.BALANCE) {
            binding.toolbarTitle.text = getString(R.string.bal_charge)
            // A null ob shows "0".
            frg = BalancePayFragment.newInstance(ob?.toString() ?: "0")
            tagFragmet = "BalancePayFragment"
        } else if (toWF == Constances.SETTING) {
            binding.toolbarTitle.text = getString(R.string.sett)
            binding.toolbarTitle.setTextSize(2, 20f)
            frg = SettingsFrg.newInstance()
            tagFragmet = "SettingsFrg"
        }
        else if (toWF == Constances.main) {
            // The main page hides the toolbar. navBack and later toFrg calls make it visible
            // again.
            binding.toolBar.visibility=View.GONE
            frg = MainFragment.newInstance()
            tagFragmet = "MainFragment"
        } else if (toWF == Constances.SPORT_MAIN) {
            binding.toolbarTitle.text = getString(R.string.step)
            frg = SportMainFragment.newInstance()
            tagFragmet = "SportMainFragment"
        } else if (toWF == Constances.SPORT_PER_INFO) {
            binding.toolbarTitle.text = getString(R.string.my_main)
            frg = SportPerInfoFragment.newInstance()
            tagFragmet = "SportPerInfoFragment"
        } else if (toWF == Constances.SPORT_HISTRY) {
            binding.toolbarTitle.text = getString(R.string.sport_track)
            frg = SportHistoryFragment.newInstance()
            tagFragmet = "SportHistoryFragment"
        } else if (toWF == Constances.SPORT_PER_SET) {
            binding.toolbarTitle.text = getString(R.string.sett)
            frg = SportPerSetFragment.newInstance()
            tagFragmet = "SportPerSetFragment"
        } else if (toWF == Constances.SPORT_PER_STATICS) {
            binding.toolbarTitle.text = getString(R.string.body_statics)
            frg = SportBodyStaticFragment.newInstance()
            tagFragmet = "SportBodyStaticFragment"
        } else if (toWF == Constances.SPORT_COUNTRY_SELECT) {
            binding.toolbarTitle.text = getString(R.string.select_countries)
            frg = SportCountrySelectFragment.newInstance()
            tagFragmet = "SportCountrySelectFragment"
        } else if (toWF == Constances.SPORT_HISTRY_DETAIL) {
            val historyDate = ob as String
            binding.toolbarTitle.text = "${historyDate} ${getString(R.string.sport_detial)}"
            frg = SportHistyDetFragment.newInstance(historyDate)
            tagFragmet = "SportHistyDetFragment"
        }
        // A frg that is still added but attached to no activity, or to another one, is removed
        // before it is added to this manager.
        if ((frg.getActivity() == null || frg.getActivity() != this) && frg.isAdded) {
            supportFragmentManager
                .beginTransaction().remove(frg)
                .commitAllowingStateLoss()
        }
        // commitAllowingStateLoss lets the switch run even after state was saved, at the cost of
        // it not being restored with that state.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.frame, frg, tagFragmet)
            .show(frg)
            .commitAllowingStateLoss()
    }

    /**
     * Removes, in one transaction, every fragment found under a list of known tags, including tags
     * toFrg never assigns. Tags with no fragment are skipped. toFrg and navBack call it before
     * showing another page, and init calls it on create.
     */
    private fun rmFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        val manulFragment = supportFragmentManager.findFragmentByTag(
            "ManulFragment"
        )
        if (manulFragment != null) {
            transaction.remove(manulFragment)
        }
        val fileManagerFragment = supportFragmentManager.findFragmentByTag(
            "FileManagerFragment"
        )
        if (fileManagerFragment != null) {
            transaction.remove(fileManagerFragment)
        }
        val loginFragment = supportFragmentManager.findFragmentByTag(
            "loginFragment"
        )
        if (loginFragment != null) {
            transaction.remove(loginFragment)
        }
        val musicPlayFragment = supportFragmentManager.findFragmentByTag(
            "MusicPlayFragment"
        )
        if (musicPlayFragment != null) {
            transaction.remove(musicPlayFragment)
        }
        val musicPlayOfflineFragment = supportFragmentManager.findFragmentByTag(
            "MusicPlayOfflineFragment"
        )
        if (musicPlayOfflineFragment != null) {
            transaction.remove(musicPlayOfflineFragment)
        }
        val registerFragment = supportFragmentManager.findFragmentByTag(
            "RegisterFragment"
        )
        if (registerFragment != null) {
            transaction.remove(registerFragment)
        }
        val vipPayFragment = supportFragmentManager.findFragmentByTag(
            "VipPayFragment"
        )
        if (vipPayFragment != null) {
            transaction.remove(vipPayFragment)
        }
        val serviceChatFragment = supportFragmentManager.findFragmentByTag(
            "ServiceChatFragment"
        )
        if (serviceChatFragment != null) {
            transaction.remove(serviceChatFragment)
        }
        val serviceItemFragment = supportFragmentManager.findFragmentByTag(
            "ServiceItemFragment"
        )
        if (serviceItemFragment != null) {
            transaction.remove(serviceItemFragment)
        }
        val topicFragment = supportFragmentManager.findFragmentByTag(
            "TopicFragment"
        )
        if (topicFragment != null) {
            transaction.remove(topicFragment)
        }
        val commentFragment = supportFragmentManager.findFragmentByTag(
            "CommentFragment"
        )
        if (commentFragment != null) {
            transaction.remove(commentFragment)
        }
        val smartVoiceFrg = supportFragmentManager.findFragmentByTag(
            "SmartVoiceFrg"
        )
        if (smartVoiceFrg != null) {
            transaction.remove(smartVoiceFrg)
        }
        val burnInFragmentOne = supportFragmentManager.findFragmentByTag(
            "BurnInFragmentOne"
        )
        if (burnInFragmentOne != null) {
            transaction.remove(burnInFragmentOne)
        }
        val balancePayFragment = supportFragmentManager.findFragmentByTag(
            "BalancePayFragment"
        )
        if (balancePayFragment != null) {
            transaction.remove(balancePayFragment)
        }
        val settingsFrg = supportFragmentManager.findFragmentByTag(
            "SettingsFrg"
        )
        if (settingsFrg != null) {
            transaction.remove(settingsFrg)
        }
        val postFragment = supportFragmentManager.findFragmentByTag(
            "PostFragment"
        )
        if (postFragment != null) {
            transaction.remove(postFragment)
        }
        val searchFragment = supportFragmentManager.findFragmentByTag(
            "SearchFragment"
        )
        if (searchFragment != null) {
            transaction.remove(searchFragment)
        }
        val mainFragment = supportFragmentManager.findFragmentByTag(
            "MainFragment"
        )
        if (mainFragment != null) {
            transaction.remove(mainFragment)
        }
        val sportMainFragment = supportFragmentManager.findFragmentByTag(
            "SportMainFragment"
        )
        if (sportMainFragment != null) {
            transaction.remove(sportMainFragment)
        }
        val sportMainFragmentAgain = supportFragmentManager.findFragmentByTag(
            "SportMainFragment"
        )
        if (sportMainFragmentAgain != null) {
            transaction.remove(sportMainFragmentAgain)
        }
        val sportPerInfoFragment = supportFragmentManager.findFragmentByTag(
            "SportPerInfoFragment"
        )
        if (sportPerInfoFragment != null) {
            transaction.remove(sportPerInfoFragment)
        }
        val sportHistoryFragment = supportFragmentManager.findFragmentByTag(
            "SportHistoryFragment"
        )
        if (sportHistoryFragment != null) {
            transaction.remove(sportHistoryFragment)
        }
        val sportPerSetFragment = supportFragmentManager.findFragmentByTag(
            "SportPerSetFragment"
        )
        if (sportPerSetFragment != null) {
            transaction.remove(sportPerSetFragment)
        }
        val sportBodyStaticFragment = supportFragmentManager.findFragmentByTag(
            "SportBodyStaticFragment"
        )
        if (sportBodyStaticFragment != null) {
            transaction.remove(sportBodyStaticFragment)
        }
        val sportCountrySelectFragment = supportFragmentManager.findFragmentByTag(
            "SportCountrySelectFragment"
        )
        if (sportCountrySelectFragment != null) {
            transaction.remove(sportCountrySelectFragment)
        }
        val sportHistyDetFragment = supportFragmentManager.findFragmentByTag(
            "SportHistyDetFragment"
        )
        if (sportHistyDetFragment != null) {
            transaction.remove(sportHistyDetFragment!!)
        }
        transaction.commitAllowingStateLoss()

    }

    /**
     * Creates the two raw-resource players once, when both are null; onDestroy nulls them again.
     * Each completion listener restarts its track while its mode is active and its counter has not
     * passed burnTime, and saves the counter otherwise. A track therefore loops until the two
     * hours are reached. Before this runs, startBurn's player calls do nothing.
     */
    fun initBurnMd() {
        if (whiteMp == null && redMp == null) {
            whiteMp = MediaPlayer.create(this, R.raw.white)
            redMp = MediaPlayer.create(this, R.raw.red)
            whiteMp?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(p0: MediaPlayer?) {
                    if (burnTye == 0 && whiteTime <= burnTime) {
                        whiteMp?.start()
                    } else {
                        PreferenceUtil.put(Constances.SP_WHITE, "whitetime", whiteTime)
                    }
                }
            })
            redMp?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(p0: MediaPlayer?) {
                    if (burnTye == 1 && redTime <= burnTime) {
                        redMp?.start()
                    } else {
                        PreferenceUtil.put(Constances.SP_RED, "redtime", redTime)
                    }
                }
            })
        }
    }

    /**
     * Starts a burn-in in the mode held in burnTye. It restores that mode's counter from
     * preferences, sets the tick code in what, starts a one-second Timer whose ticks handlerBurn
     * counts, and starts the mode's audio. Mode 2 needs a non-null homeBean and plays it through
     * playMusic. Modes 0 and 1 set starBurn and pause the shared player first. Example: burnTye 1
     * restores redTime, sets what to 0 and starts redMp.
     */
    fun startBurn() {
        if (burnTye == 2) {
            situTime = PreferenceUtil.get(Constances.SP_SITU, "situtime", 0L) as Long
            playMusic(homeBean!!.url, musicname = homeBean?.musicname)
            what = 2
        } else {
            starBurn = true
            stopMusic()
        }
        if (burnTye == 1) {
            redTime = PreferenceUtil.get(Constances.SP_RED, "redtime", 0L) as Long
            what = 0
        } else if (burnTye==0) {
            whiteTime = PreferenceUtil.get(Constances.SP_WHITE, "whitetime", 0L) as Long
            what = 1
        }

        // The first tick comes after one second, then one every second.
        whiteTimer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                handlerBurn?.sendEmptyMessage(what)
            }
        }
        whiteTimerTask = task

        whiteTimer?.schedule(task, 1000, 1000)
        if (what == 1) {
            whiteMp?.start()
        } else if (what == 0) {
            redMp?.start()
        }
    }

    /**
     * Ends a running burn-in: cancels the tick timer, pauses the mode's audio, saves its counter
     * and shows a message. Mode 2 always counts as running, so for it this also pauses the shared
     * player. playMusic and toFrg call it before other playback starts.
     */
    fun stopBurn() {
        if (starBurn || burnTye == 2) {
            starBurn = false
            whiteTimer?.cancel()
            whiteTimerTask?.cancel()
            whiteTimerTask = null
            whiteTimer = null
            if (what == 1) {
                whiteMp?.pause()
            } else if (what == 0) {
                redMp?.pause()
            }
            if (burnTye == 1) {
                PreferenceUtil.put(Constances.SP_RED, "redtime", redTime)
            } else if (burnTye == 0) {
                PreferenceUtil.put(Constances.SP_WHITE, "whitetime", whiteTime)
            } else if (burnTye == 2) {
                stopMusic()
                PreferenceUtil.put(Constances.SP_SITU, "situtime", situTime)
            }
            SnackbarUtils.Short(binding.toolbarTitle, getString(R.string.stop_burn))
        }
    }
}
