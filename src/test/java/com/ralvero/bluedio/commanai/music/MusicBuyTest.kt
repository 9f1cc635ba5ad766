/*
 * Checks both purchase paths against the wallet balance that the test server keeps. Each test
 * first pays with an empty wallet and expects the top-up page, with the server still reporting the
 * item as not owned. It then credits the wallet through MusicKit.credit, returns with the toolbar
 * arrow and pays again. Success is checked twice, once in the app's state (homeBean.ispay, or the
 * row's lock icon) and once through the server's own state calls. Every account is new, so
 * balances start at zero and ownership starts as false.
 */
package com.ralvero.bluedio.commanai.music

import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.home.MainFragment
import com.ralvero.bluedio.commanai.home.MusicPlayFragment
import com.ralvero.bluedio.commanai.loginreg.BalancePayFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Buying a track (MuPayDialog, from the play page's download) and the annual
 * membership (VipAnnuPayDialog, from a locked track of the list). A short balance is refused
 * with the top-up page offered; enough balance (credited by the server's test-only call) pays.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MusicBuyTest {
    /**
     * Every data source is made playable before each test; the membership test's last step relies
     * on this so the unlocked track can start.
     */
    @Before fun media() = MusicKit.mediaPlays()

    /**
     * A fresh token is fetched for each query, so server state is read independently of the app's
     * own session.
     */
    private fun state(name: String, path: String) = MusicKit.api(path, MusicKit.token(name))

    @Test
    fun trackPurchaseRefusedOnAShortBalanceThenPaidFromTheWallet() {
        val ac = AppHost.start()
        val name = AppHost.newAccount("buyer")
        AppHost.logIn(ac, name)
        val play = MusicKit.open(ac, "Morning Run")
        // Download on the play page of a track not yet bought opens the track purchase dialog
        // instead of downloading.
        MusicKit.header<View>(ac, R.id.tv_down).performClick()
        var dg = MusicKit.dialog(ac, "muPayDialog")
        // An empty wallet shows text that begins with the balance_lack string rather than a
        // figure.
        assertTrue(dg.requireView().findViewById<TextView>(R.id.tv_balance)!!.text.startsWith(ac.getString(R.string.balance_lack)))
        // Paying with too little balance leads to BalancePayFragment and charges nothing, as the
        // two checks below confirm.
        dg.requireView().findViewById<View>(R.id.btn_pay)!!.performClick()
        assertTrue(AppHost.waitFor { AppHost.shownFragment(ac) is BalancePayFragment })
        assertFalse(play.homeBean!!.ispay)
        assertTrue(state(name, "api/user/music/item/state?musicid=1").contains("\"result\":false"))

        MusicKit.credit(name, 5)
        MusicKit.back(ac)
        assertTrue(AppHost.waitFor { AppHost.shownFragment(ac) is MusicPlayFragment })
        AppHost.waitFor(3) { false }
        MusicKit.header<View>(ac, R.id.tv_down).performClick()
        dg = MusicKit.dialog(ac, "muPayDialog")
        // After the 5 credited, the dialog shows the balance as a decimal figure, "5.0".
        assertEquals("5.0", dg.requireView().findViewById<TextView>(R.id.tv_balance)!!.text.toString())
        dg.requireView().findViewById<View>(R.id.btn_pay)!!.performClick()
        // The shown fragment is read again instead of reusing play, because the page came back
        // through navigation.
        val again = AppHost.shownFragment(ac) as MusicPlayFragment
        assertTrue(AppHost.waitFor { again.homeBean!!.ispay })
        assertTrue(state(name, "api/user/music/item/state?musicid=1").contains("\"result\":true"))
        // The 5 credited minus the track's price leaves 4.0, so the track costs 1.
        assertTrue(state(name, "api/user/amount").contains("\"amount\":\"4.0\""))
    }

    @Test
    fun annualMembershipRefusedOnAShortBalanceThenUnlocksTheLockedTracks() {
        val ac = AppHost.start()
        val name = AppHost.newAccount("member")
        AppHost.logIn(ac, name)
        // For a logged-in account without membership, a locked row opens the membership dialog
        // instead of playing.
        MusicKit.tap(ac, "Vinyl Night")
        var dg = MusicKit.dialog(ac, "VipAnnuPayDialog")
        // With an empty wallet the dialog shows the balance line.
        assertEquals(View.VISIBLE, dg.requireView().findViewById<View>(R.id.tv_balance)!!.visibility)
        dg.requireView().findViewById<View>(R.id.btn_pay)!!.performClick()
        assertTrue(AppHost.waitFor { AppHost.shownFragment(ac) is BalancePayFragment })
        assertTrue(state(name, "api/user/music/member/state").contains("\"musicVip\":false"))

        MusicKit.credit(name, 30)
        MusicKit.back(ac)
        // The home page reads the balance again when it is shown again.
        val bnv = ac.findViewById<BottomNavigationView>(R.id.bnv)!!
        // Moving to the personal tab and back makes the home page show again, which is when it
        // reads the balance anew.
        bnv.selectedItemId = R.id.nv_per
        AppHost.waitFor(1) { false }
        bnv.selectedItemId = R.id.nv_home
        assertTrue(AppHost.waitFor { (AppHost.shownFragment(ac) as MainFragment).bal == "30.0" })
        MusicKit.tap(ac, "Vinyl Night")
        dg = MusicKit.dialog(ac, "VipAnnuPayDialog")
        // With 30 credited, the dialog shows tv_prev instead.
        assertEquals(View.VISIBLE, dg.requireView().findViewById<View>(R.id.tv_prev)!!.visibility)
        dg.requireView().findViewById<View>(R.id.btn_pay)!!.performClick()
        val list = MusicKit.list(ac)
        // After paying, the lock icon of Vinyl Night goes to GONE.
        assertTrue(AppHost.waitFor { MusicKit.row(list, "Vinyl Night").findViewById<View>(R.id.iv_lock)!!.visibility == View.GONE })
        assertTrue(state(name, "api/user/music/member/state").contains("\"musicVip\":true"))
        MusicKit.tap(ac, "Vinyl Night")
        // The same locked track now starts playing instead of opening the dialog.
        assertTrue(AppHost.waitFor { ac.mMediaPlayer?.isPlaying == true })
    }
}
