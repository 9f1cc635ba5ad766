/*
 * Covers likes, comments with replies, and sharing on a track's play page. Setup goes straight to
 * the server: comments and replies are posted under new accounts through MusicKit.api, then the
 * app reads them back from its list. shown converts the bound comment rows into lists of text,
 * after scrolling so that the header row is out of view; row 0 is then the first comment. The
 * share test reads the chooser intent the activity started and checks the link built from the
 * server's cover and stream URLs.
 */
package com.ralvero.bluedio.commanai.music

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.home.LikeFragment
import com.ralvero.bluedio.commanai.home.MusicPlayFragment
import com.ralvero.bluedio.commanai.loginreg.LoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URLEncoder

/** Like a track and see the liked list; read and write comments and replies; share. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MusicSocialTest {
    @Before fun media() = MusicKit.mediaPlays()

    /**
     * Both the header row and the comment rows live in the rcy_music_comme_ls list.
     */
    private fun comments(ac: MainActivity) =
        AppHost.shownFragment(ac)!!.requireView().findViewById<RecyclerView>(R.id.rcy_music_comme_ls)!!

    /** The comment rows bound on screen: the comment's text, then its replies as "user: text". */
    private fun shown(ac: MainActivity): List<List<String>> = comments(ac).let { l ->
        (l.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(1, 0)
        // Position 1 is put at the top, so the header at position 0 scrolls away and the first
        // bound child is the first comment.
        AppHost.waitFor(1) { true }
        (0 until l.childCount).map { l.getChildAt(it) }.filter { it.findViewById<View>(R.id.ln_comment_chid) != null }.map { row ->
            val kids = row.findViewById<LinearLayout>(R.id.ln_comment_chid)!!
            // A reply joins its user view's text with its comment text; the expected "echo:
            // Agreed" shows that the user view supplies the ": ".
            listOf(row.findViewById<TextView>(R.id.tv_mus_comment)!!.text.toString()) + (0 until kids.childCount).map { i ->
                kids.getChildAt(i).let { it.findViewById<TextView>(R.id.tv_ls_come_usr)!!.text.toString() + it.findViewById<TextView>(R.id.tv_mus_comment)!!.text }
            }
        }
    }

    /**
     * Fills in and submits the comment dialog shown under tag; the tag tells a new comment from a
     * reply.
     */
    private fun write(ac: MainActivity, tag: String, text: String) {
        val dg = MusicKit.dialog(ac, tag)
        dg.requireView().findViewById<EditText>(R.id.et_mus_com)!!.setText(text)
        dg.requireView().findViewById<View>(R.id.btn_mus_com_sub)!!.performClick()
    }

    @Test
    fun likeCountsUpShowsInTheLikedListAndTogglesBack() {
        val ac = AppHost.start()
        val name = AppHost.newAccount("liker")
        AppHost.logIn(ac, name)
        MusicKit.open(ac, "Evening Calm")
        val like = MusicKit.header<TextView>(ac, R.id.tv_like_music)
        val before = like.text.toString().toInt()   // other accounts' likes on the shared server
        like.performClick()
        // The count changes on screen at once, before the server has answered.
        assertEquals("${before + 1}", like.text.toString())
        assertTrue(AppHost.waitFor { MusicKit.api("api/user/favorite/music/list", MusicKit.token(name)).contains("Evening Calm") })
        assertTrue(like.isSelected)
        // The liked list, a page no route opens, shown as its pager page would be.
        val liked = LikeFragment.newInstance()
        // commitNow attaches the fragment at once, so its view can be read on the next line.
        ac.supportFragmentManager.beginTransaction().add(R.id.frame, liked).commitNow()
        // Setting the hint the way a pager would starts the page's loading.
        liked.userVisibleHint = true
        val list = liked.requireView().findViewById<RecyclerView>(R.id.rcy_main_ls)!!
        assertTrue(AppHost.waitFor { MusicKit.titles(list) == listOf("Evening Calm") })
        ac.supportFragmentManager.beginTransaction().remove(liked).commitNow()
        AppHost.waitFor(2) { false }   // a second tap within a second is refused as too quick
        MusicKit.header<TextView>(ac, R.id.tv_like_music).performClick()
        // The second tap removes the like on the server, and the count falls back to its earlier
        // value.
        assertTrue(AppHost.waitFor { !MusicKit.api("api/user/favorite/music/list", MusicKit.token(name)).contains("Evening Calm") })
        assertEquals("$before", MusicKit.header<TextView>(ac, R.id.tv_like_music).text.toString())
    }

    @Test
    fun commentsWithRepliesArePagedAndWrittenAfterLogin() {
        val a = MusicKit.token(AppHost.newAccount("critic"))
        // The comment holds HTML bold tags, yet it shows as "First note", so the row displays it
        // without the markup. The new comment's id becomes the parentid of the reply below.
        val first = Regex("\"id\":(\\d+)").find(MusicKit.api("api/music/commit/save", a, "musicid=2&parentid=0&context=" + URLEncoder.encode("First <b>note</b>", "UTF-8")))!!.groupValues[1]
        val b = AppHost.newAccount("echo")
        MusicKit.api("api/music/commit/save", MusicKit.token(b), "musicid=2&parentid=$first&context=Agreed")
        // Twenty more top-level comments make 21 in total, one more than a page holds.
        repeat(20) { MusicKit.api("api/music/commit/save", a, "musicid=2&parentid=0&context=More+$it") }
        val ac = AppHost.start()
        MusicKit.open(ac, "Evening Calm")
        assertEquals(listOf("First note", "$b: Agreed"), shown(ac)[0])
        // The first page holds 20 comments; scrolling to its end fetches the 21st.
        val adp = comments(ac).adapter!!
        // One row before and one after the first page's 20 comments.
        assertEquals(1 + 20 + 1, adp.itemCount)
        comments(ac).scrollToPosition(adp.itemCount - 1)
        comments(ac).scrollBy(0, 10_000)
        // Scrolling past the end loads the second page, which brings in exactly the 21st comment.
        assertTrue(AppHost.waitFor { adp.itemCount == 1 + 21 + 1 })

        // A guest's comment is refused by the server, which sends the user to log in.
        ac.findViewById<View>(R.id.tv_mu_reply)!!.performClick()
        // Sent without logging in: the server refuses it and the app moves to the login page.
        write(ac, "MusicCommentRyDg", "Hello")
        assertTrue(AppHost.waitFor { AppHost.shownFragment(ac) is LoginFragment })
        val c = AppHost.newAccount("writer")
        AppHost.logIn(ac, c)
        assertTrue(AppHost.waitFor { AppHost.shownFragment(ac) is MusicPlayFragment })
        // A pause while the play page reloads after login.
        AppHost.waitFor(3) { false }
        ac.findViewById<View>(R.id.tv_mu_reply)!!.performClick()
        write(ac, "MusicCommentRyDg", "Nice tune")
        // The new comment is added at the end of the list, which scrolls to it.
        assertTrue(AppHost.waitFor { comments(ac).let { l -> (0 until l.childCount).any { l.getChildAt(it).findViewById<TextView>(R.id.tv_mus_comment)?.text == "Nice tune" } } })
        // Called only for its scroll, so that child 0 is the first comment.
        shown(ac)
        comments(ac).getChildAt(0).performClick()
        // Tapping a comment opens the reply dialog under a different tag; the reply appears after
        // the existing reply.
        write(ac, "MusicCommentRyDgItem", "Thanks")
        assertTrue(AppHost.waitFor { shown(ac)[0] == listOf("First note", "$b: Agreed", "$c: Thanks") })
        val onServer = MusicKit.api("api/info/music/item?musicid=2&page=1&pageSize=20", "")
        // The server's answer doubles as the failure message.
        assertTrue(onServer, onServer.contains("Nice tune"))
    }

    @Test
    fun shareSendsTheTrackLinkThroughAChooserAndBackLeavesThePage() {
        val ac = AppHost.start()
        MusicKit.open(ac, "Morning Run")
        ac.binding.toolBar.menu.performIdentifierAction(R.id.menu_item_share, 0)
        val chooser = shadowOf(ac).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The link joins the server's playmusic page with the cover URL as img and the stream URL
        // as mc, both unencoded.
        assertEquals(AppHost.server + "music/playmusic?img=" + AppHost.server + "media/1.png&mc=" + AppHost.server + "media/1.wav",
            send.getStringExtra(Intent.EXTRA_TEXT))
        // Back leaves the play page for the pager; there, back steps to the page before.
        fun back() = ac.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        back()
        assertTrue(AppHost.waitFor { AppHost.shownFragment(ac) !is MusicPlayFragment })
        ac.binding.viewPager.currentItem = 1
        back()
        // On the pager page, back steps from page 1 to page 0 rather than leaving.
        assertEquals(0, ac.binding.viewPager.currentItem)
    }
}
