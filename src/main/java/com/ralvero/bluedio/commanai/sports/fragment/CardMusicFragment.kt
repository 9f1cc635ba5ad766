/*
 * Shows and controls music playing on a connected device: transport buttons, a seek bar, and a
 * three-page pager holding the playlist, the track details and the lyrics. initMusicManager
 * requests the device's music manager. When it reports ready, onReady compares the playlist size
 * the device reports with a length cached in preferences for the current mode. It then either
 * restores the cached list or starts a Handler loop that fetches entries in pages of up to five
 * until the list is complete, and then caches it. The same Handler redraws the seek bar every 300
 * ms and steps the lyrics. onPause stops those redraw loops, and onDestroyView stops the paging
 * loop by cancelling its message, disabling the Handler and dropping the page callback.
 */
package com.ralvero.bluedio.commanai.sports.fragment

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.actions.ibluz.factory.IBluzDevice
import com.actions.ibluz.manager.BluzManagerData.FolderEntry
import com.actions.ibluz.manager.BluzManagerData.MusicEntry
import com.actions.ibluz.manager.BluzManagerData.OnLyricEntryReadyListener
import com.actions.ibluz.manager.BluzManagerData.OnManagerReadyListener
import com.actions.ibluz.manager.BluzManagerData.OnMusicEntryChangedListener
import com.actions.ibluz.manager.BluzManagerData.OnMusicUIChangedListener
import com.actions.ibluz.manager.BluzManagerData.OnPListEntryReadyListener
import com.actions.ibluz.manager.BluzManagerData.PListEntry
import com.actions.ibluz.manager.IGlobalManager
import com.actions.ibluz.manager.IMusicManager
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.sports.SlideFragmentActivity
import com.ralvero.bluedio.commanai.sports.SportActivity
import com.ralvero.bluedio.commanai.sports.Utils
import com.ralvero.bluedio.commanai.sports.data.Preferences
import com.ralvero.bluedio.commanai.sports.widget.EQDialog
import com.ralvero.bluedio.commanai.sports.widget.lyric.LyricView
import java.text.Collator
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.Locale

/**
 * State is filled in stages: view references in onCreateView, manager references in the onReady
 * callback, and playback state from the manager's listeners. Most members dereference these with
 * !!, so the order of those stages matters.
 */
class CardMusicFragment : BaseFragment() {

    /**
     * Set in both onAttach overloads by casting the host. Any host other than SportActivity throws
     * ClassCastException on attach.
     */
    private var mMainActivity: SportActivity? = null
    private var mBluzManager: IGlobalManager? = null
    private var mMusicManager: IMusicManager? = null
    /**
     * Replaced on each entry-change callback, or by an "unknown" placeholder in onResume if still
     * null. Its index is 1-based: list row index - 1 is the playing track.
     */
    private var mCurrentMusicEntry: MusicEntry? = null
    private var mLrcFilePath: String? = null
    private var mBluzConnector: IBluzDevice? = null
    /**
     * Read from the global manager in onReady. A folder mode is matched by its value, and its name
     * is the preferences key for the cached list, with name + "_length" for the cached count.
     */
    private var mFolderEntryList: List<FolderEntry>? = null

    /**
     * Content-changed flag from the global manager, read in onReady and again in the delayed check
     * that onResume posts.
     */
    private var isChanged = false
    /**
     * Per-mode "cache is stale" flags. The shown code only ever sets them to true, when the cached
     * length is zero or differs from the device's playlist size.
     */
    private var isSDCardPListUpdate = false
    private var isUhostPListUpdate = false
    private var isCRecordPListUpdate = false
    private var isURecordPListUpdate = false
    private var isSpecialcatalogUpdate = false

    private var mLoopModeButton: ImageButton? = null
    private var mPlayPauseButton: ImageButton? = null
    private var mPreviousButton: ImageButton? = null
    private var mNextButton: ImageButton? = null
    private var mEQImageButton: ImageButton? = null

    private var mSeekBar: SeekBar? = null
    private var mCurrentText: TextView? = null
    private var mDurationText: TextView? = null

    private var mMusicNameText: TextView? = null
    private var mArtistNameText: TextView? = null

    private var mMusicTitleText: TextView? = null
    private var mMusicArtistText: TextView? = null
    private var mMusicAblumText: TextView? = null
    private var mMusicGenreText: TextView? = null
    private var mMusicMimeTypeText: TextView? = null

    private var mProgressDialog: ProgressDialog? = null

    private var mListPager: View? = null
    private var mInfoPager: View? = null
    private var mLyricPager: View? = null

    private var mLyricView: LyricView? = null

    /**
     * Stays -1 until the first onLoopChanged. A loop-button click with -1 falls to the else branch
     * and requests mode 0.
     */
    private var mLoopPreset = -1
    /**
     * Stays -1 until the first onStateChanged. The play/pause click plays only on 2, so any other
     * value, -1 included, sends pause.
     */
    private var mPlayStatePreset = -1
    private var mEqPreset = 0
    private val mEqBandLevel = ArrayList<IntArray>()
    private var mEQDialog: EQDialog? = null
    private var mPagerAdapter: MusicPagerAdapter? = null
    private var mViewPager: ViewPager? = null
    /**
     * One dot per pager page, sized by VIEW_PAGER_SIZE and highlighted by onPageSelected.
     */
    private var mIndicators: Array<ImageView?>? = null
    private var mPagerList: MutableList<View>? = null

