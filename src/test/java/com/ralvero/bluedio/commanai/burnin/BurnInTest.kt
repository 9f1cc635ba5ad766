/*
 * Tests the burn-in page reached from the personal tab. Each test creates a fresh account through
 * AppHost and may fund it or buy membership through MusicKit's server calls. It then starts
 * MainActivity, logs in, and follows the page's link. The helpers look the page up again on every
 * call, because navigation replaces the shown fragment, and most actions end with waitFor(1) {
 * false } to let the looper and network callbacks settle. Play counters are kept per sound in
 * preferences (SP_WHITE "whitetime", SP_RED "redtime"). The tests seed them before the page opens,
 * so they can see them shown, advanced, saved and zeroed.
 */
package com.ralvero.bluedio.commanai.burnin

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.home.MainFragment
import com.ralvero.bluedio.commanai.loginreg.BalancePayFragment
import com.ralvero.bluedio.commanai.music.MusicKit
import com.ralvero.bluedio.commanai.page.BurnInFragmentOne
import com.ralvero.bluedio.commanai.ui.NumberPickerView
import com.ralvero.bluedio.commanai.util.CommonUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.util.DataSource
import org.robolectric.Shadows.shadowOf

/** The burn-in page, opened from the personal page's burn-in link. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BurnInTest {
    /**
     * Runs before every test, ahead of any activity start, so the page's players are created after
     * MusicKit's media setup.
     */
    @Before fun media() = MusicKit.mediaPlays()

    /** A logged-in account on the personal page; [member] makes it a burn-in member through the server first. */
    private fun personal(credit: Int, member: Boolean = false): Pair<MainActivity, String> {
        val name = AppHost.newAccount("burner")
        if (member) {   // bought with the price (5), leaving the balance at [credit]
            MusicKit.credit(name, 5)
            val token = MusicKit.token(name)
            // The order number is captured from the raw JSON by a regex: the text after
            // "orderno":" up to the next quote. The !! fails the setup if the order call returned
            // no number.
            val order = Regex("\"orderno\":\"([^\"]+)").find(MusicKit.api("api/user/burning/member/order", token, ""))!!.groupValues[1]
            // Pays that order from the wallet, using the 5 just credited. The balance is then
            // empty until [credit] is added below.
            MusicKit.api("api/user/music/wallet/pay", token, "orderno=$order")
        }
        // A credit of 0 adds nothing, leaving an empty wallet.
        if (credit > 0) MusicKit.credit(name, credit)
        val ac = AppHost.start()
        AppHost.logIn(ac, name)
        // Selecting the bottom item, as a tap would, switches to the personal page. The wait of 3
        // lets that page load the account.
        ac.findViewById<BottomNavigationView>(R.id.bnv)!!.selectedItemId = R.id.nv_per
        AppHost.waitFor(3) { false }
        return ac to name
    }

    private fun link(ac: MainActivity) {
        // The shown fragment is the personal page here. Its link leads either to burn-in or to the
        // top-up page, depending on balance and membership.
        AppHost.shownFragment(ac)!!.requireView().findViewById<View>(R.id.tv_burn_per)!!.performClick()
        AppHost.waitFor(1) { false }
    }

    private fun burn(ac: MainActivity): BurnInFragmentOne {
        // The check message names the fragment shown instead, so a failed navigation reports where
        // the app landed.
        check(AppHost.waitFor { AppHost.shownFragment(ac) is BurnInFragmentOne }) { "burn-in page not shown: ${AppHost.shownFragment(ac)}" }
        return AppHost.shownFragment(ac) as BurnInFragmentOne
    }

    private fun tap(ac: MainActivity, id: Int) {
        burn(ac).requireView().findViewById<View>(id)!!.performClick()
        AppHost.waitFor(1) { false }
    }

    private fun text(ac: MainActivity, id: Int) = burn(ac).requireView().findViewById<TextView>(id)!!.text.toString()

    /**
     * Opens the sound dialog from the page, then clicks the option view with the given id inside
     * the dialog found by its tag.
     */
    private fun choose(ac: MainActivity, option: Int) {
        tap(ac, R.id.tv_burn_music)
        MusicKit.dialog(ac, "BurnSelMuDg").requireView().findViewById<View>(option)!!.performClick()
        AppHost.waitFor(1) { false }
    }

    @Test
    fun soundIsChosenAndATrackIsPickedFromTheMusicList() {
        // Membership lets the link open the page with no balance.
        val (ac, _) = personal(0, member = true)
        link(ac)
        choose(ac, R.id.tv_pink)
        assertEquals(ac.getString(R.string.bluedio_pink_noise), text(ac, R.id.tv_burn_mu_name))
        // Pink noise sets burnTye to 1; a track picked from the list sets it to 2, as asserted
        // below.
        assertEquals(1, ac.burnTye)
        // "Pick music" opens the music list without the toolbar; back returns to the burn-in page.
        choose(ac, R.id.tv_mu_sel)
        assertTrue(AppHost.waitFor { AppHost.shownFragment(ac) is MainFragment })
        assertEquals(View.GONE, ac.GetToolbar().visibility)
        // A hardware back press; burn() on the next line fails unless it returned to the burn-in
        // page.
        ac.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        burn(ac)
        choose(ac, R.id.tv_mu_sel)
        assertTrue(AppHost.waitFor { AppHost.shownFragment(ac) is MainFragment })
        // Picking "Evening Calm" in the music list returns to burn-in with that track as the
        // sound.
        MusicKit.tap(ac, "Evening Calm")
        burn(ac)
        assertEquals("Evening Calm", ac.homeBean!!.musicname)
        assertEquals(2, ac.burnTye)
        assertEquals(ac.getString(R.string.burn_third_mu), text(ac, R.id.tv_burn_mu_name))
        assertEquals(View.VISIBLE, ac.GetToolbar().visibility)
        // The picked track is what the burn-in plays.
        tap(ac, R.id.iv_burn_play)
        assertTrue(AppHost.waitFor { ac.mMediaPlayer?.isPlaying == true })
        // Both sides go through DataSource, so the URL is compared in the form the MediaPlayer
        // shadow records.
        assertEquals(DataSource.toDataSource(AppHost.server + "media/2.wav"), shadowOf(ac.mMediaPlayer).dataSource)
    }

    @Test
    fun timeIsSetInSecondsAndTheExplanationShows() {
        // A balance of 2 without membership is enough to open the page; only an empty balance
        // leads to top-up.
        val (ac, _) = personal(2)
        link(ac)
        tap(ac, R.id.tv_hour_set)
        var dg = MusicKit.dialog(ac, "BurnTimeSetDg").requireView()
        // The engine's default, two hours, shows as 2 h 0 min.
        assertEquals(2, dg.findViewById<NumberPickerView>(R.id.np_h)!!.value)
        assertEquals(0, dg.findViewById<NumberPickerView>(R.id.np_minu)!!.value)
        dg.findViewById<NumberPickerView>(R.id.np_h)!!.value = 1
        dg.findViewById<NumberPickerView>(R.id.np_minu)!!.value = 30
        dg.findViewById<View>(R.id.tv_sure)!!.performClick()
        // 1 h 30 min is converted to seconds: 3600 + 1800 = 5400.
        assertEquals(5400L, ac.burnTime)
        tap(ac, R.id.tv_burn_explain)
        val explain = MusicKit.dialog(ac, "ExplainBurnDialogFragment").requireView()
        assertEquals(ac.getString(R.string.burnin), explain.findViewById<TextView>(R.id.tv_all)!!.text.toString())
    }

    private fun setTime(ac: MainActivity, hours: Int, minutes: Int) {
        tap(ac, R.id.tv_hour_set)
        val dg = MusicKit.dialog(ac, "BurnTimeSetDg").requireView()
        dg.findViewById<NumberPickerView>(R.id.np_h)!!.value = hours
        dg.findViewById<NumberPickerView>(R.id.np_minu)!!.value = minutes
        // Confirming with tv_sure is what writes burnTime; cancelling would leave it unchanged.
        dg.findViewById<View>(R.id.tv_sure)!!.performClick()
        AppHost.waitFor(1) { false }
    }

    /**
     * The play button's selected state is how the page marks a running burn.
     */
    private fun playing(ac: MainActivity) = burn(ac).requireView().findViewById<View>(R.id.iv_burn_play)!!.isSelected

    @Test
    fun burnRunsEachSecondAndStopsByItselfAtTheSetTime() {
        val (ac, _) = personal(0, member = true)   // a burn-in member passes the link with no balance
        // Seeded before the link so the page reads it on opening and shows "00:00:57".
        PreferenceUtil.put(Constances.SP_WHITE, "whitetime", 57L)   // left by an earlier run
        link(ac)
        assertEquals("00:00:57", text(ac, R.id.tv_burn_time))
        // 0 h 1 min gives a limit of 60 s.
        setTime(ac, 0, 1)
        assertEquals(60L, ac.burnTime)
        tap(ac, R.id.iv_burn_play)
        assertTrue(playing(ac) && ac.whiteMp!!.isPlaying)
        // The counter goes up by one each second from the seeded 57.
        assertTrue(AppHost.waitFor { text(ac, R.id.tv_burn_time) == "00:00:58" })
        AppHost.screenshot(ac, "burn-in.png")
        // The burn must end by itself within 15. The counter is then saved at 61, four ticks past
        // the seeded 57.
        assertTrue(AppHost.waitFor(15) { !playing(ac) })
        assertFalse(ac.whiteMp!!.isPlaying)
        assertEquals(61L, PreferenceUtil.get(Constances.SP_WHITE, "whitetime", 0L))
        assertEquals("00:01:01", text(ac, R.id.tv_burn_time))
    }

    @Test
    fun counterIsSavedOnStopResumedOnStartAndOnlyTheActiveOneIsZeroed() {
        val (ac, _) = personal(0, member = true)
        PreferenceUtil.put(Constances.SP_WHITE, "whitetime", 57L)
        PreferenceUtil.put(Constances.SP_RED, "redtime", 100L)
        link(ac)
        choose(ac, R.id.tv_pink)
        // Choosing pink switches the display to the red counter: 100 s shows as 00:01:40.
        assertEquals("00:01:40", text(ac, R.id.tv_burn_time))
        tap(ac, R.id.iv_burn_play)
        assertTrue(ac.redMp!!.isPlaying)
        assertTrue(AppHost.waitFor { text(ac, R.id.tv_burn_time) == "00:01:42" })
        tap(ac, R.id.iv_burn_play)
        assertFalse(playing(ac) || ac.redMp!!.isPlaying)
        // Gives the stop time to write the counter before it is read back.
        AppHost.waitFor(2) { false }
        val saved = PreferenceUtil.get(Constances.SP_RED, "redtime", 0L) as Long
        // At least 102, because ticks after 00:01:42 may land before the stop takes effect.
        assertTrue("saved $saved", saved >= 102L)
        tap(ac, R.id.iv_burn_play)   // resumes from the saved count, not from 0
        // Resuming continues from the saved value, so the next tick shows saved + 1, formatted by
        // secToTime.
        assertTrue(AppHost.waitFor { text(ac, R.id.tv_burn_time) == CommonUtil.secToTime(saved + 1) })
        tap(ac, R.id.iv_burn_play)
        // Zeroing clears the pink counter only, on screen and where it is kept.
        tap(ac, R.id.tv_hour_set)
        val dg = MusicKit.dialog(ac, "BurnTimeSetDg")
        dg.requireView().findViewById<View>(R.id.tv_zero)!!.performClick()
        dg.requireView().findViewById<View>(R.id.tv_cancle)!!.performClick()
        // After zeroing, the page shows a bare "0" instead of a formatted time.
        assertEquals("0", text(ac, R.id.tv_burn_time))
        assertEquals(0L, PreferenceUtil.get(Constances.SP_RED, "redtime", -1L))
        // The white counter keeps its seeded 57, so zeroing touches only the selected sound.
        assertEquals(57L, PreferenceUtil.get(Constances.SP_WHITE, "whitetime", -1L))
        tap(ac, R.id.iv_burn_play)
        // After zeroing, the count restarts, so the first tick shows one second.
        assertTrue(AppHost.waitFor { text(ac, R.id.tv_burn_time) == "00:00:01" })
    }

    @Test
    fun payIsRefusedOnAShortBalanceAndUnlocksOncePaid() {
        val (ac, name) = personal(0)
        link(ac)   // no balance and no membership: the top-up is offered instead
        // With no balance and no membership, the link shows the balance_lack toast and opens
        // BalancePayFragment.
        assertEquals(ac.getString(R.string.balance_lack), MusicKit.toast())
        assertTrue(AppHost.shownFragment(ac) is BalancePayFragment)
        MusicKit.credit(name, 2)
        MusicKit.back(ac)
        val bnv = ac.findViewById<BottomNavigationView>(R.id.bnv)!!
        // Switching tabs away and back reloads the personal page, so the link sees the new balance
        // of 2.
        bnv.selectedItemId = R.id.nv_home
        AppHost.waitFor(1) { false }
        bnv.selectedItemId = R.id.nv_per
        AppHost.waitFor(3) { false }
        link(ac)
        tap(ac, R.id.iv_burn_play)
        // Play without membership brings up the pay dialog. Paying with a balance of 2 is refused,
        // because the price is 5.
        MusicKit.dialog(ac, "burnPayDialog").requireView().findViewById<View>(R.id.btn_pay)!!.performClick()
        assertTrue(AppHost.waitFor { MusicKit.toast() == "Insufficient balance" })
        tap(ac, R.id.iv_burn_play)
        // An unpaid play must not start either the page or the white player.
        assertFalse(playing(ac) || ac.whiteMp!!.isPlaying)
        MusicKit.credit(name, 5)
        // The pay dialog, looked up again by its tag, now succeeds with 7 in the wallet.
        MusicKit.dialog(ac, "burnPayDialog").requireView().findViewById<View>(R.id.btn_pay)!!.performClick()
        assertTrue(AppHost.waitFor { burn(ac).isPayBurn })
        // The server confirms membership through the member state call, not only the page's flag.
        assertTrue(MusicKit.api("api/user/music/member/state", MusicKit.token(name)).contains("\"burningVip\":true"))
        tap(ac, R.id.iv_burn_play)
        assertTrue(playing(ac) && ac.whiteMp!!.isPlaying)
    }
}
