/*
 * Runs the app's update check end to end. Each test seeds the server's version file with a version
 * code, starts MainActivity through AppHost, and then inspects the update dialog, which it looks
 * up by its fragment tag. The start saves the server's code and download url under SP_UPDATE. So
 * the tests check both what was stored and whether the dialog appeared, was tapped, and handed a
 * file to the installer. The @After step reseeds the version file without a code, so later tests
 * do not inherit the last seeded one.
 */
package com.ralvero.bluedio.commanai.account

import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.androidapp.UpdateDialogFragment
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.URL

/** The start offers a newer version, downloads it with progress and hands it to the installer. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class UpdateTest {
    /** The app's start while the server's version file names [code] (the app itself is version 1). */
    private fun startWithServerVersion(code: String): MainActivity {
        // The query string sets what the version endpoint reports. It must run before start,
        // because the start reads it.
        AppHost.http("test/version?versionCode=$code")
        return AppHost.start()
    }

    /**
     * Returns null when no dialog was added under that tag, because the cast is to a nullable
     * type.
     */
    private fun offer(ac: MainActivity) = ac.supportFragmentManager.findFragmentByTag("updateDialogFragment") as UpdateDialogFragment?

    @After
    fun seedVersionAgain() {
        AppHost.http("test/version")
    }

    @Test
    fun newerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        val ac = startWithServerVersion("2")
        // The start stores the server's code whether or not it is newer; here that is 2.
        assertEquals(2, PreferenceUtil.get(Constances.SP_UPDATE, "version_code", 0))
        // The saved download url, read back so the file written on the device can be compared byte
        // for byte with the server's copy.
        val url = PreferenceUtil.get(Constances.SP_UPDATE, "url", "") as String
        // The dialog appears only after the check completes, so wait until it is resumed before
        // reading its view.
        assertTrue(AppHost.waitFor { offer(ac)?.isResumed == true })
        val v = offer(ac)!!.requireView()
        assertEquals("Version 2 is out", v.findViewById<TextView>(R.id.tv_update_c)!!.text.toString())
        val authority = ac.packageName + ".fileprovider"
        AccountHost.tap(v, R.id.btn_update)
        // The install intent comes only after the download finishes, so this waits longer (20)
        // than the default.
        assertTrue("installer asked", AppHost.waitFor(20) { shadowOf(ac).peekNextStartedActivity() != null })
        val install = shadowOf(ac).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // Spaces in the app name are percent-encoded in dataString, so they are replaced before
        // comparing; for example "My App" becomes "My%20App".
        assertEquals("content://$authority/update/" + ac.getString(R.string.app_name).replace(" ", "%20"), install.dataString)
        // The content URI goes to another app, so the read grant flag must be set.
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The file is written to the root of external storage under the app's name.
        val saved = File(Environment.getExternalStorageDirectory(), ac.getString(R.string.app_name)).readBytes()
        assertTrue(saved.contentEquals(URL(url).readBytes()))
        // The progress text can lag behind the install intent, so this waits for "100%" and
        // asserts it on the next line.
        AppHost.waitFor { v.findViewById<TextView>(R.id.tv_down)!!.text == "100%" }
        assertEquals("100%", v.findViewById<TextView>(R.id.tv_down)!!.text.toString())
        assertEquals(100, v.findViewById<ProgressBar>(R.id.download_progress)!!.progress)
    }

    @Test
    fun aFailedDownloadOffersTheButtonsAgain() {
        val ac = startWithServerVersion("2")
        assertTrue(AppHost.waitFor { offer(ac)?.isResumed == true })
        // Pointing the dialog at a file the server lacks makes the download triggered by the tap
        // fail.
        offer(ac)!!.url = AppHost.server + "media/none.apk"   // a file the server does not have
        val v = offer(ac)!!.requireView()
        AccountHost.tap(v, R.id.btn_update)
        assertTrue(AppHost.waitFor { v.findViewById<View>(R.id.btn_update)!!.visibility == View.VISIBLE })
        assertEquals(View.GONE, v.findViewById<View>(R.id.download_progress)!!.visibility)
    }

    @Test
    fun sameOrOlderVersionIsNotOffered() {
        // "1" equals the app's own version and "0" is older. Both are stored, and neither may be
        // offered.
        for (code in listOf("1", "0")) {
            val ac = startWithServerVersion(code)
            // A predicate that is never true turns waitFor into a fixed pause, giving a late
            // dialog time to appear.
            AppHost.waitFor(1) { false }
            // The -1 default tells "never stored" apart from a stored 0.
            assertEquals(code.toInt(), PreferenceUtil.get(Constances.SP_UPDATE, "version_code", -1))
            assertNull(offer(ac))
        }
    }
}