    /**
     * Single list shared by reference with MusicListAdapter, the paging callback and
     * storeMusicPList. Every mutation must be followed by notifyDataSetChanged so the ListView
     * sees it.
     */
    private val mPListEntryList = ArrayList<PListEntry>()
    private var mMusicListAdapter: MusicListAdapter? = null
    private var mListView: ListView? = null
    private var selectedIndicator: ImageView? = null

    /**
     * Device mode captured in onReady. It picks which preferences keys are read and written for
     * the cached playlist.
     */
    private var mSelectedMode = -1

    /**
     * Makes the storage-unavailable lyric warning toast appear at most once per fragment instance.
     */
    private var isESSShowed = true
    /**
     * Gate checked by every Handler message. It is set false in onDestroyView so queued or delayed
     * messages do nothing, and set back to true in onCreateView.
     */
    private var enableHandleMessage = true

    /**
     * Both onAttach overloads assign the same host reference, so whichever the framework calls
     * leaves mMainActivity set.
     */
    override fun onAttach(activity: Activity) {
        Log.d(TAG, "onAttach")
        super.onAttach(activity)
        mMainActivity = activity as SportActivity
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mMainActivity = context as SportActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
    }

    /**
     * Shows the progress dialog before requesting the manager. The dialog is dismissed either on
     * the cached-list path in onReady or when the paging loop finishes. With no global manager,
     * the fragment is replaced by the connect fragment instead.
     */
    private fun initMusicManager() {
        mProgressDialog = ProgressDialog(mMainActivity)
        // Set ProgressDialog message;
        mProgressDialog!!.setMessage(getText(R.string.music_preparation_message))
        // Show ProcessDialog;
        mProgressDialog!!.show()
        // Use BluzManager get IMusicManager. IMusicManager is ready to use when callback
        // IMusicManager.OnReadyListener.onReady is called.
        // Check if connected to a device
        if (mMainActivity!!.getIBluzManager() != null) {
            // The returned manager is stored at once, but onReady is where its playlist size and
            // state are first read. The listeners below are registered straight after this call,
            // not inside onReady.
            mMusicManager = mMainActivity!!.getIBluzManager()?.getMusicManager(object : OnManagerReadyListener {
                override fun onReady() {
                    Log.d(TAG, "onReady")
                    mBluzConnector = mMainActivity!!.getBluzConnector()
                    mBluzManager = mMainActivity!!.getGlobalManager()
                    // Mode, folder list and content-changed flag are snapshotted here and drive
                    // both the cache check and storeMusicPList later.
                    mSelectedMode = mMainActivity!!.currentMode
                    mFolderEntryList = mBluzManager!!.musicFolderList
                    isChanged = mBluzManager!!.isContentChanged
                    Log.i(TAG, "mBluzConnector:" + mBluzConnector!!)
                    Log.i(TAG, "getConnectedDevice:" + mBluzConnector!!.connectedDevice)
                    val address = mBluzConnector!!.connectedDevice.address
                    // True when the connected device's address matches the stored address,
                    // ignoring case, meaning the same device as last time.
                    val isConnectedByEarphone = address.equals(Preferences.getPreferences(mMainActivity!!, Preferences.KEY_DEVICE_ADDRESS, "") as String, true)
                    // Playlist size reported by the device, compared with each cached length
                    // below.
                    val musicCount = mMusicManager!!.pListSize

                    // Modes: 1 card, 2 USB host, 9 USB recordings, 10 card recordings, others are folders
                    when (mSelectedMode) {
                        1 -> {
                            // Example: cached length 40 and device count 42 marks the card list
                            // stale. A cached length of 0 (never stored, or zeroed below) is
                            // always treated as stale.
                            val length = Preferences.getPreferences(mMainActivity, Preferences.KEY_MUSIC_PLIST_LENGTH, 0) as Int
                            if (length == 0 || musicCount != length) {
                                isSDCardPListUpdate = true
                            }
                        }
                        2 -> {
                            val length = Preferences.getPreferences(mMainActivity, Preferences.KEY_UHOST_PLIST_LENGTH, 0) as Int
                            if (length == 0 || musicCount != length) {
                                isUhostPListUpdate = true
                            }
                        }
                        9 -> {
                            val length = Preferences.getPreferences(mMainActivity, Preferences.KEY_URECORD_PLIST_LENGTH, 0) as Int
                            if (length == 0 || musicCount != length) {
                                isURecordPListUpdate = true
                            }
                        }
                        10 -> {
                            val length = Preferences.getPreferences(mMainActivity, Preferences.KEY_CRECORD_PLIST_LENGTH, 0) as Int
                            if (length == 0 || musicCount != length) {
                                isCRecordPListUpdate = true
                            }
                        }
                        else -> for (i in mFolderEntryList!!.indices) {
                            // Only the folder whose value equals the mode is checked. If none
                            // matches, isSpecialcatalogUpdate stays false.
                            if (mSelectedMode == mFolderEntryList!![i].value) {
                                val length = Preferences.getPreferences(mMainActivity, mFolderEntryList!![i].name + "_length", 0) as Int
                                if (length == 0 || musicCount != length) {
                                    isSpecialcatalogUpdate = true
                                }
                            }
                        }
                    }

                    // The cached list is used only for the same device with unchanged content and
                    // no stale flag. Every flag is tested, not just the current mode's.
                    if (isConnectedByEarphone && !isChanged && !isSpecialcatalogUpdate && !isSDCardPListUpdate && !isUhostPListUpdate && !isCRecordPListUpdate && !isURecordPListUpdate
                    ) {
                        // Starts empty, so a folder mode with no matching folder restores nothing.
                        var preferenceData: List<PListEntry> = ArrayList()

                        if (mSelectedMode == 1) {
                            preferenceData = Preferences.getComplexDataInPreference(mMainActivity, Preferences.KEY_MUSIC_PLIST) as List<PListEntry>
                        } else if (mSelectedMode == 2) {
                            preferenceData = Preferences.getComplexDataInPreference(mMainActivity, Preferences.KEY_UHOST_PLIST) as List<PListEntry>
                        } else if (mSelectedMode == 10) {
                            preferenceData = Preferences.getComplexDataInPreference(mMainActivity, Preferences.KEY_CRECORD_PLIST) as List<PListEntry>
                        } else if (mSelectedMode == 9) {
                            preferenceData = Preferences.getComplexDataInPreference(mMainActivity, Preferences.KEY_URECORD_PLIST) as List<PListEntry>
                        } else {
                            for (i in mFolderEntryList!!.indices) {
                                if (mSelectedMode == mFolderEntryList!![i].value) {
                                    preferenceData = Preferences.getComplexDataInPreference(mMainActivity, mFolderEntryList!![i].name) as List<PListEntry>
                                }
                            }
                        }


                        // Replaces the shared list wholesale with the cached entries. The adapter
                        // is notified after each added entry.
                        mPListEntryList.clear()
                        for (x in preferenceData) {
                            mPListEntryList.add(x)
                            mMusicListAdapter!!.notifyDataSetChanged()
                        }

                        if (mProgressDialog!!.isShowing) {
                            mProgressDialog?.dismiss()
                        }
                        // Scrolls so the playing track's row (1-based index minus one) sits 200 px
                        // from the top.
                        if (mCurrentMusicEntry != null) {
                            mListView!!.setSelectionFromTop(mCurrentMusicEntry!!.index - 1, 200)
                        }
                    } else {
                        // Reached when the cache cannot be used. The current address is recorded
                        // first so the next connection can compare against it.
                        Preferences.setPreferences(mMainActivity, Preferences.KEY_DEVICE_ADDRESS, address)
                        // On changed content or a different device, every cached length is zeroed,
                        // including each folder's. This forces the stale branch for all modes on
                        // the next connection.
                        if (isChanged || !isConnectedByEarphone) {
                            Preferences.setPreferences(mMainActivity, Preferences.KEY_MUSIC_PLIST_LENGTH, 0)
                            Preferences.setPreferences(mMainActivity, Preferences.KEY_UHOST_PLIST_LENGTH, 0)
                            Preferences.setPreferences(mMainActivity, Preferences.KEY_CRECORD_PLIST_LENGTH, 0)
                            Preferences.setPreferences(mMainActivity, Preferences.KEY_URECORD_PLIST_LENGTH, 0)
                            for (i in mFolderEntryList!!.indices) {
                                Preferences.setPreferences(mMainActivity, mFolderEntryList!![i].name + "_length", 0)
                            }
                        }
                    }
                    // Sent on both paths. After a cache restore the Handler finds the list
                    // complete and just re-stores it. Otherwise it starts fetching from position
                    // size + 1.
                    mHandler.sendEmptyMessage(MESSAGE_GET_PLISTENTRY)

                }
            })
            // Loop/state and entry-change callbacks drive the buttons, the list highlight and the
            // lyrics from here on.
            mMusicManager!!.setOnMusicUIChangedListener(mMusicUIChangedListener)
            mMusicManager!!.setOnMusicEntryChangedListener(mMusicEntryChangedListener)
        } else {
            // No global manager means no device, so the connect screen takes over.
            mMainActivity!!.replaceFragment(FragmentFactory.FRAGMENT_CONNECT, false)
        }
    }


