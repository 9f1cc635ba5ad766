/*
 * Robolectric tests of the rules under the step jobs: the byte order of the step count, the GATT
 * path when the classic link is off, distance and calories from the body data, every field of the
 * stored day record, and the ranking choice after a decline. Each test opens the step page through
 * StepsHost.open with its own body data, then checks the views, the phone's database and the
 * server. The headset is unpaired after each test.
 */
package com.ralvero.bluedio.commanai.steps

import android.view.View
import android.widget.TextView
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.blue.BleConn
import com.ralvero.bluedio.commanai.blue.BrConn
import com.ralvero.bluedio.commanai.dialog.SportUpdateTipDialog
import com.ralvero.bluedio.commanai.headset.HeadsetHost
import com.ralvero.bluedio.commanai.internet.NetClient
import com.ralvero.bluedio.commanai.mySport.RaySpeedometer
import com.ralvero.bluedio.commanai.steps.StepsHost.headset
import com.ralvero.bluedio.commanai.steps.StepsHost.shown
import com.ralvero.bluedio.commanai.steps.StepsHost.uid
import com.ralvero.bluedio.commanai.steps.StepsHost.v
import com.ralvero.bluedio.commanai.util.CommonUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale

/** The rules the step jobs rest on: step frames, distance and calories, the day record, the rank opt-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StepsRulesTest {
    /**
     * Runs after every test, failing ones too, so pairings don't carry over.
     */
    @After
    fun unpair() = HeadsetHost.unpairAll()

    private fun text(id: Int) = (v(id) as TextView).text.toString()
    private fun gauge() = v(R.id.raySpeedometer) as RaySpeedometer
    /**
     * Today's date in the form the day record's ymd and the server's history use.
     */
    private fun today() = CommonUtil.formatToDataTimeNotH(System.currentTimeMillis())

    @Test
    fun stepCountsAreReadBigEndian() {
        StepsHost.open()
        v(R.id.btn_start_step).performClick()
        assertTrue(AppHost.waitFor { headset.code("Step") == 0x40 })
        // 70000 = 00 01 11 70, 16909060 = 01 02 03 04: every byte of the count counts.
        for (n in listOf(70000, 16909060, 255)) {
            headset.sendSteps(n)
            assertTrue("$n", AppHost.waitFor { gauge().speed == n.toFloat() })
        }
    }

    @Test
    fun withoutSppTheCommandsGoOverGatt() {
        // After the classic link fails the page connects over GATT and writes its commands there.
        StepsHost.open(spp = false)
        // With spp = false the headset is paired without the classic link, so the page must
        // connect BleConn instead.
        assertFalse(BrConn.getInstance().isSppConn())
        assertTrue(AppHost.waitFor { BleConn.instance.isConn })
        v(R.id.btn_start_step).performClick()
        assertTrue(AppHost.waitFor { headset.code("Step") == 0x40 })
        // The buttons switch just as they do over the classic link.
        assertTrue(AppHost.waitFor { v(R.id.btn_pause).isShown && !v(R.id.btn_start_step).isShown })
        v(R.id.btn_pause).performClick()
        assertTrue(AppHost.waitFor { headset.code("Step") == 0x41 && v(R.id.btn_stop).isShown })
    }

    @Test
    fun distanceCaloriesAndTheDayRecordFollowTheUsersBodyData() {
        // Rank on, so the stop below shows no tip dialog.
        StepsHost.open(weight = 55, step = 62, rank = true)
        // 12345 steps of 62 cm: 7.6539 km; 55 kg: 55 * 7.6539 * 1.036 = 436.12 kcal.
        StepsHost.session(12345) {
            assertEquals("7.65Km", text(R.id.tv_journay))
            assertEquals("436.12cal", text(R.id.tv_calories))
        }
        assertTrue(AppHost.waitFor { StepsHost.dayRecords().isNotEmpty() })
        val rec = StepsHost.dayRecords().single()
        // The record keeps the stop code 0x42.
        assertEquals(0x42, rec.cmd)
        assertEquals(12345, rec.steps)
        // 12345 × 62 cm = 7653.9 m; the wider delta allows for rounding.
        assertEquals(7653.9, rec.distance!!, 0.011)
        assertEquals(436.12, rec.kcals!!, 0.001)
        // The clock is the real one, so the session lasts well under a minute.
        assertTrue("${rec.duration}", rec.duration!! in 0.0..60.0)
        assertEquals(uid, rec.userid)
        assertEquals(Locale.getDefault().country, rec.iso)
        val (y, m, d) = today().split("-")
        // Today's split gives the year, month, year-month and full date fields.
        assertEquals(listOf(y, m, "$y-$m", "$y-$m-$d"), listOf(rec.year, rec.month, rec.ym, rec.ymd))
        // whichday is in milliseconds and falls within the last minute.
        assertTrue(System.currentTimeMillis() - rec.whichday!! in 0..60000)
        // The same record reaches the server.
        assertTrue(AppHost.waitFor { StepsHost.serverDay(today()).totalData?.steps == 12345L })
        val server = StepsHost.serverDay(today()).totalData!!
        // The server's totals match the phone's record.
        assertEquals(rec.distance!!, server.distance!!, 0.001)
        assertEquals(rec.kcals!!, server.kcals!!, 0.001)
        // A user in the ranking is not asked, and the session figures are cleared once sent.
        assertNull(shown<SportUpdateTipDialog>())
        assertEquals("0Km", text(R.id.tv_journay))
    }

    @Test
    fun aUserWhoDeclinesStaysOutOfTheRanksAndIsAskedAgain() {
        StepsHost.open(rank = false)
        StepsHost.session(500)
        val tip = shown<SportUpdateTipDialog>()!!
        // btn_cancle is the decline choice.
        tip.requireView().findViewById<View>(R.id.btn_cancle)!!.performClick()
        // The record still reaches the server's day history after a decline.
        assertTrue(AppHost.waitFor { StepsHost.serverDay(today()).totalData?.steps == 500L })
        // The default is true, so false proves that the choice was written.
        assertEquals(false, PreferenceUtil.get(Constances.SP_USR, "USR_ADD_RANK$uid", true))
        assertFalse(NetClient.apiServicesing!!.getSportUsrInfo().blockingFirst().item!!.rank)
        // No row of the ranking list belongs to this user.
        val ranked = NetClient.apiServicesing!!.getSportRank(type = "2", iso = "").blockingFirst().items!!
        assertTrue(ranked.none { it.userid == uid })
        // Still out: the next stop asks again.
        StepsHost.session(200)
        assertTrue(AppHost.waitFor { shown<SportUpdateTipDialog>() != null })
    }
}
