/*
 * Covers playback from the play page and what a track's lock does for a guest and for a member.
 * The first test starts a free track, toggles it twice with the header's play button, returns to
 * the list and reopens the page from the toolbar's animated indicator. This shows that the
 * activity keeps both the player and the current track across pages. The second test checks that a
 * locked track never starts: a guest is sent to log in, and a logged-in account without membership
 * gets the pay dialog.
 */
package com.ralvero.bluedio.commanai.music

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.dialog.VipAnnuPayDialog
import com.ralvero.bluedio.commanai.home.MainFragment
import com.ralvero.bluedio.commanai.home.MusicPlayFragment
import com.ralvero.bluedio.commanai.loginreg.LoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.util.DataSource

/** Play, stop and resume a track; the toolbar's play indicator; locked tracks. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MusicPlayTest {
    @Before fun media() = MusicKit.mediaPlays()

    /**
     * The play button lives in the first child of the comment list, which is its header row, so
     * this only works while the list is scrolled to the top.
     */
    private fun playButton(ac: MainActivity): View =
        AppHost.shownFragment(ac)!!.requireView().findViewById<RecyclerView>(R.id.rcy_music_comme_ls)!!.getChildAt(0).findViewById(R.id.imb_play)!!

    @Test
    fun unlockedTrackPlaysStopsResumesAndTheIndicatorLeadsBack() {
        val ac = AppHost.start()
        MusicKit.tap(ac, "Morning Run")
        assertTrue(AppHost.shownFragment(ac) is MusicPlayFragment)
        assertTrue(AppHost.waitFor { ac.mMediaPlayer?.isPlaying == true })
        // For track 1 the stream URL is the server's media/1.wav, and the player is given that URL
        // directly.
        assertEquals(DataSource.toDataSource(AppHost.server + "media/1.wav"), shadowOf(ac.mMediaPlayer).dataSource)
        // The button's selected state mirrors playback: selected while playing.
        assertTrue(AppHost.waitFor { playButton(ac).isSelected })
        AppHost.waitFor(2) { false }   // the cover arrives
        AppHost.screenshot(ac, "music-play.png")
        // Each tap toggles playback, and the button's state follows the player.
        playButton(ac).performClick()
        assertTrue(AppHost.waitFor { ac.mMediaPlayer?.isPlaying == false && !playButton(ac).isSelected })
        playButton(ac).performClick()
        assertTrue(AppHost.waitFor { ac.mMediaPlayer?.isPlaying == true && playButton(ac).isSelected })
        // Back on the list the toolbar's indicator runs while the track plays, and opens its page again.
        MusicKit.back(ac)
        assertTrue(AppHost.waitFor { AppHost.shownFragment(ac) is MainFragment })
        // The toolbar's animation runs only while a track plays.
        assertTrue(AppHost.waitFor { ac.animationDrawable?.isRunning == true })
        ac.binding.toolBar.menu.findItem(R.id.menu_item_play)!!.actionView!!.performClick()
        assertTrue(AppHost.waitFor { AppHost.shownFragment(ac) is MusicPlayFragment })
        // The activity remembers the current track in homeBean, and the page opens again for that
        // track.
        assertEquals("Morning Run", ac.homeBean!!.musicname)
        assertTrue(ac.mMediaPlayer!!.isPlaying)
    }

    @Test
    fun lockedTrackSendsAGuestToLoginAndAMemberToThePaySheet() {
        val ac = AppHost.start()
        MusicKit.tap(ac, "Vinyl Night")
        // A guest tapping a locked track gets the login page.
        assertTrue(AppHost.waitFor { AppHost.shownFragment(ac) is LoginFragment })
        AppHost.logIn(ac, AppHost.newAccount("vinyl"))
        assertTrue(AppHost.waitFor { AppHost.shownFragment(ac) is MainFragment })
        MusicKit.tap(ac, "Vinyl Night")
        assertTrue(AppHost.waitFor { ac.supportFragmentManager.findFragmentByTag("VipAnnuPayDialog") is VipAnnuPayDialog })
        // Being sent to the pay dialog must not start the track.
        assertFalse(ac.mMediaPlayer?.isPlaying == true)
    }
}
