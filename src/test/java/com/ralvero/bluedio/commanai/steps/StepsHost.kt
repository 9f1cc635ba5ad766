/*
 * Drives the app from a fresh start to the step page for the step tests, and reads back what the
 * headset, the server and the phone's database then hold. Each test must call open first: it
 * resets the connection singleton, starts the activity into ac, logs a new account in, can save
 * body data, pairs the headset into headset and opens the step page. v, sport, session, stop and
 * menu all work on that activity. session and stop press the start, pause and stop buttons and
 * wait on the headset's last command code. stepCommands, serverDay and dayRecords report what each
 * side recorded.
 */
package com.ralvero.bluedio.commanai.steps

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.ralvero.bluedio.chats.bean.UsrSport
import com.ralvero.bluedio.chats.nets.ConnectManager
import com.ralvero.bluedio.chats.sql.ChatDataBase
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.dialog.CausionDialogFragment
import com.ralvero.bluedio.commanai.headset.HeadsetHost
import com.ralvero.bluedio.commanai.internet.NetClient
import com.ralvero.bluedio.commanai.mySport.RaySpeedometer
import com.ralvero.bluedio.commanai.mySport.SportBodyStaticFragment
import com.ralvero.bluedio.commanai.mySport.SportMainFragment
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import headset.StandInHeadset

/**
 * The way to the step page from the app's start: a new account logged in through the login page,
 * a headset whose model lists "Step" (H2S), the personal page -> smart-voice page ->
 * ln_sport_bludio -> SportMainFragment, against the stand-in server and headset.
 */
object StepsHost {
    /**
     * The model paired in open; before the page opens, open checks that this model offers the Step
     * action.
     */
    const val MODEL = "H2S"

    lateinit var ac: MainActivity
    lateinit var headset: StandInHeadset
    /**
     * Read again on every access, so it names whichever account open logged in last; before any
     * login the empty default gives an empty id.
     */
    val uid get() = PreferenceUtil.get(Constances.SP_USR, Constances.USR_ID, "") as String

    /** The websocket session and database a former test (its own application) left in the singletons. */
    fun freshProcess() {
        // Without this reset, isConn could still be true from a former test, and stop would then
        // skip the long press that opens the record connection.
        val cm = ConnectManager.getInstance()
        cm.ws?.let { it.removeListener(cm.wsln); it.disconnect() }
        cm.ws = null
        cm.isConn = false
        cm.unConn()
        ConnectManager.gpids.clear()
    }

    /**
     * Logs a new account in, saves its body data on the server unless [profile] is false (else the
     * step page opens the body page first), pairs the headset and opens the step page.
     */
    fun open(profile: Boolean = true, weight: Int = 70, step: Int = 75, rank: Boolean = false, spp: Boolean = true) {
        // The reset comes before AppHost.start, so the new activity meets no session left from an
        // earlier test.
        freshProcess()
        ac = AppHost.start()
        AppHost.logIn(ac, AppHost.newAccount("steps"))
        if (profile) {
            // blockingFirst makes the save finish before the headset is paired, so the page finds
            // the body data already on the server; the check fails the test with its message when
            // the server answers with a false result.
            val saved = NetClient.apiServicesing!!.saveSportUsrInfo(
                age = "1990-05-17", gender = "0", height = "175", weight = "$weight", length = "$step",
                rank = if (rank) "1" else "0", iso = java.util.Locale.getDefault().country
            ).blockingFirst()
            check(saved.result) { "body data not saved" }
        }
        headset = HeadsetHost.pair(MODEL, spp = spp)
        check("Step" in HeadsetHost.modelActions(MODEL))
        val page = HeadsetHost.openPage(ac).requireView()
        check(page.findViewById<View>(R.id.ln_sport_bludio)!!.isShown) { "no step entry" }
        page.findViewById<View>(R.id.ln_sport_bludio)!!.performClick()
        // Without body data the step page hands over to the body page at once.
        check(AppHost.waitFor { sport()?.isAdded == true || !profile && shown<SportBodyStaticFragment>() != null }) { "no step page" }
        // Without body data the body page is showing, so the waits on the weight preference and
        // the headset below would not apply.
        if (!profile) return
        check(AppHost.waitFor { PreferenceUtil.get(Constances.SP_USR, "USR_WEIGHT$uid", "") == weight }) { "profile not read" }
        // The page finds the headset among the connected devices and takes over its link.
        check(AppHost.waitFor { sport()?.mmDevice != null }) { "the page found no headset" }
    }

