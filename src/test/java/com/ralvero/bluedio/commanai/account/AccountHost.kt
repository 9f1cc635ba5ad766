/*
 * Shared steps for the account tests: reaching the personal page through the bottom navigation,
 * logging a fresh account in, tapping views and reading the snackbar text. loggedIn builds on
 * personalPage. Both end only after the wait for PerInfoFragment, so callers can cast the shown
 * fragment straight away.
 */
package com.ralvero.bluedio.commanai.account

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.loginreg.PerInfoFragment
import org.robolectric.Shadows.shadowOf

/** Steps the account tests share: the bottom bar to the personal page, snackbar text. */
object AccountHost {
    /** Taps the bottom bar's personal item and waits for page 2 to show. */
    fun personalPage(ac: MainActivity): PerInfoFragment {
        // Setting selectedItemId acts like a tap on the item, so the bar's own selection listener
        // switches the page.
        ac.findViewById<BottomNavigationView>(R.id.bnv)!!.selectedItemId = R.id.nv_per
        AppHost.waitFor { AppHost.shownFragment(ac) is PerInfoFragment }
        return AppHost.shownFragment(ac) as PerInfoFragment
    }

    /** Starts the app, logs a new account (with [credit] on the server) in through its login page
     *  and returns to page 2; the user has allowed the camera and storage, which page 2 asks for. */
    fun loggedIn(prefix: String, credit: Double = 0.0): Pair<MainActivity, String> {
        val ac = AppHost.start()
        shadowOf(ac.application).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val name = AppHost.newAccount(prefix)
        // Only a positive credit calls the server; the default 0.0 leaves the new account with no
        // balance.
        if (credit > 0) AppHost.http("test/credit?username=$name&amount=$credit")
        personalPage(ac)
        AppHost.logIn(ac, name)
        AppHost.waitFor { AppHost.shownFragment(ac) is PerInfoFragment }
        return ac to name
    }

    /** Taps the view with [id] inside the fragment or activity root [root]. */
    fun tap(root: View, id: Int) = check(root.findViewById<View>(id)!!.performClick())

    /** The text of the snackbar on screen, or null. */
    fun snack(ac: MainActivity): String? {
        AppHost.waitFor(2) { find(ac.window.decorView) != null }
        return find(ac.window.decorView)
    }

    private fun find(v: View): String? {
        if (v.id == com.google.android.material.R.id.snackbar_text && v is TextView) return v.text.toString()
        // Children are searched from last to first, so the most recently added view is found
        // before older ones, such as a snackbar laid over other content.
        if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) find(v.getChildAt(i))?.let { return it }
        return null
    }
}
