/*
 * Covers the top-up page reached from the balance on the personal page. balancePage waits for the
 * three price tiles to arrive. browserPage takes the view intent the app starts for checkout and
 * fetches the same URL from the test server, so the tests check the order the server made. One
 * test pays with a tile. The other probes the custom amount limits, the rule against using a tile
 * and an amount together, and a coupon the server refuses.
 */
package com.ralvero.bluedio.commanai.account

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.loginreg.BalancePayFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Top up from the personal page: price tiles, a custom amount, a coupon. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BalanceTest {
    private fun balancePage(ac: MainActivity): View {
        AccountHost.tap(AppHost.shownFragment(ac)!!.requireView(), R.id.tv_per_balan)
        assertTrue(AppHost.waitFor { AppHost.shownFragment(ac) is BalancePayFragment })
        val v = AppHost.shownFragment(ac)!!.requireView()
        // The tiles come from the server's charge list, so a click before the count reaches 3
        // would find no tile.
        assertTrue("tiles from chargelist", AppHost.waitFor { v.findViewById<LinearLayout>(R.id.ln_price_ls)!!.childCount == 3 })
        return v
    }

    /** The browser page the app opened, as the server answers it. */
    private fun browserPage(ac: MainActivity): String {
        val i = shadowOf(ac).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, i.action)
        assertTrue(i.dataString!!.startsWith(Constances.baseUrl + "music/paypal/checkout?orderno="))
        // Stripping baseUrl turns the absolute URL into the relative path form used with
        // AppHost.http elsewhere.
        return AppHost.http(i.dataString!!.removePrefix(Constances.baseUrl))
    }

    @Test
    fun priceTileOpensThePaymentPageUnpaid() {
        val (ac, _) = AccountHost.loggedIn("topup")
        val v = balancePage(ac)
        val tile = v.findViewById<LinearLayout>(R.id.ln_price_ls)!!.getChildAt(1) as TextView
        // Tile text ends with a blank line and then the price, so the second tile is the 5 USD
        // one.
        assertTrue(tile.text.toString(), tile.text.endsWith("\n\n5USD"))
        tile.performClick()
        AccountHost.tap(v, R.id.btn_bal_sure)
        assertTrue(AppHost.waitFor { shadowOf(ac).peekNextStartedActivity() != null })
        assertTrue(browserPage(ac).contains("\"message_en\":\"Not paid\""))
    }

    @Test
    fun customAmountBoundsAndARefusedCoupon() {
        val (ac, _) = AccountHost.loggedIn("amount")
        val v = balancePage(ac)
        val amount = v.findViewById<TextView>(R.id.et_coupon_code)!!
        // Each pay waits only briefly for a started activity, because a rejected amount starts
        // none.
        fun pay(s: String) { amount.text = s; AccountHost.tap(v, R.id.btn_bal_sure); AppHost.waitFor(1) { shadowOf(ac).peekNextStartedActivity() != null } }
        pay("4")
        assertEquals(ac.getString(R.string.min5), ShadowToast.getTextOfLatestToast())
        pay("201")
        assertEquals(ac.getString(R.string.max200), ShadowToast.getTextOfLatestToast())
        // Neither 4, below the minimum of 5, nor 201, above 200, started an activity; only the
        // toasts answered them.
        assertNull(shadowOf(ac).peekNextStartedActivity())
        pay("200")
        assertTrue(browserPage(ac).contains("\"ispay\":false"))
        // both a tile and an amount: one only
        v.findViewById<LinearLayout>(R.id.ln_price_ls)!!.getChildAt(0).performClick()
        amount.text = "20"
        AccountHost.tap(v, R.id.btn_bal_sure)
        // A selected tile plus a typed amount is refused with a snackbar instead of an order.
        assertEquals(ac.getString(R.string.ongly_one_type), AccountHost.snack(ac))

        AccountHost.tap(v, R.id.tv_coupon)
        assertTrue(AppHost.waitFor { ac.supportFragmentManager.findFragmentByTag("couponFillDialog")?.isResumed == true })
        val dv = ac.supportFragmentManager.findFragmentByTag("couponFillDialog")!!.requireView()
        dv.findViewById<TextView>(R.id.et_input_coupon)!!.text = "GIFT10"
        AccountHost.tap(dv, R.id.btn_sure)
        assertTrue(AppHost.waitFor { ShadowToast.getTextOfLatestToast() == ac.getString(R.string.ativi_fail) })
        // The refused coupon leaves the balance line ending in 0.0.
        assertTrue(v.findViewById<TextView>(R.id.tv_balan)!!.text.endsWith(": 0.0"))
    }
}
