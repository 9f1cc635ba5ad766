/*
 * Checks how the headset page turns the headset's frames into switch, language and hearing state,
 * and how it sends frames back in three cases: a refused send, the CSR-wrapped framing of a "V2"
 * model, and a link over BLE only. Each test pairs a headset through HeadsetHost first and only
 * then touches `page`, so openPage finds the audio link up and waits for the first status frame.
 * Changes the headset makes on its own reach the page later on the main looper, which is why the
 * assertions that follow them poll with AppHost.waitFor.
 */
package com.ralvero.bluedio.commanai.headset

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.blue.BleConn
import com.ralvero.bluedio.commanai.blue.BrConn
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import headset.StandInHeadset
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules the headset jobs rest on: status parsing, revert on a failed send, CSR wrapping, BLE. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HeadsetFramesTest {
    /**
     * Both properties are lazy, so the first v(), sw() or bare `page` opens the headset page;
     * anything paired before that point is already linked when the page shows.
     */
    private val ac by lazy { AppHost.start() }
    private val page by lazy { HeadsetHost.openPage(ac).requireView() }
    /**
     * The `!!` makes a missing view id fail the test at once with a NullPointerException.
     */
    private fun <T : View> v(id: Int): T = page.findViewById<T>(id)!!
    private fun sw(id: Int) = v<SwitchCompat>(id)
    /**
     * Reads an Int from the SP_SWITCH store with default 0, so a key the page never wrote reads 0.
     */
    private fun pref(key: String) = PreferenceUtil.get(Constances.SP_SWITCH, key, 0)
    /**
     * Takes Ints so bytes above 0x7F can be written as hex; toByte wraps them, so 0xAA becomes
     * -86.
     */
    private fun hex(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    /**
     * Drops the app's BrConn/BleConn links and the headsets, so no link of one test reports into
     * the next.
     */
    @After
    fun unpair() = HeadsetHost.unpairAll()

    @Test
    fun theHeadsetsStatusFrameMovesTheSwitchesLanguageAndHearingMode() {
        // A T7+ comes up with every switch on, so each later "not checked" can only come from a
        // status frame.
        val h = HeadsetHost.pair("T7+")
        assertTrue(sw(R.id.swi_light).isChecked && sw(R.id.swi_sleep).isChecked && sw(R.id.swi_anc).isChecked)
        // Its own buttons change the headset; it reports AA f1..f12 sum.
        h.setSwitch("Light", false)
        h.setSwitch("Sleep", false)
        h.setAnc(false)
        h.setLanguages(0x03, StandInHeadset.LANG_ZH)
        h.setHearing(0x0F, StandInHeadset.HEAR_CHILD)
        // The status frame is delivered asynchronously, so this polls until all three switches
        // have followed it.
        assertTrue(AppHost.waitFor { !sw(R.id.swi_light).isChecked && !sw(R.id.swi_sleep).isChecked && !sw(R.id.swi_anc).isChecked })
        // Tap was never changed on the headset, so it stays checked.
        assertTrue(sw(R.id.swi_tap).isChecked)
        assertEquals(ac.getString(R.string.chinese), v<TextView>(R.id.tv_lange).text)
        assertEquals(Constances.zhOpen, pref(Constances.language))
        assertEquals(ac.getString(R.string.child), v<TextView>(R.id.tv_hear).text)
        assertEquals(Constances.hearChild, pref(Constances.hearing))
        // A switch the headset reports closed or absent (step 0x42) keeps its panel hidden.
        assertFalse(v<View>(R.id.ln_step).isShown)
    }

    @Test
    fun aFailedSendPutsTheSwitchAndItsPreferenceBack() {
        // Voice and Gesture are added on top of the product list's actions so that their panels
        // exist too.
        val h = HeadsetHost.pair("T7+", features = HeadsetHost.modelActions("T7+") + listOf("Voice", "Gesture"))
        // Opens the page before the headset changes anything, so the change arrives as a status
        // frame.
        page
        h.setSwitch("Voice", true) // the headset reports its voice and gesture switches
        val switches = mapOf(R.id.swi_light to Constances.light, R.id.swi_sleep to Constances.sleep, R.id.swi_tap to Constances.tap,
            R.id.swit_speech to Constances.clound, R.id.swi_voice to Constances.voice, R.id.swi_gesture to Constances.gestures,
            R.id.swi_anc to Constances.ANCFF)
        assertTrue(AppHost.waitFor { switches.keys.all { sw(it).isShown && sw(it).isChecked } })
        AppHost.waitFor(1) { false } // past the light switch's double-tap guard, which a status frame starts
        // The count before the clicks, compared at the end to show that no click reached the
        // headset.
        val sent = h.received().size
        // From here the headset refuses what the app sends; over GATT its write characteristic
        // stops offering PROPERTY_WRITE.
        h.failSends(true)
        for (id in switches.keys) sw(id).performClick()
        assertTrue(switches.keys.all { sw(it).isChecked })
        // Each preference holds the switch's "on" code again.
        assertEquals(listOf(0x11, 0x21, 0x31, 0x51, 0x61, 0x71, 0xA1), switches.values.map { pref(it) })
        assertEquals(sent, h.received().size)
        assertTrue(h.isOn("Light") && h.isOn("Sleep") && h.anc() == StandInHeadset.ANC_ON)
    }

    @Test
    fun aV2HeadsetTakesAndGivesItsFramesInTheCsrWrapping() {
        // pair returns only after the V2 headset is bonded, with its audio link up.
        val h = HeadsetHost.pair("V2") // Cloud, Sleep, Tap, Light, Hearing; its status comes wrapped
        assertTrue(sw(R.id.swi_sleep).isShown && sw(R.id.swi_sleep).isChecked)
        // The page acknowledges each status frame of a "v2" headset, wrapped: FF 01 00 len 00 0A 00 03 + 5A 00.
        assertTrue(h.received().any { it.contentEquals(hex(0xFF, 0x01, 0x00, 0x02, 0x00, 0x0A, 0x00, 0x03, 0x5A, 0x00)) })
        sw(R.id.swi_sleep).performClick()
        // The header's length 0x0D is the 13 bytes of the plain 5A 0B frame, with Sleep's off code
        // 0x20 in its slot 2 (payload index 2); 8 + 13 gives 21 bytes.
        assertArrayEquals(hex(0xFF, 0x01, 0x00, 0x0D, 0x00, 0x0A, 0x00, 0x03, 0x5A, 0x0B, 0, 0x20, 0, 0, 0, 0, 0, 0, 0, 0, 0),
            h.received().last { it.size > 10 })
        assertEquals(0x20, h.code("Sleep"))
        AppHost.waitFor(1) { false }
        // The switch follows the headset's status answer, not the click alone.
        assertFalse(sw(R.id.swi_sleep).isChecked)
    }

    @Test
    fun aHeadsetWithoutSppIsDrivenOverBle() {
        // With spp = false the app's RFCOMM socket is closed, BrConn's connect fails, and the page
        // is left with GATT.
        val h = HeadsetHost.pair("T7+", spp = false)
        page
        assertTrue(BleConn.instance.isConn)
        assertFalse(BrConn.getInstance().isSppConn())
        assertEquals(ac.getString(R.string.connected), v<TextView>(R.id.tv_ble_stau).text)
        // The headset's own change waits in the status it offers for reading; the page reads it
        // after its first write.
        h.setSwitch("Light", false)
        // Over GATT a status frame only becomes the value of the read/write characteristic and is
        // never notified, so the page does not see it yet.
        assertTrue(sw(R.id.swi_light).isChecked)
        sw(R.id.swi_tap).performClick()
        // Tap's off code 0x30 sits in slot 3, which is frame index 4 after the 5A 0B header.
        assertArrayEquals(hex(0x5A, 0x0B, 0, 0, 0x30, 0, 0, 0, 0, 0, 0, 0, 0), h.lastReceived())
        assertEquals(0x30, h.code("Tap"))
        // The write is followed by a read that returns the stored status, and only then does Light
        // turn off.
        assertTrue(AppHost.waitFor { !sw(R.id.swi_light).isChecked })
        assertFalse(sw(R.id.swi_tap).isChecked)
    }
}
