/*
 * Drives the headset page from a fresh app start with a headset paired through HeadsetHost. Each
 * test then checks the page's labels and panels, the bytes the headset last received, the state it
 * reports and what PreferenceUtil stored. ac and page are lazy, so a test pairs its headset first
 * and the page opens already knowing it. Clicks go through performClick, and each answer from the
 * headset or a dialog is awaited with AppHost.waitFor, whose boolean the test asserts. Every
 * pairing is cleared after each test.
 */
package com.ralvero.bluedio.commanai.headset

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.blue.BleConn
import com.ralvero.bluedio.commanai.blue.BrConn
import com.ralvero.bluedio.commanai.dialog.BleListDg
import com.ralvero.bluedio.commanai.dialog.HearSelectDialog
import com.ralvero.bluedio.commanai.dialog.LangSelectDialog
import com.ralvero.bluedio.commanai.dialog.MyDialogFragment
import com.ralvero.bluedio.commanai.page.SmartVoiceFrg
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import headset.StandInHeadset
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The headset page's jobs, each from the app's start with the stand-in headset. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HeadsetJobsTest {
    private val ac by lazy { AppHost.start() }
    /**
     * Opened on first use, after the test has paired, not when the test object is built.
     */
    private val page by lazy { HeadsetHost.openPage(ac).requireView() }
    /**
     * The !! makes a missing id fail at the lookup rather than at a later cast or assertion.
     */
    private fun <T : View> v(id: Int): T = page.findViewById<T>(id)!!
    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun str(id: Int) = ac.getString(id)
    /**
     * Keeps the ids in the order given, so any list compared with the result must name the ids in
     * that same order.
     */
    private fun shown(vararg ids: Int) = ids.filter { v<View>(it).isShown }
    /**
     * Null when no visible dialog of that type is attached, which is how the tests wait for one to
     * close.
     */
    private inline fun <reified T : DialogFragment> dialog(): T? =
        ac.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.isVisible }

    /**
     * Each Int is cut to its low byte, so values above 0x7F such as 0xA0 still compare equal with
     * the received bytes.
     */
    private fun hex(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    @After
    fun unpair() = HeadsetHost.unpairAll()

    @Test
    fun theConnectedHeadsetIsFoundAndItsModelsPanelsShow() {
        val h = HeadsetHost.pair("T7+")
        page
        AppHost.screenshot(ac, "headset-page.png")
        assertEquals(str(R.string.connected), text(R.id.tv_ble_stau))
        assertEquals("T7+ includes", text(R.id.tv_fun))
        // T7+ in the product list: Cloud, Light, Tap, Sleep, ANC, Language, Hearing, Step.
        val panels = intArrayOf(R.id.ln_intell, R.id.ln_light, R.id.ln_tap, R.id.ln_sleep, R.id.ln_anc, R.id.ln_lange,
            R.id.ln_hear, R.id.ln_sport_bludio, R.id.ln_voice, R.id.ln_gesture, R.id.ln_card, R.id.ln_ble_none)
        // take(8) expects the first eight ids shown and the last four (voice, gesture, card,
        // no-headset) hidden.
        assertEquals(panels.take(8), shown(*panels))
        assertTrue(h.isLinked)
        assertTrue(BrConn.getInstance().isSppConn())
    }

    @Test
    fun aHeadsetPickedFromTheListConnectsAndIsRememberedOnTheNextStart() {
        // Paired but not linked, so the page opens in the disconnected state.
        val h = HeadsetHost.pair("H2S", connected = false)
        assertEquals(str(R.string.disconnect), text(R.id.tv_ble_stau))
        assertEquals(listOf(R.id.ln_ble_none), shown(R.id.ln_ble_none, R.id.ln_light, R.id.ln_intell))
        v<View>(R.id.tv_ble_stau).performClick()
        // Waits until the picker list has laid out at least one row before the test reads its
        // first child.
        assertTrue(AppHost.waitFor { (dialog<BleListDg>()?.view?.findViewById<RecyclerView>(R.id.recycler)?.childCount ?: 0) > 0 })
        val row = dialog<BleListDg>()!!.requireView().findViewById<RecyclerView>(R.id.recycler)!!.getChildAt(0)
        assertEquals("H2S", row.findViewById<TextView>(R.id.tv_device_name)!!.text)
        row.performClick()
        assertTrue(AppHost.waitFor { text(R.id.tv_ble_stau) == str(R.string.connected) && h.isLinked })
        // H2S brings the light, sleep and hearing panels, and the no-headset panel must be gone
        // once the link is up.
        assertTrue(AppHost.waitFor { shown(R.id.ln_light, R.id.ln_sleep, R.id.ln_hear, R.id.ln_ble_none) == listOf(R.id.ln_light, R.id.ln_sleep, R.id.ln_hear) })
        assertTrue(BrConn.getInstance().isSppConn())
        // Picking a device closes the picker.
        assertEquals(null, dialog<BleListDg>())

        // The user leaves the page, the app closes (MyApp drops both links when its last screen
        // goes) and starts again.
        ac.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(AppHost.waitFor { ac.supportFragmentManager.fragments.none { it is SmartVoiceFrg } })
        assertEquals(null, BleConn.instance.lsn) // the headset's callbacks keep no page that is gone
        // Both links are dropped here by hand before the second start.
        BrConn.getInstance().disconnect()
        BleConn.instance.disConn()
        assertTrue(AppHost.waitFor { !h.isLinked })
        val ac2 = AppHost.start()
        val page2 = HeadsetHost.openPage(ac2).requireView()
        // A fresh start without a link shows disconnected until the headset returns.
        assertEquals(str(R.string.disconnect), page2.findViewById<TextView>(R.id.tv_ble_stau)!!.text)
        // The headset comes back (a call link, no audio link): the page reconnects the one chosen before.
        RuntimeEnvironment.getApplication().sendBroadcast(
            Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, HeadsetHost.device(h))
        )
        // Waits for the headset link and the SPP link together.
        assertTrue(AppHost.waitFor { h.isLinked && BrConn.getInstance().isSppConn() })
        assertTrue(AppHost.waitFor { page2.findViewById<TextView>(R.id.tv_ble_stau)!!.text == str(R.string.connected) })
    }

    @Test
    fun eachSwitchSendsItsFrameIsStoredAndFollowsTheHeadset() {
        // T7+ alone leaves the voice and gesture panels hidden (first test), so those two features
        // are added to make every switch in the table reachable.
        val h = HeadsetHost.pair("T7+", features = HeadsetHost.modelActions("T7+") + listOf("Voice", "Gesture"))
        page
        // switch, its slot in 5A 0B s1..s11, its code when off, its preference key
        val switches = listOf(
            arrayOf(R.id.swi_light, 1, 0x10, Constances.light, "Light"),
            arrayOf(R.id.swi_sleep, 2, 0x20, Constances.sleep, "Sleep"),
            arrayOf(R.id.swi_tap, 3, 0x30, Constances.tap, "Tap"),
            arrayOf(R.id.swit_speech, 5, 0x50, Constances.clound, "Cloud"),
            arrayOf(R.id.swi_voice, 6, 0x60, Constances.voice, "Voice"),
            arrayOf(R.id.swi_gesture, 7, 0x70, Constances.gestures, "Gesture"),
            arrayOf(R.id.swi_anc, 11, 0xA0, Constances.ANCFF, "ANC")
        )
        // Two rounds. With on false, every switch starts checked and each click turns it off. With
        // on true, each starts unchecked and the click turns it back on, so the second round
        // depends on the first.
        for (on in listOf(false, true)) for ((id, slot, off, key, feature) in switches) {
            // The row's elements are typed Any because arrayOf mixes Ints and Strings, hence the
            // casts.
            val sw = v<SwitchCompat>(id as Int)
            assertTrue("$feature shown", AppHost.waitFor { sw.isShown })
            assertEquals(!on, sw.isChecked)
            sw.performClick()
            // as binds tighter than +, so this is (off as Int) plus 0 or 1: Light sends 0x10 when
            // off and 0x11 when on.
            val code = off as Int + if (on) 1 else 0
            // Thirteen bytes: two leading bytes, then eleven slots, with the code at index 1 +
            // slot. ANC, slot 11, lands at index 12, the last byte.
            val frame = IntArray(13).also { it[0] = 0x5A; it[1] = 0x0B; it[1 + slot as Int] = code }
            assertArrayEquals(feature as String, hex(*frame), h.lastReceived())
            // ANC's state is read through anc(), and every other feature's through code(feature).
            assertEquals(code, if (feature == "ANC") h.anc() else h.code(feature))
            assertEquals(code, PreferenceUtil.get(Constances.SP_SWITCH, key as String, 0))
            AppHost.waitFor(1) { false } // the headset's status answer reaches the page
            assertEquals(feature, on, sw.isChecked)
        }
    }

    @Test
    fun theVolumeButtonsStepTheHeadsetsVolume() {
        val h = HeadsetHost.pair("T7+")
        // Only the relative change is checked, so the starting level does not matter.
        val start = h.volume()
        v<View>(R.id.btn_volum_up).performClick()
        v<View>(R.id.btn_volum_up).performClick()
        // Only the frame from the second up press is checked here, since lastReceived is read
        // once.
        assertArrayEquals(hex(0x5A, 0x0B, 0x12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), h.lastReceived())
        v<View>(R.id.btn_volum_down).performClick()
        assertArrayEquals(hex(0x5A, 0x0B, 0x13, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), h.lastReceived())
        // Two steps up and one down leave the volume one above where it started.
        assertEquals(start + 1, h.volume())
    }

    @Test
    fun languageAndHearingListsComeFromTheHeadsetAndTheChoiceIsSentAndShown() {
        val h = HeadsetHost.pair("T7+")
        // Set before page is first touched, so the page opens with this hearing setting.
        h.setHearing(0x03, StandInHeadset.HEAR_NORMAL) // offers normal and protection only
        page
        v<View>(R.id.tv_lange).performClick()
        assertTrue(AppHost.waitFor { dialog<LangSelectDialog>()?.view != null })
        val langs = dialog<LangSelectDialog>()!!.requireView().findViewById<android.view.ViewGroup>(R.id.ln_dia)!!
        // Every child of the dialog's list must be a TextView holding one name; the cast fails
        // otherwise.
        val names = (0 until langs.childCount).map { (langs.getChildAt(it) as TextView).text.toString() }
        assertTrue(names.toString(), str(R.string.russian) in names) // offered by the headset (f10 bit 4)
        // Clicks by label position, so the test does not depend on where Russian sits in the list.
        langs.getChildAt(names.indexOf(str(R.string.russian))).performClick()
        assertEquals(StandInHeadset.LANG_RU, h.language())
        assertEquals(str(R.string.russian), text(R.id.tv_lange))
        // The dialog closes by itself after a choice.
        assertTrue(AppHost.waitFor { dialog<LangSelectDialog>() == null })

        v<View>(R.id.tv_hear).performClick()
        assertTrue(AppHost.waitFor { dialog<HearSelectDialog>()?.view != null })
        val modes = dialog<HearSelectDialog>()!!.requireView().findViewById<android.view.ViewGroup>(R.id.ln_dia)!!
        // Exactly two modes, in this order.
        assertEquals(listOf(str(R.string.normal), str(R.string.protect)), (0 until modes.childCount).map { (modes.getChildAt(it) as TextView).text.toString() })
        // Index 1 is protect, per the list just checked.
        modes.getChildAt(1).performClick()
        assertEquals(StandInHeadset.HEAR_PROTECT, h.hearing())
        // The label joins hear_mode and the mode name with " : ".
        assertEquals(str(R.string.hear_mode) + " : " + str(R.string.protect), text(R.id.tv_hear))
        assertEquals(Constances.hearProtect, PreferenceUtil.get(Constances.SP_SWITCH, Constances.hearing, 0))
    }

    @Test
    fun bluetoothSettingsOpenAndEachFeatureExplainsItself() {
        page
        v<View>(R.id.btn_ble_none).performClick()
        // nextStartedActivity takes the next unread started intent, so each of these three checks
        // sees the start from the click just before it.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(ac).nextStartedActivity.action)
        v<View>(R.id.ln_ble_none).performClick()
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(ac).nextStartedActivity.action)
        // performIdentifierAction returns true when the menu item was handled.
        assertTrue(ac.findViewById<Toolbar>(R.id.tool_bar)!!.menu.performIdentifierAction(R.id.v_post, 0))
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(ac).nextStartedActivity.action)

        // A headset with every switch connects: its panels, with their info icons, show.
        val h = HeadsetHost.pair("T7+", connected = false, features = HeadsetHost.modelActions("T7+") + listOf("Voice", "Gesture"))
        HeadsetHost.setAudioConnected(h, true)
        // Waits on the gesture icon, one of the two panels the added features bring.
        assertTrue(AppHost.waitFor { h.isLinked && v<View>(R.id.iv_gesture).isShown })
        val infos = mapOf(R.id.iv_intelle to R.string.ai_control, R.id.iv_light to R.string.auto_play, R.id.iv_sleep to R.string.dev_sleep,
            R.id.iv_tap to R.string.dev_tap, R.id.iv_voice to R.string.dev_wakeup, R.id.iv_gesture to R.string.dev_gesture, R.id.iv_anc to R.string.anc_control)
        for ((icon, explanation) in infos) {
            v<View>(icon).performClick()
            // Each icon opens a MyDialogFragment whose text is the string mapped to that icon.
            assertTrue(AppHost.waitFor { dialog<MyDialogFragment>()?.view != null })
            val dg = dialog<MyDialogFragment>()!!
            assertEquals(str(explanation), dg.requireView().findViewById<TextView>(R.id.tv_content)!!.text.toString())
            dg.dismiss()
            // Waiting for the dialog to go keeps the next lookup from finding the one just
            // dismissed.
            assertTrue(AppHost.waitFor { dialog<MyDialogFragment>() == null })
        }
        // With a headset linked, the no-headset panel stays hidden.
        assertFalse(v<View>(R.id.ln_ble_none).isShown)
    }
}
