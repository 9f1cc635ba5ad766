/*
 * Plays one HomeBean track and shows its cover beside a play/stop toggle. newInstance stores the
 * bean in the arguments, and onCreate reads it back and may point its cover at a local image.
 * onCreateView inflates the binding, and init wires the toggle and loads the cover with Glide.
 * onStart starts playback and marks the toggle selected. After that, each accepted tap alternates
 * between play(), which takes audio focus and pauses AlexaAudioPlayer, and stop(), which halts
 * ac's music.
 */
package com.ralvero.bluedio.commanai.home

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.drawable.DrawableCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.alexa.AlexaAudioPlayer
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.bean.HomeBean
import com.ralvero.bluedio.commanai.databinding.FragmentMusicPlayOfflineBinding
import com.ralvero.bluedio.commanai.util.CommUtil
import com.ralvero.bluedio.commanai.util.LogUtil
import com.ralvero.bluedio.commanai.util.SnackbarUtils

import java.io.File

//play offline
class MusicPlayOfflineFragment : MyBaseFrg(), View.OnClickListener {
    private var _binding: FragmentMusicPlayOfflineBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!
    /**
     * Time in milliseconds of the last tap that fastClick accepted. It starts at 0, so the first
     * tap always passes.
     */
    var lastClic = 0L
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_play -> {
                // A rejected tap returns before the toggle flips, so isSelected stays matched to
                // what is playing.
                if (fastClick()) {
                    return
                }
                binding.ivPlay.isSelected = !binding.ivPlay.isSelected
                if (binding.ivPlay.isSelected) {
                    play()
                } else {
                    stop()
                }
            }
        }
    }

    /**
     * Returns true for a tap within 1000 ms of the last accepted one, and only accepted taps
     * update lastClic. For example, taps at t=0, 500 and 1200 are accepted, rejected and accepted.
     */
    fun fastClick(): Boolean {
        val time = System.currentTimeMillis()
        if (time - lastClic < 1000) {
            return true
        }
        lastClic = time
        return false
    }

    /**
     * isM=false stops ac's music and requests focus. isM=true restarts playMusic and gives focus
     * up. API 26+ uses an AudioFocusRequest with full AUDIOFOCUS_GAIN and delayed gain allowed.
     * Older devices, or an exception while building the request, fall back to the stream-based
     * calls with AUDIOFOCUS_GAIN_TRANSIENT.
     */
    fun isMusic(isM: Boolean) {
        val am =
            ac?.audioManager
                ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val audioAttributes =
                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
                val audioFocusRequest: AudioFocusRequest = AudioFocusRequest.Builder(
                    AudioManager.AUDIOFOCUS_GAIN
                ).setAudioAttributes(
                    audioAttributes
                ).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(
                    audioFocusChangeListener
                ).build()
                if (!isM) {
                    ac?.stopMusic()
                    am.requestAudioFocus(audioFocusRequest)
                } else {
                    playMusic()
                    am.abandonAudioFocusRequest(audioFocusRequest)
                }
            } catch (e: Exception) {
                if (!isM) {
                    ac?.stopMusic()
                    am.requestAudioFocus(
                        audioFocusChangeListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                    )
                } else {
                    playMusic()
                    am.abandonAudioFocus(audioFocusChangeListener)
                }
            }
        } else {
            if (!isM) {
                ac?.stopMusic()
                am.requestAudioFocus(
                    audioFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                )
            } else {
                playMusic()
                am.abandonAudioFocus(audioFocusChangeListener)
            }
        }
    }

    /**
     * Only a permanent AUDIOFOCUS_LOSS acts: it broadcasts the music service "pause" command.
     * Every other focus change is only logged.
     */
    val audioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        LogUtil.e(
            TAG!!,
            "=========focusChange8888888888888888===$focusChange"
        )
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> LogUtil.e(
                TAG!!,
                "=========AUDIOFOCUS_GAIN===$focusChange"
            )
            AudioManager.AUDIOFOCUS_LOSS -> {
                val localIntent = Intent("com.android.music.musicservicecommand")
                localIntent.putExtra("command", "pause")
                mContext?.sendBroadcast(localIntent)
                LogUtil.e(
                    TAG!!,
                    "=========AUDIOFOCUS_LOSS===$focusChange"
                )
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> LogUtil.e(
                TAG!!,
                "=========AUDIOFOCUS_LOSS_TRANSIENT===$focusChange"
            )
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> LogUtil.e(
                TAG!!,
                "=========AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK===$focusChange"
            )
            else -> {
                LogUtil.e(
                    TAG!!,
                    "=========focusChange===$focusChange"
                )
            }
        }
    }

    /**
     * Does nothing when homeBean is null. The file name is musicname_id_author.mp3, so "Song", 7
     * and "Ann" check <download path>/Song_7_Ann.mp3. When that file is missing, homeBean.url must
     * be non-null, because !! throws.
     */
    fun playMusic() {
        if (homeBean != null) {
            // Prefer the downloaded file when present, otherwise stream from the url
            val url = if (File(
                    Constances.getDownLoadPath() + "/" + homeBean!!.musicname + "_" + homeBean!!.id + "_" + homeBean!!.author + ".mp3"
                ).exists()
            ) Constances.getDownLoadPath() + "/" + homeBean!!.musicname + "_" + homeBean!!.id + "_" + homeBean!!.author + ".mp3" else homeBean!!.url!!

            ac?.playMusic(url, 1, homeBean?.musicname)
        }
    }

    /**
     * Sizes the cover as a screen-wide image with a 9:10 aspect ratio. A width of 1080 gives 1080
     * × 1200.
     */
    val requestOption = RequestOptions()
        .placeholder(R.drawable.defaule_bg)
        .override(CommUtil.getScreenWitdth(), CommUtil.getScreenWitdth() * 10 / 9)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMusicPlayOfflineBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Argument key shared by newInstance and onCreate. It is an instance member, so newInstance
     * reads it through the new fragment.
     */
    private val HOMEBEAN = "homeBean"

    override fun init() {
        SnackbarUtils.Short(binding.root, getString(R.string.push_bluedio))
        // Needed for onCreateOptionsMenu to be called, and that method then clears the menu.
        setHasOptionsMenu(true)
        binding.ivPlay.setOnClickListener(this)
        // Without a bean the image view keeps whatever it had, and the placeholder is never
        // applied.
        if (homeBean != null)
            Glide.with(mContext!!).load(homeBean!!.cover).transition(
                DrawableTransitionOptions.withCrossFade()
            ).apply(requestOption).into(binding.ivMu)
    }

    override fun onStart() {
        super.onStart()
        // A hidden fragment neither plays nor touches the toolbar. Unlike play(), this path
        // neither requests audio focus nor pauses AlexaAudioPlayer.
        if (!isHidden) {
            playMusic()
            // Selected means playing, so the first tap goes to stop().
            binding.ivPlay.isSelected = true
            // Posted after 1000 ms instead of run now; it goes through `ac?`, so it is skipped if
            // ac is null by then.
            handler.postDelayed({
                ac?.SetToolbatTitleSize(16f)
            }, 1000)

        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment.
     */
    val handler = Handler()

    /**
     * Set in onCreate from the arguments. If it stays null, no track plays and no cover loads.
     */
    var homeBean: HomeBean? = null

    fun play() {
        // isMusic(false) also stops ac's current music before focus is requested, so playMusic
        // below restarts from a stopped player.
        isMusic(false)
        val instance = AlexaAudioPlayer.getInstance()
        // Pausing AlexaAudioPlayer first keeps the two players from sounding at once.
        if (instance.isPlaying()) {
            instance.pause()
        }
        playMusic()
    }

    fun stop() {
        ac?.stopMusic()
    }

    companion object {
        fun newInstance(
            homeBean: HomeBean
        ): MusicPlayOfflineFragment {
            val fragment = MusicPlayOfflineFragment()
            val args = Bundle()
            args.putParcelable(fragment.HOMEBEAN, homeBean)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * DrawableCompat.wrap may return a different object, so callers must use the returned
     * drawable, not the argument.
     */
    fun tintDrawable(drawable: Drawable, colors: ColorStateList): Drawable {
        val wrappedDrawable = DrawableCompat.wrap(drawable)
        DrawableCompat.setTintList(wrappedDrawable!!, colors)
        return wrappedDrawable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, homeBean stays null.
        arguments?.let {
            homeBean = it.getParcelable(HOMEBEAN)
        }
        // Runs before init, so when the local _pc_<author> image exists Glide loads it instead of the
        // remote cover.
        if (homeBean != null) {
            // Use the locally cached cover image when it exists
            if (File(
                    Constances.getDownLoadPathImg() + "/" + homeBean!!.musicname + "_" + homeBean?.id + "_pc_" + homeBean?.author
                ).exists()
            ) {
                // This changes the bean itself. For "Song", 7 and "Ann" the cover becomes <image
                // path>/Song_7_pc_Ann, a name with no extension.
                homeBean?.cover =
                    Constances.getDownLoadPathImg() + "/" + homeBean!!.musicname + "_" + homeBean?.id + "_pc_" + homeBean?.author
            }
        }

    }
}
