package com.ralvero.bluedio.commanai.account

import android.content.Intent
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.receiver.LocalBroadcastManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Job 9: a pushed message broadcast in the app shows on the running activity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PushMessageTest {
    @Test
    fun broadcastMessageIsShown() {
        val ac = AppHost.start()
        val sent = LocalBroadcastManager.getInstance(ac).sendBroadcast(Intent(ac.MESSAGE_RECEIVED_ACTION)
            .putExtra(ac.KEY_MESSAGE, "New tracks today").putExtra(ac.KEY_EXTRAS, "{\"id\":7}"))
        assertTrue("a receiver is registered", sent)
        assertTrue(AppHost.waitFor { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("New tracks today\n{\"id\":7}\n", ShadowToast.getTextOfLatestToast())
    }
}
