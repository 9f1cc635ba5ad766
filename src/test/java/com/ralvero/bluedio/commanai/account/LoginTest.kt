/*
 * Exercises login three ways: from the name on the personal page, with a wrong password through
 * toFrg, and through LoginActivity on its own. submit fills the email and password fields of
 * whichever login view it gets and taps the sign-in button. Success is read from the user
 * preferences through sp. Each account comes from AppHost.newAccount; secret1 logs in and secret2
 * does not.
 */
package com.ralvero.bluedio.commanai.account

import android.widget.TextView
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.loginreg.LoginActivity
import com.ralvero.bluedio.commanai.loginreg.LoginFragment
import com.ralvero.bluedio.commanai.loginreg.PerInfoFragment
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Log in from the personal page, a wrong password, and the standalone LoginActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LoginTest {
    /**
     * Reads the user preferences with an empty-string default, so a missing key reads as "".
     */
    private fun sp(key: String) = PreferenceUtil.get(Constances.SP_USR, key, "")

    private fun submit(v: android.view.View, name: String, password: String) {
        v.findViewById<TextView>(R.id.email)!!.text = name
        v.findViewById<TextView>(R.id.password)!!.text = password
        AccountHost.tap(v, R.id.email_sign_in_button)
    }

    @Test
    fun logInFromThePersonalPageStoresTheLoginAndGoesBack() {
        val ac = AppHost.start()
        val name = AppHost.newAccount("login")
        AccountHost.tap(AccountHost.personalPage(ac).requireView(), R.id.tv_usr_name)
        assertTrue(AppHost.waitFor { AppHost.shownFragment(ac) is LoginFragment })
        submit(AppHost.shownFragment(ac)!!.requireView(), name, "secret1")
        // Waiting for the head-upload token under SP_IMG gives the login time to finish before the
        // preferences below are read.
        assertTrue("upload token fetched", AppHost.waitFor { PreferenceUtil.get(Constances.SP_IMG, Constances.HEAD_TOKEN, "") != "" })
        assertEquals(true, sp(Constances.ISLOGIN))
        assertEquals(name, sp(Constances.LOGIN_NAME))
        assertTrue((sp(Constances.USR_ID) as String).toLong() > 0)
        // The token saved under TOKER is checked only by its length of 32 characters.
        assertEquals(32, (sp(Constances.TOKER) as String).length)
        val per = AppHost.shownFragment(ac) as PerInfoFragment
        assertEquals(name, per.requireView().findViewById<TextView>(R.id.tv_usr_name)!!.text.toString())
        assertEquals(ac.getString(R.string.login_succeed), AccountHost.snack(ac))
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        val ac = AppHost.start()
        val name = AppHost.newAccount("wrongpw")
        ac.toFrg(Constances.LOGIN, Constances.ONE)
        assertTrue(AppHost.waitFor { AppHost.shownFragment(ac) is LoginFragment })
        submit(AppHost.shownFragment(ac)!!.requireView(), name, "secret2")
        assertEquals("Wrong user name or password", AccountHost.snack(ac))
        // Read with false as the default, so the check holds whether ISLOGIN was written false or
        // never written.
        assertEquals(false, PreferenceUtil.get(Constances.SP_USR, Constances.ISLOGIN, false))
        assertTrue(AppHost.shownFragment(ac) is LoginFragment)
    }

    @Test
    fun loginActivityStartsMainAfterALogin() {
        // Read only so that it is ready before newAccount, since this test starts no app through
        // AppHost.start.
        AppHost.server
        val name = AppHost.newAccount("loginac")
        // Recreated (as on a rotation), it keeps one login page.
        val la = Robolectric.buildActivity(LoginActivity::class.java).setup().recreate().get()
        // Exactly one LoginFragment after recreate shows that restoring the saved state does not
        // add a second one.
        assertEquals(1, la.supportFragmentManager.fragments.count { it is LoginFragment })
        val frg = la.supportFragmentManager.fragments.first { it is LoginFragment && it.isVisible }
        submit(frg.requireView(), name, "secret1")
        assertTrue(AppHost.waitFor { shadowOf(la).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, shadowOf(la).nextStartedActivity.component?.className)
        assertEquals(name, sp(Constances.LOGIN_NAME))
    }
}
