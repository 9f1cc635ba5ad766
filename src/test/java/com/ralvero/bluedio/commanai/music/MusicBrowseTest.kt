/*
 * Exercises the home page's track list and the offline list under Robolectric, both driven through
 * MusicKit against the test server that AppHost runs. The first test waits for rows, reads each
 * row's lock icon, scrolls until the adapter reports its end, then has a second account like a
 * track through the API and pulls to refresh. The like count is compared to its own earlier value,
 * because other accounts on the same server can like the track too. The second test writes files
 * into the download folder and clears the active network before the app starts, then undoes both
 * in a finally block so later tests see neither.
 */
package com.ralvero.bluedio.commanai.music

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.adapter.LoadMoreRecyclerViewAdapter
import com.ralvero.bluedio.commanai.base.Constances
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowConnectivityManager
import java.io.File

/** The home list from the server, locked tracks marked, paging and pull-to-refresh; the local mp3s without network. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MusicBrowseTest {
    /**
     * A row counts as locked only when its iv_lock view is VISIBLE, so both GONE and INVISIBLE
     * read as unlocked; MusicKit.row scrolls the row into view first, and a row without iv_lock
     * fails on the non-null assertion.
     */
    private fun locked(list: androidx.recyclerview.widget.RecyclerView, title: String) =
        MusicKit.row(list, title).findViewById<View>(R.id.iv_lock)!!.visibility == View.VISIBLE

    @Test
    fun listMarksLockedTracksPagesToTheEndAndRefreshes() {
        val ac = AppHost.start()
        val list = MusicKit.list(ac)
        assertTrue(AppHost.waitFor { MusicKit.titles(list).isNotEmpty() })
        // The expected flags follow the order of the titles given here, not the order of the list:
        // the first two tracks are free and the last two are locked.
        assertEquals(listOf(false, false, true, true), listOf("Morning Run", "Evening Calm", "Vinyl Night", "Burn Beat").map { locked(list, it) })
        // Only brings the lower row into view, so the screenshot shows it.
        MusicKit.row(list, "Vinyl Night")
        AppHost.waitFor(2) { false }   // covers arrive
        AppHost.screenshot(ac, "music-list.png")
        // Scrolled to the end, the next page comes back empty: the list says there is no more.
        val adp = list.adapter as LoadMoreRecyclerViewAdapter<*>
        list.scrollBy(0, 100_000)
        assertTrue(AppHost.waitFor { adp.mIsReachEnd })
        // The count stays 5 once the end is reached, so the empty next page added no rows.
        assertEquals(5, adp.itemCount)
        // Pull-to-refresh reads page 0 again and replaces the rows: a like given meanwhile shows.
        fun likes() = MusicKit.row(list, "Evening Calm").findViewById<TextView>(R.id.tv_home_ls_like)!!.text.toString()
        // Read as a number before the like, so the check below is relative: a count of 3 here must
        // become 4.
        val before = likes().toInt()
        val fan = AppHost.newAccount("fan")
        // The like goes straight to the server under another account, so the app can only learn of
        // it by reading the list again.
        MusicKit.api("api/user/favorite/music?musicid=2", MusicKit.token(fan))
        MusicKit.pull(ac.findViewById<SwipeRefreshLayout>(R.id.swrf_home)!!)
        assertTrue(AppHost.waitFor { likes() == "${before + 1}" })
        // Still 5 after the refresh, which shows that page 0 replaced the rows instead of being
        // appended.
        assertEquals(5, adp.itemCount)
    }

    @Test
    fun withoutNetworkTheDownloadedMp3sAreListedUnlocked() {
        AppHost.server   // before Constances is read
        val dir = File(Constances.downLoadPath).apply { mkdirs() }
        // The title and author shown come from the parts of the name split on underscores ("Night
        // Song", "7", "Some Band"). The second file has no .mp3 ending, and the list must leave it
        // out.
        val files = listOf(File(dir, "Night Song_7_Some Band.mp3"), File(dir, "Night Song_7_pc_Some Band"))
        files.forEach { it.writeText("x") }   // a downloaded track and its cover, which is no track
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network info the app builds its list from the download folder instead of
        // asking the server.
        shadowOf(cm).setActiveNetworkInfo(null)
        try {
            val ac = AppHost.start()
            val list = MusicKit.list(ac)
            assertTrue(AppHost.waitFor { MusicKit.titles(list).isNotEmpty() })
            assertEquals(listOf("Night Song"), MusicKit.titles(list))
            val row = MusicKit.row(list, "Night Song")
            assertEquals("Some Band", row.findViewById<TextView>(R.id.tv_home_ls_author)!!.text.toString())
            assertTrue(!locked(list, "Night Song"))
        } finally {
            ShadowConnectivityManager.reset()
            files.forEach { it.delete() }
        }
    }
}
