package com.ralvero.bluedio.commanai.sports

import android.app.Activity
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.sports.data.Preferences
import com.ralvero.bluedio.commanai.sports.data.history.SportsDataDao
import com.ralvero.bluedio.commanai.sports.fragment.CardMusicFragment
import com.ralvero.bluedio.commanai.sports.fragment.ConnectFragment
import com.ralvero.bluedio.commanai.sports.fragment.PersonalFragment
import com.ralvero.bluedio.commanai.sports.fragment.SportsFragment
import com.ralvero.bluedio.commanai.sports.widget.PickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The jobs of the workout screens, from the smart-voice page's sport entry (the first
 * test goes through the page; the others start SportActivity with the intent the page sends).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SportJobsTest {
    @Before
    fun setUp() {
        SportHost.freshProcess()
        SportHost.pairHeadset()
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id)!!.text.toString()

    private fun <T : View> find(v: View, type: Class<T>): T? {
        if (type.isInstance(v)) return type.cast(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), type)?.let { return it }
        return null
    }

    /** The first run asks for the body data, keeps each pick, and the sport page's menu brings it back. */
    @Test
    fun firstRunAsksForBodyData() {
        val ac = SportHost.throughPage()
        val personal = SportHost.shown<PersonalFragment>(ac)!!
        val rows = personal.requireView().findViewById<RecyclerView>(R.id.personalView)!!
        AppHost.waitFor { rows.childCount == 4 }
        rows.getChildAt(2).performClick()                       // weight
        AppHost.waitFor { ac.supportFragmentManager.findFragmentByTag("pickerDialog") != null }
        val dialog = (ac.supportFragmentManager.findFragmentByTag("pickerDialog") as PickerDialog).dialog as AlertDialog
        find(dialog.window!!.decorView, NumberPicker::class.java)!!.value = 82
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.waitFor { text(rows.getChildAt(2), R.id.itemData) == "82 kg" }
        assertEquals("82 kg", text(rows.getChildAt(2), R.id.itemData))
        assertEquals(82, Preferences.getPreferences(ac, Preferences.KEY_USER_WEIGHT, 0))

        personal.requireView().findViewById<View>(R.id.nextButton)!!.performClick()
        assertTrue(AppHost.waitFor { SportHost.shown<ConnectFragment>(ac) != null })
        assertEquals(true, Preferences.getPreferences(ac, Preferences.KEY_INIT_PERSONAL_INFO, false))
        SportHost.row(ac).performClick()
        assertTrue(AppHost.waitFor { SportHost.shown<SportsFragment>(ac) != null })
        shadowOf(ac).clickMenuItem(R.id.action_setting)
        assertTrue(AppHost.waitFor { SportHost.shown<PersonalFragment>(ac) != null })
        val again = SportHost.shown<PersonalFragment>(ac)!!.requireView()
        assertEquals(View.GONE, again.findViewById<View>(R.id.nextButton)!!.visibility)
        AppHost.waitFor { again.findViewById<RecyclerView>(R.id.personalView)!!.childCount == 4 }
        assertEquals("82 kg", text(again.findViewById<RecyclerView>(R.id.personalView)!!.getChildAt(2), R.id.itemData))
    }

    /** Bluetooth is asked for, discovery lists the headset, refresh lists it again, a tap connects. */
    @Test
    fun connectPageFindsAndConnectsTheHeadset() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        val ac = SportHost.open()
        val request = shadowOf(ac).nextStartedActivityForResult
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.action)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(ac).receiveResult(request.intent, Activity.RESULT_OK, null)
        SportHost.controller.pause().resume()
        assertEquals("Disconnected", text(SportHost.row(ac), R.id.bluetoothDeviceState))
        val spinners = ShadowDialog.getShownDialogs().size        // one spinner per discovery
        ac.toolBar!!.menu.performIdentifierAction(R.id.action_refresh, 0)
        assertTrue(AppHost.waitFor { ShadowDialog.getShownDialogs().size == spinners + 1 })
        SportHost.row(ac).performClick()
        assertTrue(AppHost.waitFor { SportHost.shown<SportsFragment>(ac) != null })
        assertEquals(SportHost.device, ac.bluzDevice!!.connectedDevice)
        AppHost.screenshot(ac, "sports-sport.png")
    }

    /** Error path: a link that keeps failing is retried five times, then the settings are offered. */
    @Test
    fun failingLinkIsRetriedThenSettingsOffered() {
        val ac = SportHost.open()
        val row = SportHost.row(ac)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        row.performClick()
        assertTrue(AppHost.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        assertEquals(ac.getString(R.string.dialog_show_setting_message),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertEquals(ac.getString(R.string.fragment_connect_message_connect_fail), ShadowToast.getTextOfLatestToast())
        assertEquals(6, org.robolectric.shadows.ShadowLog.getLogsForTag("ConnectFragment").count { it.msg.startsWith("reconnect:") })
        assertTrue(SportHost.shown<ConnectFragment>(ac) != null)
    }

    /** The battery icon and the empty-battery warning follow the headset; the volume bar sets its volume. */
    @Test
    fun statusBarFollowsTheHeadset() {
        val ac = SportHost.connected()
        val battery = ac.findViewById<ImageView>(R.id.batteryImage)!!
        assertEquals(80, battery.drawable.level)
        val bar = ac.findViewById<SeekBar>(R.id.volumeSeekbar)!!
        assertEquals(16, bar.max)
        val y = bar.height / 2f
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * 0.25f
        val t = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        assertEquals(4, bar.progress)
        assertEquals(4, SportHost.headset("volume"))

        SportHost.setHeadset("battery", 0)
        SportHost.controller.pause().resume()                   // the headset reports on coming back
        assertTrue(AppHost.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        assertEquals(ac.getString(R.string.charge_tip), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    private fun nowSeconds() = (System.currentTimeMillis() / 1000).toInt()

    /** A workout counts the headset's steps, resumes in a new session and is saved on stop. */
    @Test
    fun workoutIsRecordedResumedAndSaved() {
        var ac = SportHost.connected()
        var page = SportHost.shown<SportsFragment>(ac)!!.requireView()
        page.findViewById<ToggleButton>(R.id.button_start_record)!!.performClick()
        assertEquals(true, SportHost.headset("sportsOn"))
        ac.getGlobalManager()!!.setSportsSetps(2000, nowSeconds())   // the wearer ran 2000 steps
        assertTrue(AppHost.waitFor { text(page, R.id.textview_current_total_step).toInt() >= 2000 })
        assertTrue(text(page, R.id.textview_heart_rate).toInt() >= 80)

        SportHost.controller.pause().stop().destroy()           // the app goes; the headset keeps counting
        ac = SportHost.connected()
        page = SportHost.shown<SportsFragment>(ac)!!.requireView()
        val toggle = page.findViewById<ToggleButton>(R.id.button_start_record)!!
        assertTrue(AppHost.waitFor { toggle.isChecked && text(page, R.id.textview_current_total_step).toInt() >= 2000 })

        toggle.performClick()
        assertEquals(false, SportHost.headset("sportsOn"))
        val dao = SportsDataDao(ac)
        assertTrue(AppHost.waitFor { dao.queryForAll().isNotEmpty() })
        val row = dao.queryForAll().single()
        assertTrue(row.step!! >= 2000)
        assertTrue(row.endTime > row.beginTime)
    }

    /** Rule: distance, speed and calories come from the steps and the stored body data. */
    @Test
    fun figuresComeFromStepsAndBodyData() {
        // A workout started on the headset ten hours ago (150 steps a minute since), resumed here.
        val start = nowSeconds() - 36000
        SportHost.setHeadset("sportsOn", true)
        SportHost.setHeadset("sportsStartSecond", start)
        SportHost.setHeadset("stepsBaseTime", start * 1000L)
        val ac = SportHost.connected(weight = 80, stepWidth = 50)
        val page = SportHost.shown<SportsFragment>(ac)!!.requireView()
        assertTrue(AppHost.waitFor { text(page, R.id.textview_current_total_step).toInt() > 0 })
        AppHost.waitFor(1) { false }
        val steps = text(page, R.id.textview_current_total_step).toLong()
        assertEquals(90000.0, steps.toDouble(), 150.0)
        assertEquals(String.format("%.2f km", steps * 50 / 100 / 1000.0), text(page, R.id.textview_distance))
        assertEquals(String.format("%.2f kcal", 80 * (steps * 50 / 100000.0) * 1.036), text(page, R.id.textview_heat_comsume))
        assertEquals(String.format("%.2f km/h", 4.5), text(page, R.id.textview_speed))  // 2.5 steps of 50 cm a second
        assertTrue(text(page, R.id.textview_total_time).startsWith("10:00:"))
    }

    /** Rule: each kilometre crossed is announced once on the earphone, with the distance and times. */
    @Test
    fun eachKilometreIsAnnouncedOnce() {
        val ac = SportHost.connected()
        val page = SportHost.shown<SportsFragment>(ac)!!.requireView()
        page.findViewById<View>(R.id.button_start_record)!!.performClick()
        fun run(steps: Int): Int {
            ac.getGlobalManager()!!.setSportsSetps(steps, nowSeconds())
            AppHost.waitFor { text(page, R.id.textview_current_total_step).toInt() >= steps }
            AppHost.waitFor(1) { false }
            return SportHost.headset("broadcastCount") as Int
        }
        assertEquals(0, run(1000))                              // 700 m
        assertEquals(1, run(1500))                              // 1.05 km
        val first = SportHost.headset("lastBroadcast") as com.actions.ibluz.manager.BluzManagerData.EarphoneBroadcastData
        assertEquals(1050.0, first.totalDistance.toDouble(), 10.0)     // metres
        assertTrue(first.lastKiloTime in 0..first.totalTime)
        assertEquals(1, run(1600))
        assertEquals(2, run(3000))                              // 2.1 km
    }

    /** Card music pages the playlist in fives, plays, skips, loops, shows track info and lyrics, sets EQ. */
    @Test
    fun cardMusicPlaysTheHeadsetsCard() {
        val ac = SportHost.connected()
        SportHost.shown<SportsFragment>(ac)!!.requireView().findViewById<View>(R.id.cardMusicButton)!!.performClick()
        assertTrue(AppHost.waitFor { SportHost.shown<CardMusicFragment>(ac) != null })
        val root = SportHost.shown<CardMusicFragment>(ac)!!.requireView()
        val list = ac.findViewById<ListView>(R.id.music_list)!!
        assertTrue(AppHost.waitFor { list.adapter.count == 12 })
        assertEquals(12, Preferences.getPreferences(ac, Preferences.KEY_MUSIC_PLIST_LENGTH, 0))
        assertEquals(1, SportHost.headset("mode"))
        assertEquals(1, SportHost.headset("playState"))          // playing

        root.findViewById<View>(R.id.musicPlayPauseButton)!!.performClick()
        assertTrue(AppHost.waitFor { SportHost.headset("playState") == 2 })
        root.findViewById<View>(R.id.musicNextButton)!!.performClick()
        assertTrue(AppHost.waitFor { text(root, R.id.musicNameText) == "Card track 02" })
        root.findViewById<View>(R.id.musicPreviousButton)!!.performClick()
        assertTrue(AppHost.waitFor { text(root, R.id.musicNameText) == "Card track 01" })
        assertEquals("Card album", text(ac.window.decorView, R.id.musicAblumText))
        val lyric = File(Utils.getPrivateFilePath("Card track 01.lrc", ac))
        assertTrue(AppHost.waitFor { lyric.isFile })
        assertTrue(lyric.readText().contains("Card track 01, line 2"))
        root.findViewById<View>(R.id.musicLoopModeButton)!!.performClick()
        assertTrue(AppHost.waitFor { SportHost.headset("loop") == 1 })

        root.findViewById<View>(R.id.musicEQButton)!!.performClick()
        val eq = ShadowAlertDialog.getLatestAlertDialog()
        shadowOf(eq).clickOnItem(2)
        assertTrue(AppHost.waitFor { Preferences.getPreferences(ac, Preferences.KEY_LINEIN_EQUALIZER_TYPE, 0) == 2 })
        assertEquals(2, SportHost.headset("eqMode"))
        AppHost.screenshot(ac, "sports-cardmusic.png")

        ac.onBackPressed()                                       // and back in: the list comes from the cache
        assertTrue(AppHost.waitFor { SportHost.shown<SportsFragment>(ac) != null })
        SportHost.shown<SportsFragment>(ac)!!.requireView().findViewById<View>(R.id.cardMusicButton)!!.performClick()
        assertTrue(AppHost.waitFor { SportHost.shown<CardMusicFragment>(ac) != null && ac.findViewById<ListView>(R.id.music_list)?.adapter?.count == 12 })
    }

    /** A ringing phone leaves card music for the sport page. */
    @Test
    fun callLeavesCardMusic() {
        val ac = SportHost.connected()
        SportHost.shown<SportsFragment>(ac)!!.requireView().findViewById<View>(R.id.cardMusicButton)!!.performClick()
        assertTrue(AppHost.waitFor { SportHost.shown<CardMusicFragment>(ac) != null })
        val phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager::class.java)
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING)
        assertTrue(AppHost.waitFor { SportHost.shown<SportsFragment>(ac) != null })
        assertFalse(SportHost.shown<CardMusicFragment>(ac) != null)
    }
}
