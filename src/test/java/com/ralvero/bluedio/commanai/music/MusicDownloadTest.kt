/*
 * Runs a track purchase end to end. A fresh account buys music id 1 through MusicKit's API calls
 * and downloads it from the play page. The test then finds and plays the track on the local music
 * page, and checks that deleting the file empties that list. setUp mounts external storage and
 * grants camera and storage permissions before any page opens. The downloaded mp3 and cover are
 * removed in finally, so a failed run leaves neither behind.
 */
package com.ralvero.bluedio.commanai.music

import android.Manifest
import android.os.Environment
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.home.LocalMuFragment
import com.ralvero.bluedio.commanai.home.MusicPlayOfflineFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.util.DataSource
import java.io.File

/** Download a bought track with its cover, find it on the local page and play it offline. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MusicDownloadTest {
    @Before fun setUp() {
        MusicKit.mediaPlays()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @Test
    fun boughtTrackDownloadsAndPlaysFromTheLocalPage() {
        val name = AppHost.newAccount("saver")
        // Gives the account credit before the order is paid.
        MusicKit.credit(name, 5)
        val token = MusicKit.token(name)
        // The order response is read as text. The regex takes the quoted orderno value, and !!
        // fails the test if no order number came back.
        val order = Regex("\"orderno\":\"([^\"]+)").find(MusicKit.api("api/user/music/order", token, "musicid=1&channel=android"))!!.groupValues[1]
        MusicKit.api("api/user/music/wallet/pay", token, "orderno=$order")
        // The expected name joins the title, the id 1 ordered above and the artist with
        // underscores. The cover's name has _pc_ before the artist and no extension.
        val mp3 = File(Constances.downLoadPath, "Morning Run_1_Stand-in Ensemble.mp3")
        val cover = File(Constances.downLoadPathImg, "Morning Run_1_pc_Stand-in Ensemble")
        try {
            val ac = AppHost.start()
            AppHost.logIn(ac, name)
            val play = MusicKit.open(ac, "Morning Run")
            // The paid state must have reached the page before the download control is used.
            assertTrue(play.homeBean!!.ispay)
            MusicKit.header<View>(ac, R.id.tv_down).performClick()
            assertTrue(AppHost.waitFor { MusicKit.toast() == ac.getString(R.string.down_suc) })
            // The saved mp3's byte count must equal the server's media/1.wav, so the whole body
            // was written.
            assertEquals(java.net.URL(AppHost.server + "media/1.wav").readBytes().size.toLong(), mp3.length())
            assertTrue(cover.length() > 0)
            // The local page (the home page's "my music") lists it after a pull, and plays the file.
            MusicKit.back(ac)
            // The toolbar's v_post item opens the local music page.
            ac.binding.toolBar.menu.performIdentifierAction(R.id.v_post, 0)
            assertTrue(AppHost.waitFor { AppHost.shownFragment(ac) is LocalMuFragment })
            // The pull makes the page reread its list before the tap.
            MusicKit.pull(AppHost.shownFragment(ac)!!.requireView().findViewById<SwipeRefreshLayout>(R.id.swrf_home)!!)
            MusicKit.tap(ac, "Morning Run")
            assertTrue(AppHost.waitFor { AppHost.shownFragment(ac) is MusicPlayOfflineFragment })
            assertTrue(AppHost.waitFor { ac.mMediaPlayer?.isPlaying == true })
            // The player's source is the downloaded file's path, not a server URL.
            assertEquals(DataSource.toDataSource(mp3.path), shadowOf(ac.mMediaPlayer).dataSource)
            // Once the file is deleted, a pull leaves the local page with no row but its footer.
            mp3.delete()
            MusicKit.back(ac)
            assertTrue(AppHost.waitFor { AppHost.shownFragment(ac) is LocalMuFragment })
            MusicKit.pull(AppHost.shownFragment(ac)!!.requireView().findViewById<SwipeRefreshLayout>(R.id.swrf_home)!!)
            assertTrue(AppHost.waitFor { MusicKit.list(ac).adapter!!.itemCount == 1 })
        } finally {
            mp3.delete(); cover.delete()
        }
    }
}
