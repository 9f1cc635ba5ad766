/*
 * Robolectric tests of the voice assistant page as a user meets it: choosing and signing into a
 * cloud that is kept for the next start, talking into the phone while music waits, the headset's
 * wake key over SCO with chimes, and the played answer under buttons, media keys and a ringing
 * call. Every test works through the VoiceKit in k, reads or sets its ac, frg, headset and player,
 * and closes it after each test. Results are waited on with AppHost.waitFor and read from the
 * views' selected state, the recorder field and the players' isPlaying.
 */
package com.ralvero.bluedio.commanai.voice

import android.content.Intent
import android.media.AudioManager
import android.telephony.TelephonyManager
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.headset.HeadsetHost
import com.ralvero.bluedio.commanai.oauth.api.BaiduOauthImplicitGrant
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The voice assistant's jobs, each from the app's start with the stand-in clouds and headset. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class VoiceJobsTest {
    private val k = VoiceKit()
    /**
     * The test's application, read from Robolectric on each access.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun close() = k.close()

    /**
     * The cloud type stored in preferences; empty until one is chosen.
     */
    private fun cloud() = PreferenceUtil.get(Constances.SP_USR, Constances.cloudType, "")

    @Test
    fun theCloudChosenAndSignedInIsKeptForTheNextStart() {
        k.open()
        k.tap(R.id.iv_inte_change)
        k.signInAlexa()
        assertEquals(Constances.alexa, cloud())
        assertEquals(app.getString(R.string.alexas), (k.view(R.id.tv_cloud_name) as TextView).text)
        // Baidu instead: its sign-in page gives a token, and the phone then listens at once.
        k.tap(R.id.iv_inte_change)
        k.choose(R.id.tv_baidu)
        k.answerBaiduPage()
        // Signing in to Baidu starts listening: the recorder is set and the mic is selected.
        assertTrue(AppHost.waitFor { k.frg.recorderAlexa != null && k.view(R.id.iv_mic).isSelected })
        assertEquals(Constances.baidu, cloud())
        // A new grant object built from the client id finds the stored token valid.
        assertTrue(BaiduOauthImplicitGrant(app.getString(R.string.client_id), app).isSessionValid)
        k.tap(R.id.imb_stop)
        // Stop clears the recorder.
        assertNull(k.frg.recorderAlexa)

        // The next start: the page names the cloud, and the mic listens without asking again.
        k.ac = AppHost.start()
        k.frg = HeadsetHost.openPage(k.ac)
        assertEquals(app.getString(R.string.duros), (k.view(R.id.tv_cloud_name) as TextView).text)
        k.tap(R.id.iv_mic)
        assertTrue(AppHost.waitFor { k.frg.recorderAlexa != null })
        // No cloud dialog shows, because the choice was kept.
        assertNull(k.cloudDialog())
        k.tap(R.id.imb_stop)
    }

    @Test
    fun talkingIntoThePhonePlaysTheAnswerWhileTheMusicWaits() {
        k.headset = HeadsetHost.pair("T7+")
        k.ac = AppHost.start()
        val music = AppHost.shownFragment(k.ac)!!.requireView().findViewById<RecyclerView>(R.id.rcy_main_ls)!!
        // Finds the bound row titled Morning Run, or null before the list has bound it.
        fun row() = (0 until music.childCount).map { music.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_home_ls_title)?.text == "Morning Run" }
        assertTrue(AppHost.waitFor { row() != null })
        row()!!.findViewById<View>(R.id.ln_home_item)!!.performClick()
        assertTrue(AppHost.waitFor { k.ac.mMediaPlayer?.isPlaying == true })
        k.frg = HeadsetHost.openPage(k.ac)

        // No cloud yet: the tap asks for one; once signed in to Baidu the phone listens.
        k.tap(R.id.iv_mic)
        k.choose(R.id.tv_baidu)
        k.answerBaiduPage()
        assertTrue(AppHost.waitFor { k.frg.recorderAlexa != null && k.view(R.id.iv_mic).isSelected })
        // The music pauses while the phone listens.
        assertFalse(k.ac.mMediaPlayer!!.isPlaying)
        // The Baidu stand-in answers with a chime and the 4.6 s recording, which the player plays.
        val echo = k.echoed(k.nextAnswer())
        // The answer must hold more than 64000 bytes.
        assertTrue(echo.size > 32000 * 2)
        assertTrue(k.isMicFromStart(echo))
        assertTrue(k.view(R.id.btn_play_pause).isSelected)
        AppHost.screenshot(k.ac, "voice-answer.png")
        // The music still waits while the answer plays.
        assertFalse(k.ac.mMediaPlayer!!.isPlaying)
        // A longer wait while the answer plays out; afterwards the music resumes, and play and mic
        // are deselected.
        assertTrue(AppHost.waitFor(20) { !k.player.isPlaying && k.ac.mMediaPlayer!!.isPlaying })
        assertFalse(k.view(R.id.btn_play_pause).isSelected)
        assertFalse(k.view(R.id.iv_mic).isSelected)
    }

    @Test
    fun theHeadsetsWakeKeyListensThroughTheHeadsetWithChimesAndPlaysTheAnswer() {
        k.open("V2")
        k.tap(R.id.iv_inte_change)
        k.signInAlexa()
        k.headset.pressWakeKey()
        // The app asks for the headset's microphone (SCO); the system reports it connected.
        assertTrue(AppHost.waitFor { k.frg.isReg })
        // The test sends the system's SCO state broadcast itself, as the connected report.
        app.sendBroadcast(Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
            .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED))
        assertTrue(AppHost.waitFor { k.view(R.id.iv_mic).isSelected })
        val echo = k.echoed(k.nextAnswer())
        assertTrue(echo.size > 32000 * 2)
        assertTrue(k.isMicFromStart(echo))
        // The headset got the begin and end bytes, and heard the start and end chimes.
        assertEquals(listOf<Byte>(5, 6), k.headset.received().filter { it.size == 1 }.map { it[0] })
        val assets = File("src/main/assets")
        // The start chime, then the end chime, byte for byte and in that order.
        assertArrayEquals(File(assets, "du.wav").readBytes() + File(assets, "end.wav").readBytes(), k.chimes.toByteArray())
    }

    @Test
    fun theAnswerPausesResumesWaitsOutACallAndStops() {
        k.open()
        k.tap(R.id.iv_mic)
        k.signInAlexa()
        // The first mic tap asked for a cloud; after signing in, this second tap listens.
        k.tap(R.id.iv_mic)
        k.nextAnswer()
        val play = k.view(R.id.btn_play_pause)
        // Checks that the player and the button's selected state agree.
        fun playing(on: Boolean) {
            assertEquals(on, k.player.isPlaying)
            assertEquals(on, play.isSelected)
        }
        playing(true)
        play.performClick()
        playing(false)
        play.performClick()
        playing(true)
        // The headset's media keys: pause (127), play (126).
        k.ac.onKeyDown(127, KeyEvent(KeyEvent.ACTION_DOWN, 127))
        playing(false)
        k.ac.onKeyDown(126, KeyEvent(KeyEvent.ACTION_DOWN, 126))
        playing(true)
        // A call rings: the answer pauses, and plays on from the button afterwards.
        val phone = shadowOf(app.getSystemService(TelephonyManager::class.java))
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100")
        // The wait's result is dropped; playing(false) below makes the assertion.
        AppHost.waitFor(1) { !k.player.isPlaying }
        playing(false)
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "5550100")
        // After the call ends, the play button starts the answer again.
        play.performClick()
        playing(true)
        // Stop halts the answer and deselects the mic.
        k.tap(R.id.imb_stop)
        playing(false)
        assertFalse(k.view(R.id.iv_mic).isSelected)
    }
}
