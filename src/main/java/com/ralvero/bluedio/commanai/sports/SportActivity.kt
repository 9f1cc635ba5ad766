/*
 * Connects to a Bluetooth earphone through the BluzManager library, shows one fragment at a time
 * (personal info, connect, sport, card music or history) and mirrors device battery, volume and
 * mode into the activity's views. onCreate builds the device object, volume views, user info and
 * first fragment, then registers a connectivity receiver and a call-state listener, which
 * onDestroy removes along with the manager and device. When the device connects, a BluzManager is
 * built, and once it reports ready its listeners are installed and the sport fragment is shown. On
 * disconnect the manager is released, sport data is reset and the connect fragment returns.
 * Fragment swaps requested while the activity is not in the foreground are parked in
 * mTargetFragment and replayed in onResumeFragments, and a Timer task polls sport status every 500
 * ms between startUpdateSportsStatus and stopUpdateSportsStatus.
 */
package com.ralvero.bluedio.commanai.sports

import android.app.AlertDialog
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.PersistableBundle
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.actions.ibluz.factory.BluzDeviceFactory
import com.actions.ibluz.factory.IBluzDevice
import com.actions.ibluz.manager.BluzManager
import com.actions.ibluz.manager.BluzManagerData
import com.actions.ibluz.manager.IBluzManager
import com.actions.ibluz.manager.IGlobalManager
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.databinding.ActivitySportBinding
import com.ralvero.bluedio.commanai.sports.data.Preferences
import com.ralvero.bluedio.commanai.sports.data.Preferences.KEY_DAE_MODE
import com.ralvero.bluedio.commanai.sports.data.Preferences.KEY_DAE_OPTION
import com.ralvero.bluedio.commanai.sports.data.Preferences.KEY_INIT_PERSONAL_INFO
import com.ralvero.bluedio.commanai.sports.data.Preferences.KEY_LINEIN_EQUALIZER_TYPE
import com.ralvero.bluedio.commanai.sports.data.SportsData
import com.ralvero.bluedio.commanai.sports.data.User
import com.ralvero.bluedio.commanai.sports.data.history.SportsDataDao
import com.ralvero.bluedio.commanai.sports.fragment.CardMusicFragment
import com.ralvero.bluedio.commanai.sports.fragment.ConnectFragment
import com.ralvero.bluedio.commanai.sports.fragment.FragmentFactory
import com.ralvero.bluedio.commanai.sports.fragment.FragmentFactory.FRAGMENT_CARDMUSIC
import com.ralvero.bluedio.commanai.sports.fragment.FragmentFactory.FRAGMENT_CONNECT
import com.ralvero.bluedio.commanai.sports.fragment.FragmentFactory.FRAGMENT_HISTORY
import com.ralvero.bluedio.commanai.sports.fragment.FragmentFactory.FRAGMENT_PERSONAL
import com.ralvero.bluedio.commanai.sports.fragment.FragmentFactory.FRAGMENT_SPORT
import com.ralvero.bluedio.commanai.sports.fragment.HistoryFragment
import com.ralvero.bluedio.commanai.sports.fragment.PersonalFragment
import com.ralvero.bluedio.commanai.sports.fragment.SportsFragment
import com.ralvero.bluedio.commanai.util.CommUtil

import java.util.Timer
import java.util.TimerTask