    /** The step page's view [id]. */
    fun v(id: Int): View = sport()!!.requireView().findViewById(id)!!

    /**
     * A whole session as a user walks it: start (confirming the caution if it shows), the headset
     * counts [steps], pause, and the long press on stop. The first long press only opens the
     * record connection while it is down; the user presses again.
     */
    fun session(steps: Int, running: () -> Unit = {}) {
        v(R.id.btn_start_step).performClick()
        // 0x40 is the code the headset holds after a start, and the pause button showing proves
        // the page switched over too.
        check(AppHost.waitFor { headset.code("Step") == 0x40 && v(R.id.btn_pause).isShown })
        // Every call is null-safe because the caution may be absent: once confirmed, it does not
        // show again.
        shown<CausionDialogFragment>()?.requireView()?.findViewById<View>(R.id.btn_dia_yes)?.performClick()
        headset.sendSteps(steps)
        // The gauge's speed holds the step count, so equality with steps shows that the count
        // arrived and was parsed.
        check(AppHost.waitFor { (v(R.id.raySpeedometer) as RaySpeedometer).speed == steps.toFloat() }) { "no steps" }
        // Runs while the session is still live, before the pause, so callers can assert the
        // running figures.
        running()
        v(R.id.btn_pause).performClick()
        check(AppHost.waitFor { v(R.id.btn_stop).isShown })
        stop()
    }

    fun stop() {
        // When isConn is false the record connection is down, so the first long press only opens
        // it and the second one below stops the session; when it is already up, a single long
        // press stops.
        if (!ConnectManager.getInstance().isConn) {
            v(R.id.btn_stop).performLongClick()
            check(AppHost.waitFor { ConnectManager.getInstance().isConn }) { "no record connection" }
        }
        v(R.id.btn_stop).performLongClick()
        // 0x42 is the code after a stop; the start button showing again shows that the page reset.
        check(AppHost.waitFor { headset.code("Step") == 0x42 && v(R.id.btn_start_step).isShown }) { "not stopped" }
    }

    /** Taps an item of the toolbar's menu, as a user does. */
    fun menu(id: Int) {
        val menu = ac.findViewById<Toolbar>(R.id.tool_bar)!!.menu
        // The menu may be filled late. The wait's result is dropped so that the check below can
        // fail with the item's resource name.
        AppHost.waitFor { menu.findItem(id) != null }
        check(menu.findItem(id) != null) { "no menu item ${ac.resources.getResourceEntryName(id)}" }
        menu.performIdentifierAction(id, 0)
    }

    /** What the server holds for the user on the day of [ymd] (the app's own API). */
    fun serverDay(ymd: String) = NetClient.apiServicesing!!.sportHistory(date = ymd).blockingFirst()

    /**
     * Returns null while no SportMainFragment is attached; the waits in open poll through this.
     */
    fun sport() = ac.supportFragmentManager.fragments.firstOrNull { it is SportMainFragment } as SportMainFragment?

    inline fun <reified T : Fragment> shown(): T? =
        ac.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.isResumed && (it !is DialogFragment || it.dialog?.isShowing == true) }

    /** The step command slot (s4) of each frame the headset received, oldest first. */
    fun stepCommands(): List<Int> = headset.received().filter { it.size == 13 && it[0] == 0x5A.toByte() }.map { it[5].toInt() and 0xFF }

    /** The day records stored on this phone for the logged-in user. */
    fun dayRecords(): List<UsrSport> {
        var out: List<UsrSport> = emptyList()
        // The query runs on its own thread and join blocks until it ends; join also makes that
        // thread's write to out visible here.
        val t = Thread { out = ChatDataBase.getInstance(MyApp.instance)!!.sportDataDao().getSportAll(uid) }
        t.start()
        t.join()
        return out
    }
}
