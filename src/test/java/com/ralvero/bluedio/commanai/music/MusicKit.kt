/*
 * Gives the music tests the actions a user performs (tapping rows, pulling, pressing back, opening
 * dialogs) and the server calls that set up their state. The view helpers look views up by id in
 * whatever fragment AppHost reports as shown, so they assume the expected page is already on
 * screen. The row helpers only see rows that are bound, so row scrolls the list one position at a
 * time until the title appears. The server helpers log in again for each token and send the token
 * in an access_token header, as the app does.
 */
package com.ralvero.bluedio.commanai.music

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.home.MusicPlayFragment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** Test helpers of the music and burn-in tests: what a user taps, and setup through the stand-in server. */
object MusicKit {
    /** Lets every data source (stream URL, downloaded file, raw noise) "play" under Robolectric: ten minutes long, prepared at once. */
    fun mediaPlays() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }

    /** The list of the page shown (home list, local list, or the music picker of burn-in). */
    fun list(ac: MainActivity): RecyclerView =
        AppHost.shownFragment(ac)!!.requireView().findViewById(R.id.rcy_main_ls)!!

    /** Titles of the rows bound on screen, in order. */
    fun titles(list: RecyclerView): List<String> = (0 until list.childCount).mapNotNull {
        // mapNotNull skips children without a title view, such as rows that are not tracks.
        list.getChildAt(it).findViewById<TextView>(R.id.tv_home_ls_title)?.text?.toString()
    }

    /** The row of [title], scrolled into view. */
    fun row(list: RecyclerView, title: String): View {
        // The loop walks every adapter position so that rows beyond the screen get bound. It
        // returns on the first match; if nothing matches, the error message lists the titles on
        // screen.
        for (p in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(p)
            // A condition that already holds, placed between the scroll and reading the children.
            AppHost.waitFor(1) { true }
            (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.tv_home_ls_title)?.text == title }?.let { return it }
        }
        error("no row $title in ${titles(list)}")
    }

    /** Taps the row of [title]. */
    fun tap(ac: MainActivity, title: String) {
        val list = list(ac)
        // Throws IllegalStateException with "list empty" if no row is bound in time.
        check(AppHost.waitFor { titles(list).isNotEmpty() }) { "list empty" }
        // The click goes to ln_home_item inside the row, not to the row itself.
        row(list, title).findViewById<View>(R.id.ln_home_item)!!.performClick()
        // A condition that never holds, used as a pause for the page the tap opens.
        AppHost.waitFor(2) { false }
    }

    /** A view of the play page's header row (play button, likes, download). */
    fun <T : View> header(ac: MainActivity, id: Int): T =
        AppHost.shownFragment(ac)!!.requireView().findViewById<RecyclerView>(R.id.rcy_music_comme_ls)!!.getChildAt(0).findViewById(id)!!

    /** Opens [title]'s play page from the home list and waits until the server's answers are in. */
    fun open(ac: MainActivity, title: String): MusicPlayFragment {
        tap(ac, title)
        // The cast throws if the tap led elsewhere, for example to the login page for a locked
        // track.
        val frg = AppHost.shownFragment(ac) as MusicPlayFragment
        // The pause gives the play page time to receive its answers from the server before it is
        // returned.
        AppHost.waitFor(3) { false }
        return frg
    }

    /** A dialog fragment shown under [tag], once it is. */
    fun dialog(ac: MainActivity, tag: String): DialogFragment {
        // The dialog is only returned once its view exists, since callers call requireView on it.
        check(AppHost.waitFor { (ac.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.view != null }) { "no $tag" }
        return ac.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    /** Pull-to-refresh as the user's swipe ends: the layout's refresh listener. */
    fun pull(swipe: SwipeRefreshLayout) {
        // The listener is read by reflection from the private mListener field and called directly,
        // which skips the swipe gesture and the spinner. This breaks if the library renames the
        // field.
        val f = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (f.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** The toolbar's back arrow. */
    fun back(ac: MainActivity) {
        val bar = ac.findViewById<Toolbar>(R.id.tool_bar)!!
        (0 until bar.childCount).map { bar.getChildAt(it) }.first { it is ImageButton }.performClick()
        AppHost.waitFor(1) { false }
    }

    /** The text of the last toast. */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Test-only: credits [amount] to [name]'s wallet on the stand-in server. */
    fun credit(name: String, amount: Int) = AppHost.http("test/credit?username=$name&amount=$amount")

    /** A session token of [name] (password "secret1"), for setup calls. */
    fun token(name: String): String =
        Regex("\"access_token\":\"([^\"]+)").find(AppHost.http("api/user/login", mapOf("username" to name, "password" to "secret1")))!!.groupValues[1]

    /** A call to the stand-in server as the logged-in app makes it, with the session token. */
    fun api(path: String, token: String, form: String? = null): String {
        // A GET request unless form is given, in which case it becomes a POST with form as its
        // body. form must already be URL-encoded, because it is written as is.
        val c = URL(AppHost.server + path).openConnection() as HttpURLConnection
        c.setRequestProperty("access_token", token)
        if (form != null) {
            c.requestMethod = "POST"; c.doOutput = true
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            c.outputStream.use { it.write(form.toByteArray()) }
        }
        // HttpURLConnection throws an IOException here for error statuses, so a rejected call
        // fails the test.
        return c.inputStream.bufferedReader().readText()
    }
}