class SportActivity :
        SlideFragmentActivity() {
    private lateinit var binding: ActivitySportBinding

    val TAG = SportActivity::class.java.simpleName
    private val DEBUG = true

    /**
     * Drawable state sets for the battery image: STATE_CHARGE adds the charge attribute so the
     * battery drawable can pick its charging look, and STATE_NONE clears it.
     */
    internal val STATE_CHARGE = intArrayOf(R.attr.state_charge)
    internal val STATE_NONE = intArrayOf()

    /**
     * Set to this in onCreate; the manager callbacks dereference it with !!, so they assume
     * onCreate has run.
     */
    internal var mContext: Context? = null
    internal var mBluzManager: BluzManager? = null
    internal var mBluzDevice: IBluzDevice? = null
    internal var mBatteryImage: ImageView? = null
    internal var mVolumeBar: SeekBar? = null
    private var mVolumeLayout: LinearLayout? = null
    /**
     * Last progress seen from the seek bar; it is sent to the device only when the user lifts
     * their finger, so dragging does not send a volume command at every step.
     */
    private var mVolumeValues = 0
    /**
     * True between onResumeFragments and onPause; replaceFragment reads it and defers swaps while
     * it is false, because committing a transaction after state is saved can throw.
     */
    internal var mIsForeground = false
    private var isNetworkConnected = false
    /**
     * Receives every raw status report, including those with onoff false; there is room for one
     * listener, and a later setOnSportsStatusArrivedListener call replaces the earlier one.
     */
    internal var mOnSportsStatusArrivedListener: BluzManagerData.OnSportsStatusArrivedListener? = null
    /**
     * Pending fragment tag, replayed and cleared in onResumeFragments; it is set by background
     * swap requests, by a background disconnect, or by a call arriving while card music is shown
     * in the background.
     */
    internal var mTargetFragment: String? = null
    private var mUserInfo: User? = null

    internal var mSportsData: SportsData? = null

    private lateinit var mSportsDataDao: SportsDataDao

    /**
     * Poll period in milliseconds for UpdateStatusTask.
     */
    private val UPDATE_SPORT_STATUS_INTERVAL = 500
    private var mUpdateStatusTask: UpdateStatusTask? = null
    private var mUpdateSportsStatusTimer: Timer? = null

    /**
     * Starting seek bar maximum only; onVolumeChanged replaces it with the device's maxVolume
     * whenever the two differ.
     */
    private val MAX_VOLUME = 15

    /**
     * Mode the app last asked for, or -1 for none; onModeChanged resets it to -1 after every
     * report, so card music opens only for a change the app itself requested.
     */
    internal var mTargetMode = -1
    /**
     * Mode last reported by the device in onModeChanged; -1 until the first report.
     */
    internal var mMode = -1
    private var mFragmentStacked = false

    /**
     * Callback for pushing a new user id; mOnUserIdUpdateListener below writes it into mUserInfo.
     */
    interface OnUserIdUpdateListener {
        fun onUserIdUpdate(userId: Int)
    }

    /**
     * Built on the first low-battery report and then reused, so repeated reports show one dialog
     * instead of stacking several.
     */
    private var mLowBatteryDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySportBinding.inflate(layoutInflater)
        setContentView(binding.root)

        mContext = this
        // The only Timer this activity uses; startUpdateSportsStatus and stopUpdateSportsStatus
        // dereference it with !!, so they assume onCreate has run.
        mUpdateSportsStatusTimer = Timer()

        // Built from the shared User instance; getSportsData applies the same rule if the field is
        // still null.
        if (mSportsData == null) {
            mSportsData = SportsData(User.getInstance(this))
        }

        // Attaches the connection listener that, on connect, creates mBluzManager.
        initBluzDevice()

        mSportsDataDao = SportsDataDao(mContext!!)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(true)

       // Must follow setContentView, because it looks up views by id.
       initVolumeLayout()

        initUserInfo()

       // mIsForeground is still false here, so replaceFragment only stores the tag in
       // mTargetFragment, and the transaction runs later in onResumeFragments.
       initFragmentShow()

        // Kept current afterwards by mBroadcastReceiver on each connectivity change.
        isNetworkConnected = CommUtil.isConnected()

        initBroadcastReceiver()

        initPhoneStateListener()
    }

    /**
     * Binds the volume row, seek bar and battery icon; the seek bar starts with MAX_VOLUME as its
     * maximum and reports to mVolumeBarChangeLinstener.
     */
    private fun initVolumeLayout() {
        mVolumeLayout = findViewById<View>(R.id.volumeLayout) as LinearLayout
        mVolumeBar = findViewById<View>(R.id.volumeSeekbar) as SeekBar
        mVolumeBar!!.max = MAX_VOLUME
        mVolumeBar!!.setOnSeekBarChangeListener(mVolumeBarChangeLinstener)
        mBatteryImage = findViewById<View>(R.id.batteryImage) as ImageView
    }

    /**
     * GONE rather than INVISIBLE, so the row takes no layout space; replaceFragment hides it for
     * every fragment except card music and sport, and showing it is left to callers.
     */
    fun showVolumeBar(show: Boolean) {
        if (show)
            mVolumeLayout!!.visibility = View.VISIBLE
        else
            mVolumeLayout!!.visibility = View.GONE
    }

    val toolBar: Toolbar?
        get() = binding.toolbar

    /**
     * The flag defaults to false, so a first launch opens the personal info fragment instead of
     * the connect fragment.
     */
    private fun initFragmentShow() {
        var isInfoInitialized = Preferences.getPreferences(this, KEY_INIT_PERSONAL_INFO, false) as Boolean
        if (isInfoInitialized)
            replaceFragment(FRAGMENT_CONNECT, false)
        else
            replaceFragment(FRAGMENT_PERSONAL, false)
    }

    override fun onPostCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onPostCreate(savedInstanceState, persistentState)
        onTitleChanged(title, titleColor)
    }

    /**
     * The action bar's own title is turned off in onCreate, so every title change is copied into
     * the toolbar's title view.
     */
    override fun onTitleChanged(title: CharSequence, color: Int) {
        super.onTitleChanged(title, color)
        binding.toolbarTitle.text = title
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (DEBUG)
            Log.d(TAG, "onSaveInstanceState")
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        if (DEBUG)
            Log.d(TAG, "onResume:${mBluzManager}")
        super.onResume()
    }

    /**
     * Foreground is set before the replay; otherwise replaceFragment would just store the pending
     * tag again.
     */
    override fun onResumeFragments() {
        if (DEBUG)
            Log.d(TAG, "onResumeFragments")
        super.onResumeFragments()
        setForeground(true)
        if (mTargetFragment != null) {
            replaceFragment(mTargetFragment!!, false)
            mTargetFragment = null
        }
    }

    override fun onPause() {
        if (DEBUG)
            Log.d(TAG, "onPause")
        super.onPause()
        // From here until the next resume, replaceFragment defers swaps.
        setForeground(false)
    }

    /**
     * Stops polling, closes the dialog, removes the receiver and the call listener (LISTEN_NONE),
     * then releases the manager before the device it was built over.
     */
    override fun onDestroy() {
        if (DEBUG)
            Log.d(TAG, "onDestroy")
        super.onDestroy()
        stopUpdateSportsStatus()
        dismissDialog()
        releaseBroadcastReceiver()
        (getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE)
        releaseBluzManager()
        releaseBluzDevice()
    }

    /**
     * The flag changes even when no manager exists yet; a manager that is present is told as well.
     */
    private fun setForeground(foreground: Boolean) {
        if (mBluzManager != null)
            mBluzManager!!.setForeground(foreground)
        mIsForeground = foreground
    }

    /**
     * Puts the fragment for fragmentTag into main_fragment, reusing an instance already held under
     * that tag or creating one through FragmentFactory. Example: with card music showing, a
     * request for sport pops card music first, then replaces the container with sport.
     */
    fun replaceFragment(fragmentTag: String, addStack: Boolean) {
        if (DEBUG)
            Log.d(TAG, "current:${getCurrentFragmentTag()}   replace frg:$fragmentTag" + "  addToBackStack:$addStack  foreground:$mIsForeground")
        // When no fragment is visible the current tag is null, which never equals a tag, so the
        // first fragment always goes through.
        if (fragmentTag.equals(getCurrentFragmentTag()))
            return
        if (!mIsForeground) {
            mTargetFragment = fragmentTag
            return
        }
        // Sport pops card music first, so card music does not stay on the back stack under sport.
        if (fragmentTag == FRAGMENT_SPORT) {
            if (FRAGMENT_CARDMUSIC.equals(getCurrentFragmentTag()))
                supportFragmentManager.popBackStack()
        }
        // Connect clears the whole back stack, so Back cannot return to a session screen after a
        // disconnect.
        if (fragmentTag == FRAGMENT_CONNECT) {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        // Hides the volume row for every tag except card music and sport.
        if (!(fragmentTag == FRAGMENT_CARDMUSIC || (fragmentTag == FRAGMENT_SPORT)))
            showVolumeBar(false)
        var fragment = supportFragmentManager.findFragmentByTag(fragmentTag)
        val ft = supportFragmentManager.beginTransaction()
        if (fragment == null)
            fragment = FragmentFactory.createFragment(fragmentTag)
        // Connect slides in from the left, and all other fragments slide in from the right.
        if (fragmentTag.equals(FRAGMENT_CONNECT)) {
            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right,
                    R.anim.slide_out_right)
        } else {
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_left,
                    R.anim.slide_out_left)
        }
        // If the factory gives no fragment, the transaction is dropped without a commit.
        fragment?: return
        ft.replace(R.id.main_fragment, fragment, fragmentTag)
        if (addStack)
            // Only stacked swaps can be undone with Back; the connect branch above empties the
            // stack again.
            ft.addToBackStack(null)
        ft.commit()
        if (DEBUG)
            Log.d(TAG, "replace end")
    }

    override fun finish() {
        super.finish()
        // Plays the reverse slide when the activity leaves.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
    }

    /**
     * If the device already reports this mode, no command is sent. Otherwise the manager is asked,
     * and the answer comes back through onModeChanged. Example: with mMode 0, setMode(1) sends the
     * command, and the later onModeChanged(1) finds mTargetMode 1 and pushes card music.
     */
    fun setMode(mode: Int) {
        mTargetMode = mode
        if (mode == mMode) {
            if (mFragmentStacked) {
                supportFragmentManager.popBackStack()
                mFragmentStacked = false
            }
        } else {
            mBluzManager?.setMode(mode)
        }
    }

    val currentMode: Int
        get() = mMode

    val bluzManager: BluzManager?
        get() = mBluzManager

    /**
     * Returns the same object as bluzManager, typed as the interface.
     */
    fun getIBluzManager(): IBluzManager? {
        if (DEBUG)
            Log.d(TAG, "getIBluzManager:${mBluzManager}")
        return mBluzManager
    }

    fun getGlobalManager(): IGlobalManager? {
        return mBluzManager
    }

    val bluzDevice: IBluzDevice?
        get() = mBluzDevice

    /**
     * Returns the device, getting it from the factory when the field is null.
     */
    fun getBluzConnector(): IBluzDevice {
        if (mBluzDevice == null)
            mBluzDevice = BluzDeviceFactory.getDevice(this)
        return mBluzDevice!!
    }

    /**
     * The connection listener attached here is the only place in this class where mBluzManager
     * gets a value.
     */
    private fun initBluzDevice() {
        if (DEBUG)
            Log.d(TAG, "initBluzDevice")
        mBluzDevice = BluzDeviceFactory.getDevice(this)
        mBluzDevice!!.setOnConnectionListener(mOnConnectionListener)
    }

    private fun initUserInfo() {
        if (DEBUG)
            Log.d(TAG, "initUserInfo")
        mUserInfo = User.getInstance(this)
    }

    /**
     * Releases the manager, detaches the sport listener, then nulls the field, so callbacks that
     * check for null see no manager; a second call does nothing.
     */
    internal fun releaseBluzManager() {
        if (mBluzManager != null) {
            if (DEBUG)
                Log.d(TAG, "releaseBluzManager")
            mBluzManager!!.release()
            mBluzManager!!.setOnSportsStatusArrivedListener(null)
            mBluzManager = null
        }
    }

    /**
     * Detaches both listeners before release, so no callback reaches this activity during
     * teardown.
     */
    private fun releaseBluzDevice() {
        if (mBluzDevice != null) {
            mBluzDevice?.setOnConnectionListener(null)
            mBluzDevice?.setOnDiscoveryListener(null)
            mBluzDevice?.release()
            mBluzDevice = null
        }
    }

     private val mOnConnectionListener = object : IBluzDevice.OnConnectionListener {

        override fun onConnected(device: BluetoothDevice) {
            if (DEBUG)
                Log.d(TAG, "onConnected:${device}")
            // The manager is not used until onReady, which is where all of its listeners are
            // installed.
            mBluzManager = BluzManager(mContext, mBluzDevice, object : BluzManagerData.OnManagerReadyListener {
                override fun onReady() {
                    if (DEBUG)
                        Log.d(TAG, "BluzManager onReady")
                    // Skips setup if the manager was released between construction and ready, for
                    // example by a disconnect.
                    if (mBluzManager != null) {
                        mBluzManager!!.setOnGlobalUIChangedListener(object : BluzManagerData.OnGlobalUIChangedListener {
                            override fun onBatteryChanged(battery: Int, charge: Boolean) {
                                if (DEBUG)
                                    Log.d(TAG, "battery:$battery  charge:$charge")
                                // A reading of 0 while not charging opens the reminder and leaves
                                // the icon unchanged.
                                if (battery == 0 && charge == false) {
                                    showLowElectricityRemindDialog()
                                    return
                                }
                                // State chooses the charging look and level chooses the fill; both
                                // are set on the ImageView before the battery drawable is
                                // assigned.
                                mBatteryImage!!.setImageState(if (charge) STATE_CHARGE else STATE_NONE, true)
                                mBatteryImage!!.setImageLevel(battery)
                                mBatteryImage!!.setImageResource(R.drawable.battery)
                            }

                            override fun onEQChanged(type: Int) {
                                if (DEBUG)
                                    Log.d(TAG, "onEQChanged:$type")
                                // A type of -1 is not stored, so the last saved equalizer type
                                // stays.
                                if (type != -1) {
                                    Preferences.setPreferences(mContext!!, KEY_LINEIN_EQUALIZER_TYPE, type)
                                }
                            }

                            override fun onModeChanged(mode: Int) {
                                if (DEBUG)
                                    Log.d(TAG, "onModeChanged:$mode")
                                mMode = mode
                                // Only modes 1 and 0 change fragments: 1 pushes card music if the
                                // app asked for it, and 0 pops card music if it is showing; any
                                // other mode only updates mMode.
                                when (mode) {
                                    1 -> {
                                        if (mTargetMode == mMode)
                                            replaceFragment(FRAGMENT_CARDMUSIC, true)
                                    }
                                    0 -> {
                                        if (getCurrentFragmentTag().equals(FRAGMENT_CARDMUSIC)) {
                                            supportFragmentManager.popBackStack()
                                        }
                                    }
                                }
                                mTargetMode = -1
                            }

                            override fun onVolumeChanged(value: Int, mute: Boolean) {
                                if (DEBUG)
                                    Log.d(TAG, "onVolumeChanged:$value")
                                // The bar maximum is synced before progress is set, because
                                // SeekBar clamps progress to max. Example: with a device maximum
                                // of 31 and a value of 20, an unsynced bar with max 15 would show
                                // 15.
                                if (mVolumeBar!!.max != mBluzManager!!.maxVolume) {
                                    if (DEBUG)
                                        Log.d(TAG, "max volume:${mBluzManager!!.maxVolume}")
                                    mVolumeBar!!.max = mBluzManager!!.maxVolume
                                }
                                mVolumeBar!!.progress = value
                            }
                        })
                        mBluzManager!!.setOnDAEChangedListener(object : BluzManagerData.OnDAEChangedListener {
                            override fun onDAEModeChanged(daeMode: Int) {
                                if (DEBUG)
                                    Log.d(TAG, "onDAEModeChanged:$daeMode")
                                if (daeMode != -1) {
                                    Preferences.setPreferences(mContext!!, KEY_DAE_MODE, daeMode)
                                }
                            }

                            override fun onDAEOptionChanged(daeOption: Byte) {
                                // Kotlin Byte is signed, so the 0xff marker has to be converted
                                // with toByte before the comparison.
                                if (daeOption != 0xff.toByte())
                                    Preferences.setPreferences(mContext!!, KEY_DAE_OPTION, daeOption.toInt())
                            }
                        })
                        mBluzManager!!.setOnSportsStatusArrivedListener(object : BluzManagerData.OnSportsStatusArrivedListener {
                            override fun onSportsStatusArrived(onoff: Boolean, step: Int, heartrate: Int, timeSeconds: Int) {
                                if (DEBUG)
                                    Log.d(TAG, "onSportsStatusArrived:  onoff:$onoff   step:$step   heartrate:$heartrate  time:$timeSeconds")
                                if (mOnSportsStatusArrivedListener != null)
                                    mOnSportsStatusArrivedListener!!.onSportsStatusArrived(onoff, step, heartrate, timeSeconds)
                                // Reports with onoff false are forwarded but leave mSportsData
                                // untouched.
                                if (!onoff) return
                                val timeStamp: Long = System.currentTimeMillis()
                                mSportsData?.step = step
                                mSportsData?.heartRate = heartrate
                                mSportsData?.endTime = timeStamp
                                // Distance is not set here; it is read from mSportsData, and while
                                // it is 0 no broadcast is computed.
                                if (mSportsData!!.distance == 0) return
                                val curBroadcastInter = mSportsData!!.distance / SportsData.BROADCAST_DISTANCE_INTERVAL
                                val lastBroadcastInter = mSportsData!!.lastBroadcastDistance / SportsData.BROADCAST_DISTANCE_INTERVAL
                                if (curBroadcastInter != lastBroadcastInter) {
                                    // Stores the new baseline, so the next crossing is measured
                                    // from this distance and time.
                                    mSportsData!!.setLastBroadcastDistance(mSportsData!!.distance, timeStamp)
                                    mSportsData?.currentBroadcastDistanceStartTime = timeStamp
                                    val broadcastData = BluzManagerData.EarphoneBroadcastData()
                                    broadcastData.lastKiloTime = mSportsData!!.getLastBroadcastDistanceTotalTimeSeconds()
                                    // Integer division drops the remainder below 100.
                                    broadcastData.totalDistance = mSportsData!!.distance / 100
                                    broadcastData.totalTime = mSportsData!!.getSportsTimeSeconds()
                                    if (mBluzManager != null) {
                                        if (DEBUG)
                                            Log.d(TAG, "sendEarphoneBroadcastData")
                                        mBluzManager!!.sendEarphoneBroadcastData(broadcastData)
                                    }
                                }
                            }
                        })
                        val isInitialized = Preferences.getPreferences(mContext!!, KEY_INIT_PERSONAL_INFO, false) as Boolean
                        if (isInitialized)
                            replaceFragment(FRAGMENT_SPORT, true)
                    }
                }
            })
        }

        // Releases the sport fragment, resets session data and the manager, returns to connect
        // (deferred in the background), broadcasts the disconnect, then starts discovery again if
        // enable returns true.
        override fun onDisconnected(device: BluetoothDevice) {
            if (DEBUG)
                Log.d(TAG, "onDisconnected")
            val sportsFragment= supportFragmentManager.findFragmentByTag(FRAGMENT_SPORT) as SportsFragment?
            if (null != sportsFragment) {
                sportsFragment.release()
            }
            getSportsData().reset()
            releaseBluzManager()
            if (mIsForeground) {
                replaceFragment(FRAGMENT_CONNECT, false)
            } else {
                mTargetFragment = FRAGMENT_CONNECT
            }
            notifyDeviceDisconnect()
            if (mBluzDevice != null) {
                if (mBluzDevice!!.enable())
                    mBluzDevice!!.startDiscovery()
            }
        }


    }

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private fun initBroadcastReceiver() {
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(mBroadcastReceiver, filter)
    }

    private fun initPhoneStateListener() {
        val TelMgr = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        TelMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    /**
     * A ringing or off-hook state leaves card music. In the background the target is set to sport,
     * and on resume replaceFragment then pops card music to reach sport.
     */
    private val mPhoneStateListener = object : PhoneStateListener() {

        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            if (DEBUG)
                Log.d(TAG, "onCallStateChanged:$state")
            when (state) {
                TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK -> {
                    if (FRAGMENT_CARDMUSIC.equals(getCurrentFragmentTag())) {
                        if (mIsForeground)
                            supportFragmentManager.popBackStack()
                        else
                            mTargetFragment = FRAGMENT_SPORT
                    }
                }
            }
        }
    }

    private val mBroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val actions = intent.action
            if (DEBUG)
                Log.d(TAG, "onReceive actions:${actions!!}")
            when (actions) {
                ConnectivityManager.CONNECTIVITY_ACTION -> isNetworkConnected = CommUtil.isConnected()
            }
        }
    }

    private fun releaseBroadcastReceiver() {
        unregisterReceiver(mBroadcastReceiver)
    }

    /**
     * Returns the first visible fragment in the manager's list, or null when none is visible, as
     * before the first commit.
     */
    private fun getCurrentFragment(): Fragment? {
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            if (fragment != null && fragment.isVisible)
                return fragment
        }
        return null
    }

    /**
     * Maps by fragment type rather than by stored tag; an unknown type gives null, which never
     * equals a tag.
     */
    internal fun getCurrentFragmentTag(): String? {
        val fragment = getCurrentFragment()
        if (fragment == null) {
            return null
        }
        if (fragment is PersonalFragment) return FRAGMENT_PERSONAL
        if (fragment is ConnectFragment) return FRAGMENT_CONNECT
        if (fragment is SportsFragment) return FRAGMENT_SPORT
        if (fragment is CardMusicFragment) return FRAGMENT_CARDMUSIC
        if (fragment is HistoryFragment) return FRAGMENT_HISTORY
        return null
    }

    /**
     * Sends ACTION_DEVICE_DISCONNECT as an app-wide broadcast for other components.
     */
    internal fun notifyDeviceDisconnect() {
        sendBroadcast(Intent(ACTION_DEVICE_DISCONNECT))
    }

    private val mOnUserIdUpdateListener =  object :
        OnUserIdUpdateListener {
        override fun onUserIdUpdate(userId: Int) {
            if (mUserInfo != null)
                mUserInfo!!.userId = userId
        }
    }

    /**
     * Builds the dialog once and shows it only if it is not already showing.
     */
    internal fun showLowElectricityRemindDialog() {
        if (mLowBatteryDialog == null) {
            val builder = AlertDialog.Builder(this)
            builder.setIcon(android.R.drawable.ic_dialog_alert)
            builder.setTitle(R.string.charge_warm)
            builder.setMessage(R.string.charge_tip)
            builder.setNegativeButton(android.R.string.cancel) { mDialogInterface: DialogInterface, i: Int -> mDialogInterface.dismiss() }
            mLowBatteryDialog = builder.create()
        }
        if (!mLowBatteryDialog!!.isShowing) mLowBatteryDialog!!.show()
    }

    /**
     * The reference is cleared only when the dialog was showing; a built but hidden dialog stays
     * cached for reuse.
     */
    private fun dismissDialog() {
        if (mLowBatteryDialog != null) {
            if (mLowBatteryDialog!!.isShowing) {
                mLowBatteryDialog!!.dismiss()
                mLowBatteryDialog = null
            }
        }
    }

    private val mVolumeBarChangeLinstener = object : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (DEBUG)
                Log.d(TAG, "onProgressChanged:$progress  fromUser:$fromUser")
            mVolumeValues = progress
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        // The device volume changes only on release, using the last progress recorded.
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            if (DEBUG)
                Log.d(TAG, "onStopTrackingTouch")
            if (mBluzManager != null)
                mBluzManager!!.setVolume(mVolumeValues)
        }
    }

    /**
     * Never returns null; it builds session data from the shared User when the field is empty.
     */
    fun getSportsData(): SportsData {
        if (mSportsData == null) {
            mSportsData = SportsData(User.getInstance(this))
        }
        return mSportsData!!
    }

    fun setOnSportsStatusArrivedListener(listener: BluzManagerData.OnSportsStatusArrivedListener) {
        mOnSportsStatusArrivedListener = listener
    }

    /**
     * Does nothing while a task is scheduled. The first run is immediate and the next ones come
     * every 500 ms on the Timer thread, not the main thread.
     */
    fun startUpdateSportsStatus() {
        if (mUpdateStatusTask == null) {
            mUpdateStatusTask = UpdateStatusTask()
            mUpdateSportsStatusTimer!!.schedule(mUpdateStatusTask!!, 0, UPDATE_SPORT_STATUS_INTERVAL.toLong())
        }
    }

    /**
     * A cancelled TimerTask cannot be scheduled again, so the field is nulled and start builds a
     * new task; purge drops cancelled tasks from the timer queue, while the Timer itself stays for
     * restarts.
     */
    fun stopUpdateSportsStatus() {
        if (mUpdateStatusTask != null) {
            mUpdateStatusTask!!.cancel()
            mUpdateStatusTask = null
            mUpdateSportsStatusTimer!!.purge()
        }
    }

    /**
     * Each tick asks the device for status, with the reply arriving in onSportsStatusArrived, and
     * moves endTime to now even when no manager exists.
     */
    inner   class UpdateStatusTask : TimerTask() {
        override fun run() {
            if (mBluzManager != null)
                mBluzManager!!.getSportsStatus()
            mSportsData!!.endTime = System.currentTimeMillis()
        }
    }

    fun showShare(imagePath: String) {
    }

    companion object {
        /**
         * Intent action sent by notifyDeviceDisconnect.
         */
        val ACTION_DEVICE_DISCONNECT = "com.actions.intent.DEVICE_DISCONNECT"
    }
}
