/*
 * Checks page 2, the personal page, without a login and after one. follow taps a link and waits
 * for any other fragment, which it passes to an optional check. It then navigates back and waits
 * for page 2 again, so several links can be followed in a row from the same state. revisit moves
 * to home and back so the page asks for its VIP state again.
 */
package com.ralvero.bluedio.commanai.account

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvero.bluedio.commanai.chats.ServiceChatFragment
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.loginreg.BalancePayFragment
import com.ralvero.bluedio.commanai.loginreg.LoginFragment
import com.ralvero.bluedio.commanai.loginreg.PerInfoFragment
import com.ralvero.bluedio.commanai.page.BurnInFragmentOne
import com.ralvero.bluedio.commanai.page.SmartVoiceFrg
import com.ralvero.bluedio.commanai.setting.SettingsFrg
import com.ralvero.bluedio.commanai.internet.NetClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The personal page, logged out and logged in, and where its links lead. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PerInfoTest {
    private fun text(f: Fragment, id: Int) = f.requireView().findViewById<TextView>(id)!!.text.toString()

    /** Taps a link of page 2, returns the page it opened, and comes back. */
    private fun follow(ac: MainActivity, id: Int, check: (Fragment) -> Unit = {}): Fragment? {
        AccountHost.tap(AppHost.shownFragment(ac)!!.requireView(), id)
        // The wait is for any fragment other than page 2, so the returned one is whatever the link
        // opened, even an unexpected page.
        AppHost.waitFor { AppHost.shownFragment(ac) !is PerInfoFragment }
        val opened = AppHost.shownFragment(ac)
        // The check runs before navBack, while the opened fragment's view still exists.
        opened?.let(check)
        ac.navBack()
        AppHost.waitFor { AppHost.shownFragment(ac) is PerInfoFragment }
        return opened
    }

    /** Home and back to the personal page on the bottom bar: the page asks isVip again. */
    private fun revisit(ac: MainActivity): PerInfoFragment {
        ac.findViewById<BottomNavigationView>(R.id.bnv)!!.selectedItemId = R.id.nv_home
        return AccountHost.personalPage(ac)
    }

    @Test
    fun loggedOutShowsAGuestAndALoginItem() {
        val ac = AppHost.start()
        val per = AccountHost.personalPage(ac)
        assertEquals(ac.getString(R.string.tourist), text(per, R.id.tv_usr_name))
        val menu = ac.findViewById<Toolbar>(R.id.tool_bar)!!.menu
        assertEquals(ac.getString(R.string.login), menu.findItem(R.id.v_post)!!.title)
        // Without a login the toolbar carries a login item, and triggering it directly opens the
        // login page.
        menu.performIdentifierAction(R.id.v_post, 0)
        assertTrue(AppHost.waitFor { AppHost.shownFragment(ac) is LoginFragment })
    }

    @Test
    fun loggedInShowsNameBalanceAndLinks() {
        val (ac, name) = AccountHost.loggedIn("per", credit = 7.5)
        val per = AppHost.shownFragment(ac) as PerInfoFragment
        // The 7.5 credit given at setup shows as the balance once loaded, and the balance page
        // repeats it below.
        assertTrue(AppHost.waitFor { text(per, R.id.tv_per_balan) == "7.5" })
        assertEquals(name, text(per, R.id.tv_usr_name))
        // Once logged in, the toolbar no longer has the login item.
        assertTrue(ac.findViewById<Toolbar>(R.id.tool_bar)!!.menu.findItem(R.id.v_post) == null)
        assertTrue(follow(ac, R.id.tv_setting) is SettingsFrg)
        assertTrue(follow(ac, R.id.tv_per_balan) { assertTrue(text(it, R.id.tv_balan), text(it, R.id.tv_balan).endsWith(": 7.5")) } is BalancePayFragment)
        assertTrue(follow(ac, R.id.tv_burn_per) is BurnInFragmentOne)
        assertTrue(follow(ac, R.id.tv_smart_per) is SmartVoiceFrg)
        assertTrue(follow(ac, R.id.tv_servic) is ServiceChatFragment)
    }

    @Test
    fun burnInLinkFollowsBalanceAndBurnVipFromIsVip() {
        val (ac, _) = AccountHost.loggedIn("burn")
        val per = AppHost.shownFragment(ac) as PerInfoFragment
        AppHost.waitFor { text(per, R.id.tv_per_balan) == "0.0" }
        // With a 0.0 balance and no paid burn-in order, the burn-in link leads to the top-up page
        // instead, with a balance-lack toast.
        assertTrue(follow(ac, R.id.tv_burn_per) is BalancePayFragment)
        assertEquals(ac.getString(R.string.balance_lack), ShadowToast.getTextOfLatestToast())
        // burn-in bought on the server: isVip's burningVip opens burn-in with no balance
        AppHost.http("test/pay?orderno=" + NetClient.apiServicesing.burnOrder().blockingFirst().orderno)
        val again = revisit(ac)
        // The revisited page sets isPayBurn once the server reports the paid order.
        assertTrue(AppHost.waitFor { again.isPayBurn })
        val burn = follow(ac, R.id.tv_burn_per)
        assertTrue(burn is BurnInFragmentOne && burn.isPayBurn)
    }
}
