/*
 * Covers registration, reached from the personal page through login. registerPage walks there and
 * returns the form's view. fill sets all five fields, including the terms checkbox, and taps the
 * sign-in button, so every call is a fresh submit. One test registers and logs in. Another submits
 * one rule-breaking form per rule and then asks the server whether the account exists. The last
 * opens the terms page.
 */
package com.ralvero.bluedio.commanai.account

import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.loginreg.LoginFragment
import com.ralvero.bluedio.commanai.loginreg.RegisterFragment
import com.ralvero.bluedio.commanai.loginreg.ServiceItemFragment
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Register from the login page, each form rule, and the terms page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RegisterTest {
    /** Start -> personal page -> login (tap the name) -> "register" link. */
    private fun registerPage(ac: MainActivity): View {
        AccountHost.tap(AccountHost.personalPage(ac).requireView(), R.id.tv_usr_name)
        AppHost.waitFor { AppHost.shownFragment(ac) is LoginFragment }
        AccountHost.tap(AppHost.shownFragment(ac)!!.requireView(), R.id.tv_reg)
        assertTrue(AppHost.waitFor { AppHost.shownFragment(ac) is RegisterFragment })
        return AppHost.shownFragment(ac)!!.requireView()
    }

    private fun fill(v: View, email: String, name: String, pw: String, pw2: String, agree: Boolean) {
        v.findViewById<TextView>(R.id.email)!!.text = email
        v.findViewById<TextView>(R.id.et_usr_name)!!.text = name
        v.findViewById<TextView>(R.id.password)!!.text = pw
        v.findViewById<TextView>(R.id.password_two)!!.text = pw2
        v.findViewById<CheckBox>(R.id.rb_service_itm)!!.isChecked = agree
        AccountHost.tap(v, R.id.email_sign_in_button)
    }

    @Test
    fun registerThenLogIn() {
        val ac = AppHost.start()
        // A suffix of System.nanoTime modulo 1000000 has up to six digits, giving a new name per
        // run, such as reg123456.
        val name = "reg" + System.nanoTime() % 1000000
        fill(registerPage(ac), "$name@example.org", name, "secret1", "secret1", true)
        assertEquals("Registered, please log in", AccountHost.snack(ac))
        assertTrue("login page follows", AppHost.waitFor { AppHost.shownFragment(ac) is LoginFragment })
        AppHost.logIn(ac, name)
        assertEquals(name, PreferenceUtil.get(Constances.SP_USR, Constances.LOGIN_NAME, ""))
    }

    @Test
    fun eachRuleShowsOnItsFieldAndNothingIsSent() {
        val ac = AppHost.start()
        val v = registerPage(ac)
        fun err(id: Int) = v.findViewById<TextView>(id)!!.error?.toString()
        val name = "rule" + System.nanoTime() % 1000000
        fill(v, "not-an-email", name, "secret1", "secret1", true)
        assertEquals(ac.getString(R.string.error_invalid_email), err(R.id.email))
        // Two names, "ab" and "ab_1", each fail the name rule with the same message.
        fill(v, "$name@example.org", "ab", "secret1", "secret1", true)
        assertEquals(ac.getString(R.string.usr_name_required), err(R.id.et_usr_name))
        fill(v, "$name@example.org", "ab_1", "secret1", "secret1", true)
        assertEquals(ac.getString(R.string.usr_name_required), err(R.id.et_usr_name))
        // A five-letter password fails, while secret1, seven characters long, passes elsewhere in
        // this test.
        fill(v, "$name@example.org", name, "abcde", "abcde", true)
        assertEquals(ac.getString(R.string.error_invalid_password), err(R.id.password))
        // A valid name now leaves no error on its field, so the earlier error does not linger.
        assertNull(err(R.id.et_usr_name))
        fill(v, "$name@example.org", name, "secret1", "secret2", true)
        assertEquals(ac.getString(R.string.error_incorrect_password), err(R.id.password_two))
        assertNull(err(R.id.password))
        fill(v, "$name@example.org", name, "secret1", "secret1", false)
        // An unchecked terms box is reported by a toast rather than on a field.
        assertEquals(ac.getString(R.string.need_agree), ShadowToast.getTextOfLatestToast())
        // The condition never holds, so this only lets the wait pass, giving any stray request
        // time to reach the server before it is asked.
        AppHost.waitFor(1) { false }
        // Logging in with this name and secret1 fails, which shows that none of the submits above
        // created the account.
        assertTrue("no account made", AppHost.http("api/user/login", mapOf("username" to name, "password" to "secret1")).contains("\"result\":false"))
        assertTrue(AppHost.shownFragment(ac) is RegisterFragment)
    }

    @Test
    fun termsLinkShowsTheAgreement() {
        val ac = AppHost.start()
        AccountHost.tap(registerPage(ac), R.id.tv_servcie_itm)
        assertTrue(AppHost.waitFor { AppHost.shownFragment(ac) is ServiceItemFragment })
        val web = AppHost.shownFragment(ac)!!.requireView().findViewById<WebView>(R.id.wb_service_aggreement)!!
        val url = shadowOf(web).lastLoadedUrl
        // The agreement is the bundled English asset; opening its file name from assets shows that
        // the file exists and holds HTML.
        assertEquals("file:///android_asset/service_agreement_en.html", url)
        assertTrue(ac.assets.open(url.substringAfterLast('/')).bufferedReader().readText().contains("<body"))
    }
}
