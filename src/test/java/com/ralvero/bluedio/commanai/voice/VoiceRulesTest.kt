/*
 * Three tests drive the app through VoiceKit and AlexaManager. The first feeds parseResponse a WAV
 * body, a JSON list and empty bodies. The second denies the Alexa sign-in and then the Baidu one,
 * checks that nothing is kept, and checks that a new mic tap starts over. The third sends audio
 * with no sign-in, then with a stored token the cloud rejects. Each test gets its own kit, and
 * that kit's close runs afterwards.
 */
package com.ralvero.bluedio.commanai.voice

import android.content.Context
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.alexa.AlexaManager
import com.ralvero.bluedio.commanai.alexa.AsyncCallback
import com.ralvero.bluedio.commanai.alexa.AvsPlayRemoteItem
import com.ralvero.bluedio.commanai.alexa.AvsResponse
import com.ralvero.bluedio.commanai.alexa.AvsSpeakItem
import com.ralvero.bluedio.commanai.oauth.api.BaiduDialog
import com.ralvero.bluedio.commanai.oauth.api.BaiduOauthImplicitGrant
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The rules the voice jobs rest on: the answer's items, refused sign-ins, a send without one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class VoiceRulesTest {
    /**
     * JUnit builds a new instance for each test, so each test's kit reinstalls the audio shadows
     * in its init.
     */
    private val k = VoiceKit()
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun close() = k.close()

    @Test
    fun theAnswerIsParsedIntoItemsInOrder() {
        AppHost.server
        val m = AlexaManager.instance
        val wav = byteArrayOf(82, 73, 70, 70, 1, 2)
        assertArrayEquals(wav, (m.parseResponse(wav, "audio/wav").single() as AvsSpeakItem).audio)
        val json = """{"items":[{"type":"Speak","token":"s1","audio":"AQID"},{"type":"Unknown"},
            {"type":"Play","token":"p1","url":"http://music.example/a.mp3","offset":1500}]}"""
        val items = m.parseResponse(json.toByteArray(), "application/json")
        // Three JSON entries give two items: the entry of unknown type is dropped and the others
        // keep their order.
        assertEquals(2, items.size)
        val speak = items[0] as AvsSpeakItem
        assertEquals("s1", speak.token)
        assertArrayEquals(byteArrayOf(1, 2, 3), speak.audio)
        val play = items[1] as AvsPlayRemoteItem
        assertEquals(listOf("p1", "http://music.example/a.mp3", 1500L), listOf(play.token, play.url, play.startOffset))
        // An empty body yields an empty list for either content type rather than an error.
        assertTrue(m.parseResponse(ByteArray(0), "audio/wav").isEmpty())
        assertTrue(m.parseResponse(ByteArray(0), "application/json").isEmpty())
    }

    @Test
    fun aRefusedSignInKeepsNoTokenAndTheNextTapAsksAgain() {
        k.open()
        // Alexa: the user denies the code in the browser.
        k.tap(R.id.iv_mic)
        k.choose(R.id.tv_amazom)
        // The page answers 200 even when the code is denied.
        assertEquals(200, k.answerAlexaPage(deny = true))
        // Once the app has heard the refusal, the next tap starts a new sign-in.
        assertTrue(AppHost.waitFor { k.tap(R.id.iv_mic); shadowOf(k.ac).peekNextStartedActivity() != null })
        assertNull(k.frg.authorizationManager!!.getToken())
        // The denial leaves no Alexa recorder behind.
        assertNull(k.frg.recorderAlexa)
        assertEquals(200, k.answerAlexaPage(deny = true))

        // Baidu: the user denies on the sign-in page.
        k.tap(R.id.iv_inte_change)
        k.choose(R.id.tv_baidu)
        // Kept so the reopened dialog can be told apart by identity.
        val first = ShadowDialog.getLatestDialog()
        k.answerBaiduPage(deny = true)
        assertFalse(first.isShowing)
        // A fresh BaiduOauthImplicitGrant built from the client id reports no valid session, so
        // the denial stored none.
        assertFalse(BaiduOauthImplicitGrant(app.getString(R.string.client_id), app).isSessionValid)
        assertNull(k.frg.recorderAlexa)
        // After the refusal, the progress bar is left out of its indeterminate state.
        assertFalse(k.frg.binding.pbCloud.isIndeterminate)
        k.tap(R.id.iv_mic)
        assertTrue(AppHost.waitFor { ShadowDialog.getLatestDialog().let { it is BaiduDialog && it !== first && it.isShowing } })
        assertNotSame(first, ShadowDialog.getLatestDialog())
    }

    @Test
    fun aSendWithoutASignInReportsUnLogin() {
        AppHost.server
        val events = ArrayList<String>()
        val callback = object : AsyncCallback<AvsResponse, Exception> {
            override fun start() { events += "start" }
            override fun success(result: AvsResponse?) { events += "success" }
            override fun failure(error: String) { events += "failure $error" }
            override fun complete() { events += "complete" }
        }
        val m = AlexaManager.instance
        for (cloud in listOf(0, 1)) {
            m.setCloundType(cloud)
            m.sendAudioRequest(ByteArray(3200), callback)
            // This is asserted straight after the call with no waiting, so with no sign-in all
            // three events arrive before sendAudioRequest returns, in the order start, failure,
            // complete.
            assertEquals(listOf("start", "failure unLogin", "complete"), events)
            events.clear()
        }
        // A kept Alexa token the cloud no longer takes: the same, and the token is dropped.
        app.getSharedPreferences("alexa_auth", Context.MODE_PRIVATE).edit()
            .putString("access_token", "revoked").putLong("expires_at", Long.MAX_VALUE).commit()
        m.setCloundType(0)
        // Setting expires_at to Long.MAX_VALUE keeps the stored token from counting as expired by
        // time, so getToken still returns it before the send.
        assertEquals("revoked", m.authorizationManager.getToken())
        m.sendAudioRequest(ByteArray(3200), callback)
        // Here the failure can come after the call returns, since the cloud must reject the token
        // first, so the test waits for complete.
        assertTrue(AppHost.waitFor { "complete" in events })
        assertEquals(listOf("start", "failure unLogin", "complete"), events)
        assertNull(m.authorizationManager.getToken())
    }
}
