/*
 * Opens settings from a logged-in personal page, turns the silent switch off and logs out,
 * checking the preferences each action writes. After logout the app returns to the home page, and
 * the personal page shows the guest again instead of the account name.
 */
package com.ralvero.bluedio.commanai.account

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.home.MainFragment
import com.ralvero.bluedio.commanai.loginreg.PerInfoFragment
import com.ralvero.bluedio.commanai.setting.SettingsFrg
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Settings from the personal page: the silent switch, and log out. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SettingsTest {
    @Test
    fun silentSwitchAndLogOut() {
        val (ac, name) = AccountHost.loggedIn("sett")
        AccountHost.tap(AppHost.shownFragment(ac)!!.requireView(), R.id.tv_setting)
        assertTrue(AppHost.waitFor { AppHost.shownFragment(ac) is SettingsFrg })
        val v = AppHost.shownFragment(ac)!!.requireView()
        val silent = v.findViewById<SwitchCompat>(R.id.swi_volum)!!
        // A fresh account starts silent, so one click turns it off; ISSILENT is read with true as
        // the default so that a missing write fails.
        assertTrue("silent by default", silent.isChecked)
        silent.performClick()
        assertEquals(false, PreferenceUtil.get(Constances.SP_USR, Constances.ISSILENT, true))

        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.tv_logout)!!.visibility)
        AccountHost.tap(v, R.id.tv_logout)
        assertTrue(AppHost.waitFor { AppHost.shownFragment(ac) is MainFragment })
        // Raw preference values are read, so these keys must be written as false and empty rather
        // than removed.
        val usr = ac.getSharedPreferences(Constances.SP_USR, 0).all
        assertEquals(false, usr[Constances.ISLOGIN])
        assertEquals("", usr[Constances.LOGIN_NAME])
        assertEquals("", usr[Constances.TOKER])
        val per = AccountHost.personalPage(ac)
        assertEquals(ac.getString(R.string.tourist), per.requireView().findViewById<TextView>(R.id.tv_usr_name)!!.text.toString())
        assertFalse(name == per.requireView().findViewById<TextView>(R.id.tv_usr_name)!!.text.toString())
    }
}
