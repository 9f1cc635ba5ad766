/*
 * Installs Robolectric audio shadows so the app's voice code runs against a scripted phone, and
 * gives tests the user's taps and sign-in answers. The constructor sets three process-wide hooks:
 * an AudioRecord source provider, a MediaPlayer info provider that collects WAV sources, and an
 * AudioTrack listener for chime bytes. open fills the lateinit activity, fragment and headset, so
 * it must come before the view and sign-in helpers. close undoes the registrations and stops the
 * shared player, so it runs after every kit.
 */
package com.ralvero.bluedio.commanai.voice

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.alexa.AlexaAudioPlayer
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.dialog.CloundLoginDialog
import com.ralvero.bluedio.commanai.headset.HeadsetHost
import com.ralvero.bluedio.commanai.oauth.api.BaiduDialog
import com.ralvero.bluedio.commanai.page.SmartVoiceFrg
import headset.StandInHeadset
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections

/**
 * The voice tests' phone: a microphone, a speaker and a browser, and the user's taps on the
 * headset page.
 * - The microphone (AudioRecord) hears byte n of its stream as n and delivers it in real time
 *   of the test's clock (16 kHz, 16 bit: 32 bytes a millisecond).
 * - The speaker: every MediaPlayer source "plays" for its length (a WAV for its samples, other
 *   sources ten minutes); the WAVs are kept in [played]. Bytes written to an AudioTrack (the
 *   chimes) are kept in [chimes].
 */
class VoiceKit {
    /**
     * Filled from the media info provider while nextAnswer polls it, hence the synchronized
     * wrapper. nextAnswer indexes by the size it saw before waiting, so entries must keep the
     * order in which the sources were prepared.
     */
    val played: MutableList<ByteArray> = Collections.synchronizedList(ArrayList())
    val chimes = ByteArrayOutputStream()
    /**
     * Held in a field so close can remove the same listener instance that init added.
     */
    private val speaker = ShadowAudioTrack.OnAudioDataWrittenListener { _, bytes, _ -> synchronized(chimes) { chimes.write(bytes) } }
    lateinit var ac: MainActivity
    lateinit var frg: SmartVoiceFrg
    lateinit var headset: StandInHeadset
    val player: AlexaAudioPlayer get() = AlexaAudioPlayer.getInstance()