    /**
     * Each reply appends one page and immediately asks the handler for the next. Entries already
     * in the list are skipped.
     */
    private val mPListEntryReadyCallback: OnPListEntryReadyListener = object : OnPListEntryReadyListener {
        override fun onReady(list: List<PListEntry>) {
            Log.v(TAG, "OnPListEntryReadyListener:" + list.size)
            Log.d(TAG, "mOnPListEntryReadyListener list:" + Arrays.toString(list.toTypedArray()))
            // Deduplicates by index against everything already loaded. This lets a late reply to a
            // retried request be ignored.
            val newEntries = list.filter { entry -> mPListEntryList.none { it.index == entry.index } }
            // A non-empty reply made only of duplicates returns early and leaves the pending
            // 2-second retry in place. An empty reply goes on and triggers an immediate re-request
            // of the same range.
            if (list.isNotEmpty() && newEntries.isEmpty()) return
            // Cancels the 2-second fallback queued with the request, so only the immediate message
            // below drives the next page.
            mHandler.removeMessages(MESSAGE_GET_PLISTENTRY)

            mPListEntryList.addAll(newEntries)
            mMusicListAdapter!!.notifyDataSetChanged()
            if (mProgressDialog!!.isShowing) {
                // Progress text shows the device's total followed by how many entries are loaded
                // so far.
                mProgressDialog!!.setMessage(getText(R.string.notice_loadingnum).toString() + mMusicManager!!.pListSize.toString() + "\n"
                        + getText(R.string.notice_loadingcurrentnum) + mPListEntryList.size)
            }
            mHandler.sendEmptyMessage(MESSAGE_GET_PLISTENTRY)

        }
    }
    /**
     * Nullable so onDestroyView can drop it; onCreateView sets it again.
     */
    private var mOnPListEntryReadyListener: OnPListEntryReadyListener? = mPListEntryReadyCallback
    /**
     * Title captured when lyrics are requested. A reply that arrives after the track changed is
     * still saved under the requested title but is not shown.
     */
    private var mLyricRequestTitle: String? = null
    private val mOnLyricEntryReadyListener = object : OnLyricEntryReadyListener {
        override fun onReady(bytes: ByteArray) {
            Log.d(TAG, "onReady")
            // Lyrics are cached as "<title>.lrc" in app-private external storage. initLyric checks
            // for this file before asking the device again.
            val musicEntryLyricFileTitle = mLyricRequestTitle + ".lrc"
            Utils.createExternalStoragePrivateFile(musicEntryLyricFileTitle, bytes, mMainActivity!!)
            // Shows the lyrics only if the requested track is still current. Otherwise the file
            // just waits for a later initLyric.
            if (mLyricRequestTitle == mCurrentMusicEntry!!.title) {
                mHandler.sendEmptyMessage(MESSAGE_SET_LYRIC)
                mHandler.sendEmptyMessage(MESSAGE_REFRESH_LYRIC)
            }
        }
    }
    /**
     * Records the device's loop mode and play state, which the click handler later reads to choose
     * the next command.
     */
    private val mMusicUIChangedListener = object : OnMusicUIChangedListener {
        override fun onLoopChanged(loop: Int) {
            mLoopPreset = loop
            updateLoopChanged(mLoopPreset)
        }

        override fun onStateChanged(state: Int) {
            Log.d(TAG, "onStateChanged:$state")
            mPlayStatePreset = state
            updateStateChanged(mPlayStatePreset)
        }
    }
    private val mMusicEntryChangedListener = object : OnMusicEntryChangedListener {

        // A new entry re-highlights the list row, refreshes the info and header text, and reloads
        // lyrics for the new title.
        override fun onChanged(musicEntry: MusicEntry?) {
            Log.d(TAG, "onChanged")
            mCurrentMusicEntry = musicEntry
            mMusicListAdapter!!.notifyDataSetChanged()
            // Scrolls the now-playing row (1-based index minus one) to 100 px from the top.
            mListView!!.setSelectionFromTop(mCurrentMusicEntry!!.index - 1, 100)
            refreshUIWidget(musicEntry!!)
            initLyric()
        }

    }
    /**
     * Handler() with no Looper argument binds to the Looper of the thread that builds the
     * fragment. All refresh loops and playlist paging run through its messages.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (enableHandleMessage) {
                when (msg.what) {
                    // Self-rescheduling every 300 ms until onPause removes it. Position, seek
                    // progress and duration are re-read from the manager each tick.
                    MESSAGE_REFRESH_UI -> {
                        mCurrentText!!.text = Utils.showTime(mMusicManager!!.currentPosition)
                        mSeekBar!!.progress = mMusicManager!!.currentPosition
                        mDurationText!!.text = Utils.showTime(mMusicManager!!.duration)
                        // The seek-bar maximum is reset only when the duration differs, for
                        // example after a track change.
                        if (mSeekBar!!.max != mMusicManager!!.duration) {
                            mSeekBar!!.max = mMusicManager!!.duration
                        }
                        sendEmptyMessageDelayed(MESSAGE_REFRESH_UI, 300)
                    }
                    MESSAGE_REFRESH_LYRIC -> {
                        // updateIndex returns the delay until the next lyric step. A return of 0
                        // falls back to polling every 200 ms.
                        var refreshTime = mLyricView!!.updateIndex(mMusicManager!!.currentPosition)
                        if (refreshTime == 0L) {
                            refreshTime = 200L
                        }
                        // Removing first keeps a single pending lyric tick even when initLyric or
                        // the lyric callback also sends one.
                        removeMessages(MESSAGE_REFRESH_LYRIC)
                        sendEmptyMessageDelayed(MESSAGE_REFRESH_LYRIC, refreshTime)
                    }
                    MESSAGE_SET_LYRIC -> {
                        // The path is built from the current entry's title, not
                        // mLyricRequestTitle, so it matches the file written by the lyric callback
                        // only while that track is playing.
                        mLrcFilePath = Utils.getPrivateFilePath(mCurrentMusicEntry!!.title + ".lrc", mMainActivity!!)
                        mLyricView!!.setLyric(mLrcFilePath!!, mCurrentMusicEntry!!.title)
                    }
                    MESSAGE_GET_PLISTENTRY -> {
                        Log.e(TAG, "MESSAGE_GET_PLISTENTRY --------------")
                        Log.e(TAG, "mPListEntryList --------------:" + mPListEntryList.size)
                        Log.e(TAG, "mMusicManager.getPListSize() --------------:" + mMusicManager!!.pListSize)
                        // Playlist positions are 1-based. Example: device size 12 with 10 loaded
                        // gives rest 2 and requests getPList(11, 2). With 0 loaded, it requests
                        // getPList(1, 5).
                        if (mPListEntryList.size < mMusicManager!!.pListSize) {
                            val rest = mMusicManager!!.pListSize - mPListEntryList.size
                            mMusicManager!!.getPList(mPListEntryList.size + 1, if (rest >= 5) 5 else rest, mOnPListEntryReadyListener)
                            // Fallback retry if no reply comes within 2 s. The page callback
                            // cancels it when new entries arrive.
                            sendEmptyMessageDelayed(MESSAGE_GET_PLISTENTRY, 2000)
                        } else if (mPListEntryList.size == mMusicManager!!.pListSize) {
                            storeMusicPList()
                            mListView!!.setSelectionFromTop(mCurrentMusicEntry!!.index - 1, 200)
                            if (mProgressDialog!!.isShowing) mProgressDialog!!.dismiss()
                        }
                    }
                }
            }
        }
    }

    /**
     * Serves a fixed list of three prebuilt views. Each view is its own key, so isViewFromObject
     * is an identity check.
     */
    inner class MusicPagerAdapter(private val mListViews: List<View>) : PagerAdapter() {

        override fun destroyItem(container: ViewGroup,
                                 position: Int, `object`: Any) {
            container.removeView(mListViews[position])
        }

        override fun instantiateItem(container: ViewGroup,
                                     position: Int): Any {
            // The view is inserted at child index 0 of the container and returned as the page key.
            container.addView(mListViews[position], 0)
            return mListViews[position]
        }

        override fun getCount(): Int = mListViews.size

        override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
            return arg0 === arg1
        }
    }

    /**
     * Re-enables the Handler and restores the page callback, both cleared by onDestroyView, so a
     * rebuilt view can resume paging.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(TAG, "onCreateView")
        enableHandleMessage = true
        mOnPListEntryReadyListener = mPListEntryReadyCallback
        val rootView = inflater.inflate(R.layout.fragment_cardmusic, container, false)
        mLoopModeButton = rootView.findViewById(R.id.musicLoopModeButton)
        mPlayPauseButton = rootView.findViewById(R.id.musicPlayPauseButton)
        mPreviousButton = rootView.findViewById(R.id.musicPreviousButton)
        mNextButton = rootView.findViewById(R.id.musicNextButton)
        mEQImageButton = rootView.findViewById(R.id.musicEQButton)

        mSeekBar = rootView.findViewById(R.id.musicSeekBar)
        mCurrentText = rootView.findViewById(R.id.musicCurrentText)
        mDurationText = rootView.findViewById(R.id.musicDurationText)

        mMusicNameText = rootView.findViewById(R.id.musicNameText)
        mArtistNameText = rootView.findViewById(R.id.artistNameText)

        mViewPager = rootView.findViewById(R.id.advancedViewPager)

        mLoopModeButton!!.setOnClickListener(mOnClickListener)
        mPlayPauseButton!!.setOnClickListener(mOnClickListener)
        mPreviousButton!!.setOnClickListener(mOnClickListener)
        mNextButton!!.setOnClickListener(mOnClickListener)
        mEQImageButton!!.setOnClickListener(mOnClickListener)
        // On page change the selected page's dot gets the highlighted image and every other dot
        // the plain one.
        mViewPager!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(arg0: Int) {
                for (i in 0 until mIndicators!!.size) {
                    mIndicators!![arg0]?.setBackgroundResource(R.mipmap.ico_pic_dd_h)
                    if (arg0 != i) {
                        mIndicators!![i]?.setBackgroundResource(R.mipmap.ico_pic_dd)
                    }
                }
            }

            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {
            }

            override fun onPageScrollStateChanged(arg0: Int) {
            }
        })
        // Pager pages are inflated without a parent. The pager adapter attaches them when a page
        // is instantiated.
        mListPager = inflater.inflate(R.layout.pager_music_list, null)
        mInfoPager = inflater.inflate(R.layout.pager_music_info, null)
        mLyricPager = inflater.inflate(R.layout.pager_music_lyric, null)

        mListView = mListPager!!.findViewById<View>(R.id.music_list) as ListView
        // The adapter holds the same list instance as mPListEntryList rather than a copy.
        mMusicListAdapter = MusicListAdapter(activity!!, mPListEntryList)
        mListView!!.adapter = mMusicListAdapter

        mListView!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Log.d(TAG, "onItemClick position:$position")
                // Row positions are 0-based and device positions 1-based, hence + 1. Clicks before
                // the manager exists are ignored.
                if (mMusicManager != null) mMusicManager!!.select(position + 1)
            }
        }

        mMusicTitleText = mInfoPager!!.findViewById(R.id.musicTitleText)
        mMusicArtistText = mInfoPager!!.findViewById(R.id.musicArtistText)
        mMusicAblumText = mInfoPager!!.findViewById(R.id.musicAblumText)
        mMusicGenreText = mInfoPager!!.findViewById(R.id.musicGenreText)
        mMusicMimeTypeText = mInfoPager!!.findViewById(R.id.musicMimeTypeText)

        mLyricView = mLyricPager!!.findViewById(R.id.musicLyricView)
        // Page order is list, info, lyric, which must match the VIEW_PAGER_SIZE dots built in
        // initDotView.
        mPagerList = ArrayList()
        mPagerList!!.add(mListPager!!)
        mPagerList!!.add(mInfoPager!!)
        mPagerList!!.add(mLyricPager!!)

        mPagerAdapter = MusicPagerAdapter(mPagerList!!)
        mViewPager!!.adapter = mPagerAdapter
        initDotView(rootView)
        return rootView
    }

    /**
     * Builds VIEW_PAGER_SIZE dot images into dotGroup. Only the first is highlighted, matching the
     * pager's initial page 0.
     */
    private fun initDotView(rootView: View?) {
        mIndicators = arrayOfNulls(VIEW_PAGER_SIZE)
        val dotGroup = rootView!!.findViewById<ViewGroup>(R.id.dotGroup)!!
        for (i in 0 until VIEW_PAGER_SIZE) {
            selectedIndicator = ImageView(mMainActivity!!)
            // LayoutParams take pixels, so each dot is 20x20 px with a 10 px left margin on every
            // screen density.
            val params = LinearLayout.LayoutParams(20, 20)
            params.setMargins(10, 0, 0, 0)
            selectedIndicator!!.layoutParams = params
            mIndicators!![i] = selectedIndicator
            if (i == 0) {
                mIndicators!![i]!!.setBackgroundResource(R.mipmap.ico_pic_dd_h)
            } else {
                mIndicators!![i]!!.setBackgroundResource(R.mipmap.ico_pic_dd)
            }
            dotGroup.addView(selectedIndicator)
        }
    }

    /**
     * Writes the loaded count and the list under the current mode's keys. The count is what
     * onReady later compares with the device's playlist size to decide whether the cache is
     * usable.
     */
    private fun storeMusicPList() {
        when {
            mSelectedMode == 1 -> {
                Preferences.setPreferences(mMainActivity, Preferences.KEY_MUSIC_PLIST_LENGTH, mPListEntryList.size)
                Preferences.storeComplexDataInPreference(mMainActivity, Preferences.KEY_MUSIC_PLIST, mPListEntryList)
            }
            mSelectedMode == 2 -> {
                Preferences.setPreferences(mMainActivity, Preferences.KEY_UHOST_PLIST_LENGTH, mPListEntryList.size)
                Preferences.storeComplexDataInPreference(mMainActivity, Preferences.KEY_UHOST_PLIST, mPListEntryList)
            }
            mSelectedMode == 10 -> {
                Preferences.setPreferences(mMainActivity, Preferences.KEY_CRECORD_PLIST_LENGTH, mPListEntryList.size)
                Preferences.storeComplexDataInPreference(mMainActivity, Preferences.KEY_CRECORD_PLIST, mPListEntryList)
            }
            mSelectedMode == 9 -> {
                Preferences.setPreferences(mMainActivity, Preferences.KEY_URECORD_PLIST_LENGTH, mPListEntryList.size)
                Preferences.storeComplexDataInPreference(mMainActivity, Preferences.KEY_URECORD_PLIST, mPListEntryList)
            }
            else -> {
                // Folder modes re-read the folder list from the global manager before matching the
                // mode to a folder value.
                mFolderEntryList = mBluzManager!!.musicFolderList
                for (i in mFolderEntryList!!.indices) {
                    if (mSelectedMode == mFolderEntryList!![i].value) {
                        Preferences.setPreferences(mMainActivity, mFolderEntryList!![i].name + "_length", mPListEntryList.size)
                        Preferences.storeComplexDataInPreference(mMainActivity, mFolderEntryList!![i].name, mPListEntryList)
                    }
                }
            }
        }
    }

    /**
     * List adapter using the view-holder pattern. The row for the playing track gets a marquee
     * title and a highlight background.
     */
    private inner class MusicListAdapter(context: Context, private val mList: List<PListEntry>) :
            BaseAdapter() {
        private val mInflater: LayoutInflater

        init {
            mInflater = LayoutInflater.from(context)
        }

        override fun getCount(): Int {
            Log.i(TAG, "getCount :" + mList.size)
            return mList.size
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            var viewHolder: ViewHolder
            // A new row is inflated only when no recycled view is passed in, and its holder is
            // stored in the row tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.cardmusiclist_item, null)
                viewHolder = ViewHolder()
                viewHolder.sName = convertView.findViewById(R.id.musicName)
                viewHolder.sArtist = convertView.findViewById(R.id.musicAritst)

                convertView.tag = viewHolder
            } else {
                viewHolder = convertView.tag as ViewHolder
            }
            viewHolder.sName!!.text = mList[position].name
            viewHolder.sArtist!!.text = mList[position].artist
            // Example: a current entry index of 3 highlights the row at position 2. This reads
            // mCurrentMusicEntry, which onResume fills with a placeholder when nothing is playing
            // yet.
            if (mCurrentMusicEntry!!.index - 1 == position) {
                // A TextView marquee scrolls only when single-line and selected, so both are set
                // along with MARQUEE.
                viewHolder.sName!!.setSingleLine(true)
                viewHolder.sName!!.isSelected = true
                viewHolder.sName!!.ellipsize = TextUtils.TruncateAt.MARQUEE
                convertView?.setBackgroundColor(resources.getColor(R.color.actionbarBackground))
            } else {
                // Recycled rows must drop any earlier highlight: END ellipsizing and background
                // color 0, which is fully transparent.
                viewHolder.sName!!.ellipsize = TextUtils.TruncateAt.END
                convertView?.setBackgroundColor(0)
            }
            return convertView!!
        }

        private inner class ViewHolder {
            var sName: TextView? = null
            var sArtist: TextView? = null
        }
    }

    private class SortName : Comparator<PListEntry> {
        internal var cmp: Collator = Collator.getInstance(Locale.CHINA)

        override fun compare(lhs: PListEntry, rhs: PListEntry): Int {
            if (cmp.compare(lhs.name, rhs.name) > 0) {
                return 1
            } else if (cmp.compare(lhs.name, rhs.name) < 0) {
                return -1
            }
            return 0
        }
    }

    /**
     * Requests the music manager once the activity exists, then sets the toolbar's back arrow and
     * title and turns off slide navigation.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.d(TAG, "onActivityCreated")
        super.onActivityCreated(savedInstanceState)
        // Needs mMainActivity from onAttach and the views from onCreateView, both of which run
        // before this callback.
        initMusicManager()
        mMainActivity!!.showVolumeBar(true)
        mMainActivity!!.toolBar?.setNavigationIcon(R.drawable.ic_left)
        mMainActivity!!.toolBar?.setNavigationContentDescription(getString(R.string.back))
        mMainActivity?.toolBar?.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mMainActivity!!.onBackPressed()
            }
        })
        mMainActivity!!.setTitle(R.string.card_music_title)
        mMainActivity!!.setSlideDirection(SlideFragmentActivity.SLIDE_DIRECTION_NONE)
    }

    /**
     * Redirects to the connect screen when no manager is present. It then starts the UI refresh
     * loop and lyric handling for the current or placeholder entry.
     */
    override fun onResume() {
        super.onResume()
        Log.v(TAG, "onResume!")
        if (mMainActivity!!.bluzManager == null) {
            mMainActivity?.replaceFragment(FragmentFactory.FRAGMENT_CONNECT, false)
        }
        // mBluzManager is set only in onReady, so this delayed check runs only on resumes after
        // the first manager callback.
        if (mBluzManager != null) {
            mHandler.postDelayed(object : Runnable {
                override fun run() {
                    // Re-reads the changed flag 1.5 s after resuming. On change, the mode caches
                    // are invalidated and the list is refetched from position 1.
                    isChanged = mBluzManager!!.isContentChanged
                    Log.d(TAG, "isChanged :$isChanged")
                    if (isChanged) {
                        if (!mProgressDialog!!.isShowing) mProgressDialog!!.show()
                        // Zeroes every cached length, folder ones included, the same as onReady
                        // does for a new device or changed content.
                        Preferences.setPreferences(mMainActivity, Preferences.KEY_MUSIC_PLIST_LENGTH, 0)
                        Preferences.setPreferences(mMainActivity, Preferences.KEY_UHOST_PLIST_LENGTH, 0)
                        Preferences.setPreferences(mMainActivity, Preferences.KEY_CRECORD_PLIST_LENGTH, 0)
                        Preferences.setPreferences(mMainActivity, Preferences.KEY_URECORD_PLIST_LENGTH, 0)
                        for (i in mFolderEntryList!!.indices) {
                            Preferences.setPreferences(mMainActivity, mFolderEntryList!![i].name + "_length", 0)
                        }
                        // Clearing the list makes the next GET_PLISTENTRY request start at
                        // position 1.
                        mPListEntryList.clear()
                    }
                    // Sent whether or not content changed, so an unfinished fetch resumes after
                    // returning to the screen.
                    mHandler.sendEmptyMessage(MESSAGE_GET_PLISTENTRY)
                }
            }, 1500)
        }
        // Placeholder entry with "unknown" text. It keeps refreshUIWidget, initLyric and the list
        // adapter from dereferencing null before the first entry callback.
        if (mCurrentMusicEntry == null) {
            val unknown = mMainActivity!!.resources.getString(R.string.unknown)
            mCurrentMusicEntry = MusicEntry()
            mCurrentMusicEntry!!.title = unknown
            mCurrentMusicEntry!!.album = unknown
            mCurrentMusicEntry!!.artist = unknown
            mCurrentMusicEntry!!.genre = unknown
            mCurrentMusicEntry!!.name = unknown
        }
        // The first REFRESH_UI message starts the 300 ms position loop that onPause cancels.
        refreshUIWidget(mCurrentMusicEntry!!)
        mHandler.sendEmptyMessage(MESSAGE_REFRESH_UI)
        initLyric()
    }

    /**
     * Stops the lyric and position loops. Playlist paging keeps running until onDestroyView.
     */
    override fun onPause() {
        super.onPause()
        Log.v(TAG, "onPause!")
        mHandler.removeMessages(MESSAGE_SET_LYRIC)
        mHandler.removeMessages(MESSAGE_REFRESH_LYRIC)
        mHandler.removeMessages(MESSAGE_REFRESH_UI)
    }

    /**
     * Ends the paging loop: it removes the queued request message, disables all message handling
     * and clears the page callback.
     */
    override fun onDestroyView() {
        Log.v(TAG, "onDestroyView!")
        if (mProgressDialog!!.isShowing) {
            mProgressDialog!!.dismiss()
        }
        mHandler.removeMessages(MESSAGE_GET_PLISTENTRY)
        // Any delayed message still queued, such as a 2-second paging retry, is ignored from now
        // on.
        enableHandleMessage = false
        // Later getPList calls would pass null instead of the page callback. onCreateView restores
        // it.
        mOnPListEntryReadyListener = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        Log.v(TAG, "onDestroy")
        dismissEQSettings()
        super.onDestroy()
    }

    /**
     * Maps device loop mode to the button icon: 0 all, 1 single, 3 shuffle.
     */
    private fun updateLoopChanged(loop: Int) {
        if (loop == 0) {
            mLoopModeButton!!.setImageResource(R.drawable.selector_loop_all_button)
        } else if (loop == 1) {
            mLoopModeButton!!.setImageResource(R.drawable.selector_loop_single_button)
        } else if (loop == 3) {
            mLoopModeButton!!.setImageResource(R.drawable.selector_loop_shuffle_button)
        } else {
            // Any other reported mode, such as 2, is sent back to the device as 0 and shown as
            // loop-all.
            mMusicManager!!.setLoopMode(0)
            mLoopModeButton!!.setImageResource(R.drawable.selector_loop_all_button)
        }
    }

    /**
     * Playing (1) shows the pause icon. Every other state shows the play icon.
     */
    private fun updateStateChanged(state: Int) {
        if (state == 1) { // Playing
            mPlayPauseButton!!.setImageResource(R.drawable.selector_pause_button)
        } else {
            mPlayPauseButton!!.setImageResource(R.drawable.selector_play_button)
        }
    }

    /**
     * Fills the info page and the header with the entry's fields, and the time labels and seek
     * maximum from the manager. It does nothing before the manager exists.
     */
    private fun refreshUIWidget(musicEntry: MusicEntry) {
        if (mMusicManager != null) {
            mMusicTitleText!!.text = musicEntry.title
            mMusicArtistText!!.text = musicEntry.artist
            mMusicAblumText!!.text = musicEntry.album
            mMusicGenreText!!.text = musicEntry.genre
            mMusicMimeTypeText!!.text = musicEntry.mimeType

            mMusicNameText!!.text = musicEntry.title
            mArtistNameText!!.text = musicEntry.artist

            mCurrentText!!.text = Utils.showTime(mMusicManager!!.currentPosition)

            Log.d(TAG, "duration:" + mMusicManager!!.duration)

            mDurationText!!.text = Utils.showTime(mMusicManager!!.duration)
            mSeekBar!!.max = mMusicManager!!.duration
        }
    }

    /**
     * Closes any open dialog first, then opens a new EQ dialog bound to the activity's manager.
     */
    private fun showEQSettings() {
        dismissEQSettings()
        mEQDialog = EQDialog(activity!!, mMainActivity!!.bluzManager!!)
        mEQDialog!!.show()
    }

    /**
     * The reference is cleared only when the dialog was showing. A dialog that was never shown or
     * was already closed keeps its reference until the next showEQSettings.
     */
    private fun dismissEQSettings() {
        if (mEQDialog != null && mEQDialog!!.isShowing) {
            mEQDialog!!.dismiss()
            mEQDialog = null
        }
    }

    /**
     * Chooses among three lyric sources: a cached .lrc file starts display and stepping at once,
     * an entry flagged with lyrics is fetched from the device, and otherwise only SET_LYRIC is
     * sent, without the stepping loop.
     */
    private fun initLyric() {
        // Stops the previous track's lyric messages before choosing the new source.
        mHandler.removeMessages(MESSAGE_SET_LYRIC)
        mHandler.removeMessages(MESSAGE_REFRESH_LYRIC)
        val musicEntryLyricFileTitle = mCurrentMusicEntry!!.title + ".lrc"
        // The cache lookup uses the title plus ".lrc", the same name the lyric callback writes.
        if (Utils.hasExternalStoragePrivateFile(musicEntryLyricFileTitle, mMainActivity!!)) {
            mHandler.sendEmptyMessage(MESSAGE_SET_LYRIC)
            mHandler.sendEmptyMessage(MESSAGE_REFRESH_LYRIC)
        } else if (mCurrentMusicEntry!!.lyric) {
            // The warning needs both values from checkExternalStorageAvailable to be true to be
            // skipped. The lyric request still goes out either way.
            if (!Utils.checkExternalStorageAvailable()[0] || !Utils.checkExternalStorageAvailable()[1]) {
                if (isESSShowed) {
                    isESSShowed = false
                    Utils.displayToast(R.string.notice_lyric_warn, mMainActivity!!)
                }
            }
            // The title is recorded before the request so the callback can tell whether the track
            // changed meanwhile.
            mLyricRequestTitle = mCurrentMusicEntry!!.title
            mMusicManager!!.getLyric(mOnLyricEntryReadyListener)
        } else {
            // Entries without lyrics still get SET_LYRIC, so the lyric view is given the current
            // title's path.
            mHandler.sendEmptyMessage(MESSAGE_SET_LYRIC)
        }
    }

    private fun sortMusicPList() {
        val tempList = ArrayList<PListEntry>()
        Collections.sort<PListEntry>(mPListEntryList, SortName())
        val playlist = ShortArray(mPListEntryList.size)
        for (i in mPListEntryList.indices) {
            playlist[i] = mPListEntryList[i].index.toShort()
        }
        mMusicManager!!.setPList(playlist)
        for (i in playlist) {
            for (entry in mPListEntryList) {
                if (i == entry.index.toShort()) {
                    tempList.add(entry)
                }
            }
        }
        mPListEntryList.clear()
        for (x in tempList) {
            mPListEntryList.add(x)
            mMusicListAdapter!!.notifyDataSetChanged()

        }
        storeMusicPList()
        mListView!!.setSelectionFromTop(mCurrentMusicEntry!!.index - 1, 200)
    }

    /**
     * Turns each button into one manager command. The loop and play/pause choices depend on the
     * last states the device reported.
     */
    private val mOnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.musicPlayPauseButton -> {
                    Log.d(TAG, "switch play pause, current state:$mPlayStatePreset")
                    // State 2 is paused
                    if (mPlayStatePreset == 2) {
                        // Only the paused state (2) resumes playback. Playing and unknown states
                        // both pause.
                        mMusicManager!!.play()
                    } else {
                        mMusicManager!!.pause()
                    }
                }
                R.id.musicPreviousButton -> {
                    Log.d(TAG, "previous music")
                    mMusicManager!!.previous()
                }
                R.id.musicNextButton -> {
                    Log.d(TAG, "next music")
                    mMusicManager!!.next()
                }
                R.id.musicEQButton -> {
                    showEQSettings()
                }
                R.id.musicLoopModeButton -> {
                    // Loop modes: 0 all, 1 single, 3 shuffle
                    var newLoop = 0
                    // Cycles 0 → 1 → 3 → 0. Example: from single (1) the next request is shuffle
                    // (3), and from shuffle or an unknown -1 it returns to all (0).
                    when (mLoopPreset) {
                        0 -> newLoop = 1
                        1 -> newLoop = 3
                        else -> {
                        }
                    }
                    Log.d(TAG, "change loop:$newLoop")
                    mMusicManager!!.setLoopMode(newLoop)
                }
            }
        }
    }


    /**
     * Message codes are local to mHandler. VIEW_PAGER_SIZE must equal the number of pages added in
     * onCreateView.
     */
    companion object {
        val TAG = "CardMusicFragment"
        private const val MESSAGE_REFRESH_UI = 1
        private const val MESSAGE_REFRESH_LYRIC = 2
        private const val MESSAGE_SET_LYRIC = 3
        private const val MESSAGE_GET_PLISTENTRY = 4
        private const val VIEW_PAGER_SIZE = 3
    }
}
