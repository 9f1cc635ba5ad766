/*
 * Shows a live sports session: a start/stop toggle drives recording, and a Timer task fires every
 * 500 ms to post a message, so mHandler refreshes the stat TextViews from the shared mSportsData
 * on its own looper. Once the activity exists, the fragment asks the global manager for the
 * device's sports status; the first callback that arrives either resumes a session already running
 * on the device or is ignored. Stopping cancels the timer task, sends sport-off to the device and
 * writes a HistorySportsData row through an AsyncTask. hasInitSportsState makes sure only the
 * first status callback, or an explicit start, sets up the session.
 */
package com.ralvero.bluedio.commanai.sports.fragment

import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.ToggleButton

import com.actions.ibluz.manager.BluzManagerData
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.sports.SlideFragmentActivity
import com.ralvero.bluedio.commanai.sports.SportActivity
import com.ralvero.bluedio.commanai.sports.Utils
import com.ralvero.bluedio.commanai.sports.data.SportsData
import com.ralvero.bluedio.commanai.sports.data.history.HistorySportsData
import com.ralvero.bluedio.commanai.sports.data.history.SportsDataDao

import java.util.Timer
import java.util.TimerTask

/**
 * 运动模式
 */
class SportsFragment : BaseFragment() {

    companion object {
        private val TAG: String = SportsFragment::class.java.simpleName
        /**
         * The only message id: TimeCountTask posts it, mHandler handles it, and onDestroy clears
         * any that are still pending.
         */
        private const val MESSAGE_UPDATE_DATE_SHOW = 0
        /**
         * Refresh period in milliseconds, which gives about two screen updates per second.
         */
        private const val UPDATE_SPORT_DATA_INTERVAL = 500
    }

    private var mMainActivity: SportActivity? = null
    private var isRunning: Boolean = false
    /**
     * Set by startRecordStep and by the first status callback. After that, requestInitSportsState
     * does nothing and later callbacks are ignored.
     */
    private var hasInitSportsState: Boolean = false
    private var mSportsData: SportsData? = null
    private var mButtonStartRecord: ToggleButton? = null
    private var mTextViewStep: TextView? = null
    private var mTextViewHeatComsume: TextView? = null
    private var mTextViewTotalTime: TextView? = null
    private var mTextViewDistance: TextView? = null
    private var mTextViewSpeed: TextView? = null
    private var mTextViewHeartRate: TextView? = null
    private var mCardMusicButton: ImageButton? = null
    private var mSportsDataDao: SportsDataDao? = null
    private var mSaveSportsDataTask: SaveSportsDataTask? = null
    private var mTimeCountTask: TimerTask? = null
    private var mTimer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        //入口activity
        mMainActivity = activity as SportActivity
        //运动数据
        mSportsData = mMainActivity!!.getSportsData()
        //数据库对象
        mSportsDataDao = SportsDataDao(mMainActivity!!)
        // A single Timer serves both startRecordStep and continueRecordStep. Each run gets a new
        // TimeCountTask, because a TimerTask that has been cancelled cannot be scheduled again.
        mTimer = Timer()
        hasInitSportsState = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.d(TAG, "onCreateView:" + savedInstanceState)

        mMainActivity!!.setSlideDirection(SlideFragmentActivity.SLIDE_DIRECTION_RIGHT)
        mMainActivity!!.setSlideToFragmentTag(FragmentFactory.FRAGMENT_HISTORY)
        mMainActivity!!.showVolumeBar(true)