    init {
        // Robolectric asks the provider at each read: one source an AudioRecord keeps its stream going.
        val mics = Collections.synchronizedMap(java.util.IdentityHashMap<Any, ShadowAudioRecord.AudioRecordSource>())
        ShadowAudioRecord.setSourceProvider { record ->
            mics.getOrPut(record) { object : ShadowAudioRecord.AudioRecordSource {
                val t0 = SystemClock.uptimeMillis()
                var n = 0L
                override fun readInByteArray(b: ByteArray, off: Int, size: Int, blocking: Boolean): Int {
                    // Blocks, whatever blocking says, until the elapsed milliseconds times 32
                    // cover every byte already handed out plus this request. A first 3200-byte
                    // read returns after 100 ms, and the second after 200 ms.
                    while ((SystemClock.uptimeMillis() - t0) * 32 < n + size) Thread.sleep(5)
                    // Byte k is k truncated to a byte, so the pattern wraps every 256 bytes.
                    // isMicFromStart checks exactly this pattern by index.
                    for (i in off until off + size) b[i] = (n++).toByte()
                    return size
                }
            } }
        }
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            val file = File(ReflectionHelpers.getField<String>(source, "dataSource"))
            val wav = if (file.isFile) file.readBytes() else null
            if (wav != null && String(wav, 0, 4) == "RIFF") played += wav
            // Duration in milliseconds: the 44 header bytes are dropped and 32 bytes make one
            // millisecond, so 44 + 32,000 bytes last 1000 ms. A readable file without the RIFF tag
            // also gets a duration from its size.
            ShadowMediaPlayer.MediaInfo(if (wav != null) (wav.size - 44) / 32 else 600_000, 0)
        }
        ShadowAudioTrack.addAudioDataListener(speaker)
    }

    /** The app's start with headset [name] paired and connected, on the headset page. */
    fun open(name: String = "T7+"): VoiceKit {
        headset = HeadsetHost.pair(name)
        ac = AppHost.start()
        frg = HeadsetHost.openPage(ac)
        return this
    }

    fun view(id: Int): View = frg.requireView().findViewById(id)!!
    fun tap(id: Int) = view(id).performClick()

    fun cloudDialog(): CloundLoginDialog? =
        ac.supportFragmentManager.fragments.filterIsInstance<CloundLoginDialog>().firstOrNull { it.isVisible }

    /** Picks [cloud] (R.id.tv_amazom or R.id.tv_baidu) in the cloud dialog, once it shows. */
    fun choose(cloud: Int) {
        check(AppHost.waitFor { cloudDialog()?.view != null }) { "no cloud dialog" }
        cloudDialog()!!.requireView().findViewById<View>(cloud)!!.performClick()
    }

    /** The user, in the browser the app opened, approves (or denies) the Alexa code shown there. */
    fun answerAlexaPage(deny: Boolean = false): Int {
        // peek leaves the intent queued and the next line takes it, so a later call waits for a
        // fresh browser start.
        check(AppHost.waitFor { shadowOf(ac).peekNextStartedActivity()?.data != null }) { "no browser" }
        // The flag is added as one more query parameter, so the page URL is expected to carry a
        // query already.
        val page = shadowOf(ac).nextStartedActivity.data.toString() + if (deny) "&deny=1" else ""
        return (URL(page).openConnection() as HttpURLConnection).responseCode
    }

    /** The Alexa sign-in from the cloud dialog's Amazon choice, approved in the browser. */
    fun signInAlexa() {
        choose(R.id.tv_amazom)
        answerAlexaPage()
        check(AppHost.waitFor { frg.authorizationManager?.getToken() != null }) { "no Alexa token" }
    }

    /**
     * The Baidu sign-in page the app shows in its WebView: loaded over HTTP as the WebView would
     * (the user denying with [deny]), and the redirect it answers with handed to the WebView's client.
     */
    fun answerBaiduPage(deny: Boolean = false) {
        check(AppHost.waitFor { ShadowDialog.getLatestDialog() is BaiduDialog }) { "no Baidu dialog" }
        val web = webView(ShadowDialog.getLatestDialog().window!!.decorView)!!
        val c = URL(shadowOf(web).lastLoadedUrl + if (deny) "&deny=1" else "").openConnection() as HttpURLConnection
        // Redirects are not followed, so the 302 and its Location header can be handed to the
        // WebView client.
        c.instanceFollowRedirects = false
        check(c.responseCode == 302) { "sign-in page answered ${c.responseCode}" }
        // The check requires the client's deprecated string overload to return true, that is, to
        // handle the redirect itself.
        @Suppress("DEPRECATION")
        check(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, c.getHeaderField("Location")))
    }

    private fun webView(v: View): WebView? {
        if (v is WebView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) webView(v.getChildAt(i))?.let { return it }
        return null
    }

    /** The answer that starts playing next: waits until the player plays and returns its WAV. */
    fun nextAnswer(): ByteArray {
        // The count is taken before waiting, so only a WAV prepared after this call qualifies. If
        // several arrive, the first of them is returned.
        val before = played.size
        check(AppHost.waitFor(20) { played.size > before && player.isPlaying }) { "no answer plays" }
        return played[before]
    }

    /** The recording the stand-in cloud echoed in [answer] after its 150 ms chime. */
    fun echoed(answer: ByteArray): ByteArray = answer.copyOfRange(44 + 4800, answer.size)

    /** True when [audio] is the microphone's stream from its start. */
    fun isMicFromStart(audio: ByteArray) = audio.withIndex().all { (i, b) -> b == i.toByte() }

    /** After each test: the shared player (a process-wide singleton) goes quiet, the mic and headsets go. */
    fun close() {
        player.stop()
        ShadowAudioRecord.clearSource()
        ShadowAudioTrack.removeAudioDataListener(speaker)
        HeadsetHost.unpairAll()
    }
}
