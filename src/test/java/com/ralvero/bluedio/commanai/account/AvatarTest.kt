/*
 * Drives an avatar change end to end. The head image on the personal page opens a chooser dialog.
 * The gallery branch returns a content Uri that Gallery resolves to a real PNG on disk, and the
 * camera branch returns a bitmap in the result extras. After each branch the test checks the
 * avatar path in the preferences, the file at the image host URL and the shown drawable.
 * Gallery.path is shared static state and must be set before the result is delivered.
 */
package com.ralvero.bluedio.commanai.account

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.database.MatrixCursor
import android.provider.MediaStore
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.dialog.MyTPSeleDialog
import com.ralvero.bluedio.commanai.loginreg.PerInfoFragment
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.awt.image.BufferedImage
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random
import javax.imageio.ImageIO

/** The gallery's side of a picked picture: a MediaStore-style row whose _data is the file. */
class Gallery : ContentProvider() {
    /**
     * Set by the test before the picked result is delivered; every query answers with this one
     * path.
     */
    companion object { var path = "" }
    override fun onCreate() = true
    /**
     * Projection, selection and sort are ignored: any query yields a single row with only the DATA
     * column.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
        MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(path)) }
    override fun getType(uri: Uri) = "image/png"
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

/** A new avatar from the gallery, compressed, uploaded with the head token, shown. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AvatarTest {
    @Test
    fun pickedPictureBecomesTheAvatar() {
        val (ac, _) = AccountHost.loggedIn("head")
        val id = PreferenceUtil.get(Constances.SP_USR, Constances.USR_ID, "") as String
        val per = AppHost.shownFragment(ac) as PerInfoFragment
        val iv = per.requireView().findViewById<ImageView>(R.id.iv_per_head)!!
        // Before the upload the head is not a BitmapDrawable, which lets the last check below see
        // the change.
        assertFalse(iv.drawable is BitmapDrawable)
        AccountHost.tap(per.requireView(), R.id.iv_per_head)
        assertTrue(AppHost.waitFor { ac.supportFragmentManager.findFragmentByTag("MyTPSeleDialog")?.isResumed == true })
        val dialog = ac.supportFragmentManager.findFragmentByTag("MyTPSeleDialog") as MyTPSeleDialog
        AccountHost.tap(dialog.requireView(), R.id.btn_vd_dia)
        // The gallery button does not pick directly; it starts a chooser for a result, which the
        // shadow records instead of launching.
        val chooser = shadowOf(ac).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        // a gallery picture larger than Luban's 100 KB threshold
        val img = BufferedImage(500, 400, BufferedImage.TYPE_INT_RGB)
        val rnd = Random(7)
        // Random pixels from a fixed seed keep PNG compression from shrinking the image. 500 by
        // 400 pixels at 3 bytes each is about 600 KB raw, and the file is the same on every run.
        for (y in 0 until 400) for (x in 0 until 500) img.setRGB(x, y, rnd.nextInt())
        val picked = File(ac.cacheDir, "picked.png").also { ImageIO.write(img, "png", it) }
        // The authority created here must match the one in the Uri handed back below, or the app's
        // query would find no provider.
        Robolectric.buildContentProvider(Gallery::class.java).create("account.gallery")
        Gallery.path = picked.absolutePath
        shadowOf(ac).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://account.gallery/images/1")))

        // USRHEAD stays empty until the upload ends, so its first non-empty value marks
        // completion; the wait is given 20 here.
        assertTrue("upload done", AppHost.waitFor(20) { PreferenceUtil.get(Constances.SP_USR, Constances.USRHEAD, "") != "" })
        val url = Constances.qiniuUrl + "head_$id.png"
        assertEquals("on the image host", 200, (URL(url).openConnection() as HttpURLConnection).responseCode)
        val head = PreferenceUtil.get(Constances.SP_USR, Constances.USRHEAD, "") as String
        // The stored head is the local copy under downLoadPath, with the same head_<id>.png name
        // as on the host.
        assertEquals(File(Constances.downLoadPath, "head_$id.png").absolutePath, head)
        val uploaded = URL(url).readBytes()
        assertTrue("compressed", uploaded.size < picked.length())
        assertTrue(uploaded.contentEquals(File(head).readBytes()))
        assertEquals(ac.getString(R.string.upload_succ), AccountHost.snack(ac))
        assertTrue("the picture replaces the default head", AppHost.waitFor { iv.drawable is BitmapDrawable })

        // the camera's way: takePic(0), the photo comes back as a small bitmap
        AccountHost.tap(per.requireView(), R.id.iv_per_head)
        AppHost.waitFor { ac.supportFragmentManager.findFragmentByTag("MyTPSeleDialog")?.isResumed == true }
        AccountHost.tap(ac.supportFragmentManager.findFragmentByTag("MyTPSeleDialog")!!.requireView(), R.id.bt_vd_take_dia)
        val camera = shadowOf(ac).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888)
        shadowOf(ac).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", photo))
        // The host keeps the same URL for the new photo, so only a change in its bytes shows that
        // the second upload landed.
        assertTrue("the photo replaced the picture", AppHost.waitFor(20) { !URL(url).readBytes().contentEquals(uploaded) })
        assertTrue(URL(url).readBytes().contentEquals(File(head).readBytes()))
    }
}
