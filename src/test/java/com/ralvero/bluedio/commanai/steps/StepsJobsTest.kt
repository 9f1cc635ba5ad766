/*
 * Exercises the step page through StepsHost, which opens it for a test user with a given weight,
 * step length, ranking choice and body profile. StepsHost also exposes the activity, the headset
 * and helper calls. Tests drive sessions with the start, pause and stop buttons or with the
 * headset's own switch. They check the Step code the headset holds, the commands it got, the gauge
 * and text fields, and the day records on the phone. They also check the user and day data the
 * server returns through NetClient. Later tests build on a stored session to cover the my page,
 * ranking tabs, history, body settings, country choice and share.
 */
package com.ralvero.bluedio.commanai.steps

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.kevalpatel2106.rulerpicker.RulerValuePicker
import com.ralvero.bluedio.chats.nets.ConnectManager
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.dialog.CausionDialogFragment
import com.ralvero.bluedio.commanai.dialog.SportRankINameDg
import com.ralvero.bluedio.commanai.dialog.SportRankIntroDg
import com.ralvero.bluedio.commanai.dialog.SportSetBornDg
import com.ralvero.bluedio.commanai.dialog.SportSetHWSDg
import com.ralvero.bluedio.commanai.dialog.SportSetSexDg
import com.ralvero.bluedio.commanai.dialog.SportUpdateTipDialog
import com.ralvero.bluedio.commanai.headset.HeadsetHost
import com.ralvero.bluedio.commanai.internet.NetClient
import com.ralvero.bluedio.commanai.mySport.RaySpeedometer
import com.ralvero.bluedio.commanai.mySport.SportBodyStaticFragment
import com.ralvero.bluedio.commanai.mySport.SportCountrySelectFragment
import com.ralvero.bluedio.commanai.mySport.SportHistoryFragment
import com.ralvero.bluedio.commanai.mySport.SportHistyDetFragment
import com.ralvero.bluedio.commanai.mySport.SportMainFragment
import com.ralvero.bluedio.commanai.mySport.SportPerInfoFragment
import com.ralvero.bluedio.commanai.mySport.SportPerSetFragment
import com.ralvero.bluedio.commanai.steps.StepsHost.ac
import com.ralvero.bluedio.commanai.steps.StepsHost.headset
import com.ralvero.bluedio.commanai.steps.StepsHost.shown
import com.ralvero.bluedio.commanai.steps.StepsHost.stepCommands
import com.ralvero.bluedio.commanai.steps.StepsHost.uid
import com.ralvero.bluedio.commanai.steps.StepsHost.v
import com.ralvero.bluedio.commanai.ui.NumberPickerView
import com.ralvero.bluedio.commanai.util.CommUtil
import com.ralvero.bluedio.commanai.util.CommonUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The step page's jobs, each from the app's start with the stand-in server and headset. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StepsJobsTest {
    @After
    fun unpair() = HeadsetHost.unpairAll()

    /**
     * Casts to TextView, so using it on another view type fails the test.
     */
    private fun text(id: Int) = (v(id) as TextView).text.toString()
    private fun text(root: View, id: Int) = root.findViewById<TextView>(id)!!.text.toString()
    /**
     * Reads each view's own visibility flag and keeps the start, pause, stop order.
     */
    private fun shownButtons() = listOf(R.id.btn_start_step, R.id.btn_pause, R.id.btn_stop).filter { v(it).visibility == View.VISIBLE }
    private fun gauge() = v(R.id.raySpeedometer) as RaySpeedometer
    /**
     * Today's date, in the format that rec.ymd is compared in and that serverDay is keyed by.
     */
    private fun today() = CommonUtil.formatToDataTimeNotH(System.currentTimeMillis())
    /**
     * Sends only the key-down event to the activity.
     */
    private fun back() = ac.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
    /** The rows a list shows on screen. */
    private fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    @Test
    fun aSessionStartsPausesResumesAndStopsOnTheHeadset() {
        StepsHost.open()
        // Before any session, only the start button shows.
        assertEquals(listOf(R.id.btn_start_step), shownButtons())
        v(R.id.btn_start_step).performClick()
        // The headset's Step code reads 0x40 after start, 0x41 after pause and 0x42 after stop, as
        // the steps below check.
        assertTrue(AppHost.waitFor { headset.code("Step") == 0x40 })
        assertEquals(listOf(R.id.btn_pause), shownButtons())
        assertEquals(ac.getString(R.string.pause), text(R.id.btn_pause))
        // The caution shows at the first start; once confirmed it stays away.
        shown<CausionDialogFragment>()!!.requireView().findViewById<View>(R.id.btn_dia_yes)!!.performClick()
        AppHost.screenshot(ac, "steps-running.png")

        v(R.id.btn_pause).performClick()
        assertTrue(AppHost.waitFor { headset.code("Step") == 0x41 })
        assertEquals(listOf(R.id.btn_pause, R.id.btn_stop), shownButtons())
        // The same button now reads contin and resumes the session.
        assertEquals(ac.getString(R.string.contin), text(R.id.btn_pause))
        v(R.id.btn_pause).performClick()
        assertTrue(AppHost.waitFor { headset.code("Step") == 0x40 })
        assertEquals(listOf(R.id.btn_pause), shownButtons())

        // The headset's own button stops and starts: the page follows its status frames.
        headset.setSwitch("Step", false)
        assertTrue(AppHost.waitFor { shownButtons() == listOf(R.id.btn_start_step) })
        headset.setSwitch("Step", true)
        assertTrue(AppHost.waitFor { shownButtons() == listOf(R.id.btn_pause) })

        v(R.id.btn_pause).performClick()
        assertTrue(AppHost.waitFor { shownButtons() == listOf(R.id.btn_pause, R.id.btn_stop) })
        // The first long press only opens the record connection; the second one stops.
        v(R.id.btn_stop).performLongClick()
        // After the first long press the code is still 0x41; only the connection has opened.
        assertTrue(AppHost.waitFor { ConnectManager.getInstance().isConn })
        assertEquals(0x41, headset.code("Step"))
        v(R.id.btn_stop).performLongClick()
        assertTrue(AppHost.waitFor { headset.code("Step") == 0x42 })
        // The two switch changes at the headset add nothing here: start, pause, resume, pause and
        // stop give five codes.
        assertEquals(listOf(0x40, 0x41, 0x40, 0x41, 0x42), stepCommands())
        assertEquals(listOf(R.id.btn_start_step), shownButtons())
        v(R.id.btn_start_step).performClick()
        assertTrue(AppHost.waitFor { headset.code("Step") == 0x40 })
        // The caution is not shown again once it has been confirmed.
        assertNull(shown<CausionDialogFragment>())
    }

    @Test
    fun theHeadsetsStepsDriveTheGaugeAndTodayShowsTheDayRecord() {
        StepsHost.open(weight = 70, step = 75)
        v(R.id.btn_start_step).performClick()
        assertTrue(AppHost.waitFor { headset.code("Step") == 0x40 })
        // Dismissed rather than confirmed; this test does not check whether it comes back.
        shown<CausionDialogFragment>()!!.dismiss()
        // The gauge's speed carries the step count, so 1000 steps show as 1000f.
        headset.sendSteps(1000)
        assertTrue(AppHost.waitFor { gauge().speed == 1000f })
        // 1000 steps of 75 cm: 0.75 km; 70 kg over 0.75 km: 70 * 0.75 * 1.036 kcal.
        assertEquals("0.75Km", text(R.id.tv_journay))
        assertEquals("54.39cal", text(R.id.tv_calories))
        // Minutes since the start (less pauses): the clock is the real one, so well under one.
        assertTrue(text(R.id.tv_time), Regex("0\\.\\d\\dmin").matches(text(R.id.tv_time)))
        AppHost.screenshot(ac, "steps-live.png")

        v(R.id.btn_pause).performClick()
        assertTrue(AppHost.waitFor { v(R.id.btn_stop).isShown })
        // StepsHost.stop ends the paused session, after which the day record is awaited.
        StepsHost.stop()
        // Today: the day record just stored, read back from the phone's database.
        assertTrue(AppHost.waitFor { StepsHost.dayRecords().isNotEmpty() })
        v(R.id.tv_today).performClick()
        // The today view changes the gauge's top label to steps_today and shows the stored 1000.
        assertTrue(AppHost.waitFor { gauge().unitTop == ac.getString(R.string.steps_today) && gauge().speed == 1000f })
        assertEquals("0.75Km", text(R.id.tv_journay))
        assertEquals("54.39cal", text(R.id.tv_calories))
        // Another session of 400 steps adds to today.
        v(R.id.tv_this).performClick()
        // Back on the this-session view before a second session of 400 steps.
        StepsHost.session(400)
        v(R.id.tv_today).performClick()
        assertTrue(AppHost.waitFor { gauge().speed == 1400f })
        // 1400 steps of 75 cm are 1050 m, shown as 1.05Km; calories are not checked here.
        assertEquals("1.05Km", text(R.id.tv_journay))
        v(R.id.tv_this).performClick()
        // Switching back restores the steps_this label.
        assertEquals(ac.getString(R.string.steps_this), gauge().unitTop)
    }

    @Test
    fun aStoppedSessionIsStoredAndAfterTheOptInSentForRanking() {
        StepsHost.open(weight = 70, step = 75, rank = false)
        StepsHost.session(1000)
        // Stored on the phone: steps, metres, kcal and seconds.
        assertTrue(AppHost.waitFor { StepsHost.dayRecords().isNotEmpty() })
        val rec = StepsHost.dayRecords().single()
        assertEquals(1000, rec.steps)
        // 1000 × 0.75 m = 750.0.
        assertEquals(750.0, rec.distance!!, 0.001)
        // The same 54.39 kcal as the page showed.
        assertEquals(54.39, rec.kcals!!, 0.001)
        assertEquals(today(), rec.ymd)
        // Not in the ranking yet: the app asks; joining saves the choice and sends the record.
        val tip = shown<SportUpdateTipDialog>()!!
        AppHost.screenshot(ac, "steps-rank-tip.png")
        tip.requireView().findViewById<View>(R.id.btn_set)!!.performClick()
        assertTrue(AppHost.waitFor { StepsHost.serverDay(today()).totalData?.steps == 1000L })
        // The key is suffixed with the user id, so the choice is kept per user.
        assertEquals(true, PreferenceUtil.get(Constances.SP_USR, "USR_ADD_RANK$uid", false))
        // blockingFirst waits for the first emission of the server call.
        assertEquals(true, NetClient.apiServicesing!!.getSportUsrInfo().blockingFirst().item!!.rank)
    }

    @Test
    fun myPageShowsTotalsTitleRankAndTheRankings() {
        // rank true: already joined, so no tip dialog is awaited.
        StepsHost.open(weight = 70, step = 75, rank = true)
        StepsHost.session(1000)
        // Waits for the server to hold the session before the page that reads it opens.
        assertTrue(AppHost.waitFor { StepsHost.serverDay(today()).totalData?.steps == 1000L })
        StepsHost.menu(R.id.menu_item_main)
        assertTrue(AppHost.waitFor { shown<SportPerInfoFragment>() != null })
        val page = shown<SportPerInfoFragment>()!!.requireView()
        // 1000 steps give 10 points, the first title, which the title dialog announces once.
        assertTrue(AppHost.waitFor { shown<SportRankINameDg>() != null })
        // Title and score can be read while the title dialog is still open.
        assertEquals(ac.getString(R.string.slow_walker), text(page, R.id.tv_title))
        assertEquals("${ac.getString(R.string.name_score)} 10.0 ${ac.getString(R.string.points)}", text(page, R.id.tv_total_score))
        shown<SportRankINameDg>()!!.requireView().findViewById<View>(R.id.btn_sure)!!.performClick()
        // The rank is filled in once the dialog is confirmed.
        assertTrue(AppHost.waitFor { text(page, R.id.tv_rank) == "${ac.getString(R.string.rank_no)} 1" })
        assertEquals("1000 ${ac.getString(R.string.step_unit)}", text(page, R.id.tv_step_total))
        // This page splits value and unit over two lines.
        assertEquals("0.75\nkm", text(page, R.id.tv_journ))
        val list = page.findViewById<RecyclerView>(R.id.rcy_rank)!!
        val tabs = page.findViewById<TabLayout>(R.id.tab_rank)!!
        // Each of the three tabs lists just this user, with 1000 steps and the title in brackets
        // after the name.
        for (tab in 0..2) {
            tabs.getTabAt(tab)!!.select()
            assertTrue("tab $tab", AppHost.waitFor { rows(list).size == 1 })
            val row = rows(list)[0]
            assertEquals(1000.toString(), text(row, R.id.tv_step))
            assertTrue(text(row, R.id.tv_name).endsWith("(${ac.getString(R.string.slow_walker)})"))
        }
        AppHost.screenshot(ac, "steps-my-page.png")
        StepsHost.menu(R.id.menu_item_add)
        // Menu add opens the ranking intro.
        assertTrue(AppHost.waitFor { shown<SportRankIntroDg>() != null })
    }

    @Test
    fun historyByYearMonthAndDay() {
        StepsHost.open(weight = 70, step = 75, rank = true)
        StepsHost.session(1000)
        assertTrue(AppHost.waitFor { StepsHost.serverDay(today()).totalData?.steps == 1000L })
        // tv_more_record opens the history page.
        v(R.id.tv_more_record).performClick()
        assertTrue(AppHost.waitFor { shown<SportHistoryFragment>() != null })
        val page = shown<SportHistoryFragment>()!!.requireView()
        assertTrue(AppHost.waitFor { text(page, R.id.tv_step_num) == "1000" })
        // The total distance is shown here without a unit.
        assertEquals("0.75", text(page, R.id.tv_total_journal))
        val list = page.findViewById<RecyclerView>(R.id.rcy_step_history)!!
        // The month labels run back to January 2019; this month is picked and its days listed.
        assertTrue(AppHost.waitFor { rows(list).size == 1 })
        val day = rows(list)[0]
        // startsWith, because the text goes on after the count.
        assertTrue(text(day, R.id.tv_steps).startsWith("1000"))
        // Day rows use "0.75 km" with a space, unlike the step page's "0.75Km".
        assertEquals("0.75 km", text(day, R.id.tv_distan))
        AppHost.screenshot(ac, "steps-history.png")
        day.performClick()
        assertTrue(AppHost.waitFor { shown<SportHistyDetFragment>() != null })
        // Tapping the day opens its detail, where the one session gives one row.
        val det = shown<SportHistyDetFragment>()!!.requireView().findViewById<RecyclerView>(R.id.rcy_h_detail)!!
        assertTrue(AppHost.waitFor { rows(det).size == 1 })
        // Calories read "54.39 cal" here, with a space.
        assertEquals("54.39 cal", text(rows(det)[0], R.id.tv_calori))
    }

    @Test
    fun settingsBodyDataAndCountryAreSaved() {
        // Without body data on the server the step page opens the body page first.
        StepsHost.open(profile = false)
        assertTrue(AppHost.waitFor { shown<SportBodyStaticFragment>() != null })
        var body = shown<SportBodyStaticFragment>()!!.requireView()
        body.findViewById<View>(R.id.tv_w)!!.performClick()
        assertTrue(AppHost.waitFor { shown<SportSetHWSDg>() != null })
        var dg = shown<SportSetHWSDg>()!!.requireView()
        // selectValue moves the ruler. The dialog label follows as "72Kg", and after confirming,
        // the body page shows "72 Kg".
        dg.findViewById<RulerValuePicker>(R.id.rv_weight)!!.selectValue(72)
        assertTrue(AppHost.waitFor { text(dg, R.id.tv_val) == "72Kg" })
        dg.findViewById<View>(R.id.tv_sure)!!.performClick()
        assertTrue(AppHost.waitFor { text(body, R.id.tv_w_r) == "72 Kg" })
        body.findViewById<View>(R.id.tv_s)!!.performClick()
        assertTrue(AppHost.waitFor { shown<SportSetSexDg>() != null })
        dg = shown<SportSetSexDg>()!!.requireView()
        dg.findViewById<View>(R.id.btn_female)!!.performClick()
        dg.findViewById<View>(R.id.tv_sure)!!.performClick()
        assertTrue(AppHost.waitFor { text(body, R.id.tv_s_r) == ac.getString(R.string.fragment_person_info_sex_info_woman) })
        body.findViewById<View>(R.id.tv_b)!!.performClick()
        assertTrue(AppHost.waitFor { shown<SportSetBornDg>() != null })
        dg = shown<SportSetBornDg>()!!.requireView()
        dg.findViewById<NumberPickerView>(R.id.np_y)!!.value = 1990
        dg.findViewById<NumberPickerView>(R.id.np_m)!!.value = 5
        dg.findViewById<View>(R.id.tv_sure)!!.performClick()
        // Only the year is checked on screen; the full date is checked on the server below.
        assertTrue(AppHost.waitFor { text(body, R.id.tv_b_r).startsWith("1990-") })
        AppHost.screenshot(ac, "steps-body.png")
        // The wait ends once weight 72 is on the server; sex and birth date are checked from the
        // same item.
        body.findViewById<View>(R.id.btn_sav)!!.performClick()
        assertTrue(AppHost.waitFor { NetClient.apiServicesing!!.getSportUsrInfo().blockingFirst().item?.weight == 72 })
        var item = NetClient.apiServicesing!!.getSportUsrInfo().blockingFirst().item!!
        // Female is stored as gender 1.
        assertEquals(1, item.gender)
        // Only year 1990 and month 5 were set, and the day comes back as 01.
        assertEquals("1990-05-01", CommonUtil.formatToDataTimeNotH(item.age!!))
        // Saving body data alone does not join the ranking.
        assertFalse(item.rank)
        // With body data the step page stays; its settings: barrage, country, ranking.
        back()
        assertTrue(AppHost.waitFor { shown<SportMainFragment>() != null })
        // The one-unit wait gives any page switch time to happen before shown<SportMainFragment>()
        // is checked again.
        AppHost.waitFor(1) { false }
        assertNotNull(shown<SportMainFragment>())
        StepsHost.menu(R.id.menu_item_set)
        assertTrue(AppHost.waitFor { shown<SportPerSetFragment>() != null })
        var set = shown<SportPerSetFragment>()!!.requireView()
        set.findViewById<View>(R.id.swi_barrage)!!.performClick()
        // The barrage switch writes its per-user preference at once, with no wait.
        assertEquals(true, PreferenceUtil.get(Constances.SP_USR, "USR_BANDGE$uid", false))
        set.findViewById<View>(R.id.swi_rank)!!.performClick()
        // The ranking switch updates both the server flag and the local preference.
        assertTrue(AppHost.waitFor { NetClient.apiServicesing!!.getSportUsrInfo().blockingFirst().item?.rank == true })
        assertTrue(AppHost.waitFor { PreferenceUtil.get(Constances.SP_USR, "USR_ADD_RANK$uid", false) == true })
        set.findViewById<View>(R.id.tv_loc)!!.performClick()
        assertTrue(AppHost.waitFor { shown<SportCountrySelectFragment>() != null })
        val countries = shown<SportCountrySelectFragment>()!!.requireView()
        val list = countries.findViewById<RecyclerView>(R.id.rcy_country)!!
        // Scrolls to Japan's index from CommUtil.loadCountry, so its row is laid out and rows()
        // can find it.
        list.scrollToPosition(CommUtil.loadCountry().indexOfFirst { it.enName == "Japan" })
        assertTrue(AppHost.waitFor { rows(list).any { text(it, R.id.tv_name) == "Japan" } })
        rows(list).first { text(it, R.id.tv_name) == "Japan" }.performClick()
        assertEquals("Japan", text(countries, R.id.tv_country_s))
        // The country's code, not its name, is stored per user.
        assertEquals("JP", PreferenceUtil.get(Constances.SP_USR, "USR_COUNTRT_CODE$uid", ""))
        back()
        assertTrue(AppHost.waitFor { shown<SportPerSetFragment>() != null })
        // The body page saves the country with the body data.
        shown<SportPerSetFragment>()!!.requireView().findViewById<View>(R.id.tv_b_i)!!.performClick()
        assertTrue(AppHost.waitFor { shown<SportBodyStaticFragment>() != null })
        body = shown<SportBodyStaticFragment>()!!.requireView()
        // The page reloads the weight saved earlier.
        assertTrue(AppHost.waitFor { text(body, R.id.tv_w_r) == "72 Kg" })
        body.findViewById<View>(R.id.btn_sav)!!.performClick()
        assertTrue(AppHost.waitFor { NetClient.apiServicesing!!.getSportUsrInfo().blockingFirst().item?.region == "JP" })
        item = NetClient.apiServicesing!!.getSportUsrInfo().blockingFirst().item!!
        assertEquals(72, item.weight)
        // The rank set in settings survives this save.
        assertTrue(item.rank)
    }

    @Test
    fun theMenusShareSendsAScreenshotOfThePage() {
        StepsHost.open()
        StepsHost.menu(R.id.menu_item_share)
        // Menu share starts a chooser right away, with no wait.
        val chooser = shadowOf(ac).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
        // The stream Uri's path is opened as a local file.
        val file = File(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path!!)
        assertTrue(file.isFile && file.length() > 1000)
        // Decoding checks that the bytes form an image, not just a non-empty file.
        assertNotNull(android.graphics.BitmapFactory.decodeByteArray(file.readBytes(), 0, file.length().toInt()))
        // The share also carries text.
        assertFalse(send.getStringExtra(Intent.EXTRA_TEXT).isNullOrEmpty())
    }
}