        this.setHasOptionsMenu(true)
        val view = inflater.inflate(R.layout.fragment_sports_layout, container, false)
        initView(view)
        // A nonzero beginTime means a session already exists in mSportsData. Filling the fields
        // right away keeps them from staying blank until the first timer tick.
        if (mSportsData!!.beginTime != 0L) {
            updateDateShow()
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.d(TAG, "onActivityCreated")
        super.onActivityCreated(savedInstanceState)

        mMainActivity?.setTitle(R.string.fragment_sport_title)

        mMainActivity?.supportActionBar?.setDisplayHomeAsUpEnabled(false)

        mMainActivity?.toolBar?.setNavigationIcon(R.drawable.ic_left)

        mMainActivity?.toolBar?.setNavigationContentDescription(getString(R.string.back))

        mMainActivity?.toolBar?.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mMainActivity!!.onBackPressed()
            }
        })
        // The views exist at this point, so a status reply that resumes a session can update the
        // toggle and the text safely.
        this.requestInitSportsState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Log.d(TAG, "onSaveInstanceState")
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        Log.d(TAG, "onDestroyView")
        super.onDestroyView()
    }


    private fun initView(rootView: View) {

        mButtonStartRecord = rootView.findViewById<View>(R.id.button_start_record) as ToggleButton
        mButtonStartRecord!!.setOnClickListener(mButtonOnClickListener)
        mTextViewStep = rootView.findViewById<View>(R.id.textview_current_total_step) as TextView
        mTextViewHeatComsume = rootView.findViewById<View>(R.id.textview_heat_comsume) as TextView
        mTextViewTotalTime = rootView.findViewById<View>(R.id.textview_total_time) as TextView
        mTextViewDistance = rootView.findViewById<View>(R.id.textview_distance) as TextView
        mTextViewSpeed = rootView.findViewById<View>(R.id.textview_speed) as TextView
        mTextViewHeartRate = rootView.findViewById<View>(R.id.textview_heart_rate) as TextView
        mCardMusicButton = rootView.findViewById<View>(R.id.cardMusicButton) as ImageButton
        mCardMusicButton!!.setOnClickListener(mButtonOnClickListener)
    }

    override fun onResume() {
        Log.d(TAG, "onResume")
        super.onResume()
    }

    override fun onPause() {
        Log.d(TAG, "onPause")
        super.onPause()
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        super.onDestroy()

        // Pending refresh messages are dropped and the task is cancelled so that nothing calls
        // updateDateShow once the fragment is destroyed.
        mHandler.removeMessages(MESSAGE_UPDATE_DATE_SHOW)
        if (mTimeCountTask != null) {
            mTimeCountTask!!.cancel()
            mTimeCountTask = null
            mTimer!!.purge()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_sport_setting, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        Log.d(TAG, "onOptionsItemSelected")
        when (item.itemId) {
            R.id.action_setting -> {
                mMainActivity!!.replaceFragment(FragmentFactory.FRAGMENT_PERSONAL, true)
                return true
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private val mButtonOnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                R.id.button_start_record -> {
                    // The same view flips state. Stopping saves the data collected so far;
                    // starting resets the data and the device counters.
                    if (isRunning) {
                        isRunning = false
                        stopRecordStep()
                        saveSportsData(mSportsData)
                    } else {
                        isRunning = true
                        startRecordStep()
                    }
                    updateButtonStatus(isRunning)
                }
                // 1 为音乐模式
                R.id.cardMusicButton -> if (mMainActivity!!.currentMode != 1) {
                    mMainActivity!!.setMode(1)
                } else {
                    mMainActivity!!.replaceFragment(FragmentFactory.FRAGMENT_CARDMUSIC, true)
                }
            }
        }
    }


    // 开始录制步数数据，界面整体刷新
    private fun startRecordStep() {
        mSportsData!!.reset()
        val time = System.currentTimeMillis()
        // The device API takes whole seconds, so 1,700,000,000,123 ms becomes 1,700,000,000.
        // toInt() keeps the value only while it stays below 2,147,483,647.
        val tmp = time / 1000
        Log.d(TAG, "time:" + time + "  tmp:" + tmp * 1000)
        mSportsData?.beginTime = time
        mSportsData?.endTime = time
        mSportsData?.currentBroadcastDistanceStartTime = time

        mMainActivity!!.getGlobalManager()?.setSportsSetps(0, tmp.toInt())
        // The flag is set before the listener is registered. A late reply to
        // requestInitSportsState then cannot overwrite the new session with older device state.
        hasInitSportsState = true
        mMainActivity!!.setOnSportsStatusArrivedListener(mOnSportsStatusArrivedListener)
        mMainActivity!!.getGlobalManager()?.setSportsOnOff(true, tmp.toInt())

        mTimeCountTask = TimeCountTask()
        // With an initial delay of 0 the first refresh runs at once, and each later one comes 500
        // ms after it.
        mTimer!!.scheduleAtFixedRate(mTimeCountTask, 0, UPDATE_SPORT_DATA_INTERVAL.toLong())

        mMainActivity!!.startUpdateSportsStatus()

    }

    // 继续录制运动数据，界面整体刷新
    private fun continueRecordStep() {
        // Unlike startRecordStep, this neither resets the data nor sends device commands. It only
        // restarts local refreshes and status polling for a session already in progress.
        mTimeCountTask = TimeCountTask()
        mTimer!!.scheduleAtFixedRate(mTimeCountTask, 0, UPDATE_SPORT_DATA_INTERVAL.toLong())
        mMainActivity!!.startUpdateSportsStatus()
    }

    // 停止录制步数数据，界面整体刷新
    private fun stopRecordStep() {
        // Sport-off is sent to the device only if a timer task was running. stopUpdateSportsStatus
        // runs in both cases.
        if (mTimeCountTask != null) {
            mTimeCountTask!!.cancel()
            mTimeCountTask = null
            mTimer!!.purge()

            // sport off
            mMainActivity!!.getGlobalManager()?.setSportsOnOff(false, 0)
        }
        mMainActivity!!.stopUpdateSportsStatus()
    }

    /**
     * Lets the host stop recording from outside the fragment. Nothing is saved on this path.
     */
    fun release() {
        Log.d(TAG, "release")
        stopRecordStep()
    }

    // 运动状态数据回调，只用于首次初始化
    private val mOnSportsStatusArrivedListener = object : BluzManagerData.OnSportsStatusArrivedListener {
        override fun onSportsStatusArrived(isValid: Boolean, steps: Int, heartRate: Int, timeSeconds: Int) {
            // The flag is set even when the reply is invalid, so an invalid first reply ends
            // initialization without resuming anything.
            if (hasInitSportsState == false) {
                if (isValid) {
                    initSportsState(steps, heartRate, timeSeconds)
                }
                hasInitSportsState = true
            }
        }
    }

    private fun initSportsState(steps: Int, heartRate: Int, timeSeconds: Int) {
        mSportsData?.step = steps
        mSportsData?.heartRate = heartRate
        // The device reports its start time in seconds and SportsData keeps milliseconds; 1,000 s
        // becomes 1,000,000 ms.
        mSportsData?.beginTime = timeSeconds * 1000L
        mSportsData?.endTime = System.currentTimeMillis()
        mSportsData!!.lastBroadcastDistance = mSportsData!!.distance
        if (mSportsData!!.distance != 0) {
            // lastBroadcastDistance was just set equal to distance, so the ratio is 1 and the
            // result is beginTime + getSportsTimeMillis(). For example, 1,000,000 + 60,000 =
            // 1,060,000. The multiplication comes before the division so integer division does not
            // truncate the ratio.
            mSportsData!!.currentBroadcastDistanceStartTime = mSportsData!!.beginTime + mSportsData!!.getSportsTimeMillis() * mSportsData!!.lastBroadcastDistance / mSportsData!!.distance
        } else {
            // A zero distance would make the division above fail, so the broadcast interval simply
            // starts at the device's start time.
            mSportsData!!.currentBroadcastDistanceStartTime = timeSeconds * 1000L
        }
        Log.d(TAG, "begin:" + mSportsData!!.beginTime + "  CurrentKmStartTime:" + mSportsData!!.currentBroadcastDistanceStartTime)

        // The resumed session counts as running, so the toggle shows on and the next tap stops it
        // and saves it.
        isRunning = true
        updateButtonStatus(true)
        continueRecordStep()
    }

    /**
     * A Handler created without arguments is bound to the looper of the thread that builds the
     * fragment. View updates therefore run on that thread and never on the Timer thread.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MESSAGE_UPDATE_DATE_SHOW -> updateDateShow()
                else -> {
                }
            }
        }
    }


    private fun updateDateShow() {
        // Reads every value from mSportsData at call time. Speed and heat are formatted to two
        // decimals and followed by their unit strings.
        mTextViewHeartRate!!.text = String.format("%d", mSportsData!!.heartRate)
        mTextViewSpeed!!.text = String.format("%.2f", mSportsData!!.speed) + getString(R.string.speed_unit)
        mTextViewDistance?.text = Utils.transformDistanceToString(mMainActivity!!, mSportsData!!.distance.toLong())
        mTextViewTotalTime?.text = Utils.transformTimeToString(mSportsData!!.getSportsTimeSeconds())
        mTextViewHeatComsume!!.text = String.format("%.2f", mSportsData!!.heat) + getString(R.string.calorie_unit)
        mTextViewStep!!.text = String.format("%d", mSportsData!!.step)
    }

    private fun updateButtonStatus(on: Boolean) {
        mButtonStartRecord!!.isChecked = on
    }

    private fun saveSportsData(data: SportsData?) {
        // A save that is still pending is cancelled with interruption. If it has already passed
        // its isCancelled check, its insert still goes through.
        if (mSaveSportsDataTask != null) {
            mSaveSportsDataTask!!.cancel(true)
        }
        mSaveSportsDataTask = SaveSportsDataTask()
        // The task receives a reference to mSportsData itself, and the DAO insert runs on a
        // background thread.
        mSaveSportsDataTask!!.execute(data)
    }

    // 首次请求运动状态数据
    private fun requestInitSportsState() {
        // The listener is registered before the request is sent so the reply cannot arrive before
        // anyone is listening. Without a global manager the request is skipped.
        if (!hasInitSportsState && mMainActivity!!.getGlobalManager() != null) {
            mMainActivity!!.setOnSportsStatusArrivedListener(mOnSportsStatusArrivedListener)
            mMainActivity!!.getGlobalManager()?.getSportsStatus()
        }
    }

    private inner class SaveSportsDataTask : AsyncTask<SportsData?, Void?, Void?>() {

        override fun doInBackground(vararg params: SportsData?): Void? {
            val sportsData = params[0]
            // The history row is built before the cancellation check, and a null argument throws
            // here.
            val historySportsData = HistorySportsData(sportsData!!)
            if (isCancelled) {
                Log.d(TAG, "SaveSportsDataTask cancelled")
                return null
            }
            if (mSportsDataDao != null) {
                mSportsDataDao!!.add(historySportsData)
            }
            return null
        }
    }

    private inner class TimeCountTask : TimerTask() {
        override fun run() {
            // Runs on the Timer thread, so it only posts a message and leaves all view work to
            // mHandler.
            mHandler.sendEmptyMessage(MESSAGE_UPDATE_DATE_SHOW)
        }
    }

}
