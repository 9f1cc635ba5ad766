/*
 * Sends the broadcast the push SDK would deliver for a custom message, addressed to the app's
 * package and category, and checks the toast that the running activity shows.
 */
package com.ralvero.bluedio.commanai.account

import android.content.Intent
import cn.jpush.android.api.JPushInterface
import com.ralvero.bluedio.commanai.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** A message pushed to the app (the SDK's custom-message broadcast) shows on the running activity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PushMessageTest {
    @Test
    fun pushedMessageIsShown() {
        val ac = AppHost.start()
        ac.sendBroadcast(Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(ac.packageName)
            .addCategory(ac.packageName).putExtra(JPushInterface.EXTRA_MESSAGE, "New tracks today")
            .putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":7}"))
        assertTrue(AppHost.waitFor { ShadowToast.getTextOfLatestToast() != null })
        // The toast joins the message and the extra JSON, each followed by a newline.
        assertEquals("New tracks today\n{\"id\":7}\n", ShadowToast.getTextOfLatestToast())
    }
}
