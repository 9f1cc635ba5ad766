/*
 * End-to-end tests of the customer-service chat page. Each test logs in a fresh account through
 * ChatKit and opens the page through the personal tab. It uses an Agent as desk 1000003 to send
 * and receive frames, then compares what the list shows with the Room rows. resetSession runs
 * before and after every test, because the ConnectManager singleton would otherwise carry one
 * test's socket into the next. The tests cover offline delivery, two-way text, recall, an absent
 * desk, the scheduled heartbeat job, and sending, viewing and saving images.
 */
package com.ralvero.bluedio.commanai.chat

import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.chat.ChatKit.Agent
import com.ralvero.bluedio.commanai.chat.ChatKit.DESK
import com.ralvero.bluedio.commanai.chat.ChatKit.openChat
import com.ralvero.bluedio.commanai.chat.ChatKit.rows
import com.ralvero.bluedio.commanai.chat.ChatKit.shown
import com.ralvero.bluedio.chats.nets.ConnectManager
import android.Manifest
import android.app.Activity
import android.app.job.JobParameters
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.chats.FullImgActivity
import com.ralvero.bluedio.commanai.dialog.ImgSaveDialog
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL
import javax.imageio.ImageIO
import com.ralvero.bluedio.commanai.dialog.MyTPSeleDialog
import org.robolectric.Shadows.shadowOf
import android.app.job.JobScheduler
import android.app.job.JobService
import android.os.Parcel
import android.view.View
import android.widget.EditText
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.ralvero.bluedio.chats.main.Msg
import com.ralvero.bluedio.commanai.chats.HeartBeat
import org.junit.After
import org.junit.Assert.assertFalse
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The customer-service chat, from the app's start through the personal page's link. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ServiceChatTest {
    @Before fun clean() = ChatKit.resetSession()
    @After fun done() = ChatKit.resetSession()

    @Test
    fun openingTheChatGreetsThenShowsOfflineMessagesAndKeepsThemAsHistory() {
        val (ac, uid) = ChatKit.loggedIn()
        // The desk disconnects right after speaking, so later steps see no desk online.
        Agent().use { it.say(uid, "while you were away") }      // the user is not connected yet: kept offline
        // Opened unsettled, so the greeting can be seen before the first history load replaces it.
        openChat(ac, settled = false)
        val greeting = MyApp.instance.getString(R.string.happy_service)
        // The greeting shows first, within 2, and is then replaced by the offline message.
        assertTrue(shown(ac).toString(), AppHost.waitFor(2) { shown(ac) == listOf("<$greeting") })
        assertTrue(shown(ac).toString(), AppHost.waitFor { shown(ac) == listOf("<while you were away") })
        assertTrue(ConnectManager.instance.isConn)
        // The offline message is stored exactly once.
        assertEquals(listOf("while you were away"), rows(uid).map { it.content })

        ac.navBack()
        openChat(ac)      // the server has nothing left: the list comes from ChatDataBase, stored once
        assertTrue(shown(ac).toString(), AppHost.waitFor { shown(ac) == listOf("<while you were away") })
        AppHost.waitFor(1) { false }
        // Reopening reads the store without adding a copy, so one row remains.
        assertEquals(1, rows(uid).size)
    }

    @Test
    fun textGoesToTheDeskAndItsAnswerShowsOnTheLeftBothStored() {
        val (ac, uid) = ChatKit.loggedIn()
        Agent().use { desk ->
            openChat(ac)
            ac.findViewById<EditText>(R.id.et_input)!!.setText("my headset is silent")
            ac.findViewById<View>(R.id.btn_send)!!.performClick()
            assertTrue(AppHost.waitFor { desk.chatFrame("my headset is silent") != null })
            val sent = desk.chatFrame("my headset is silent")!!
            // msgType "0" is plain text and chatType 2 is one-to-one.
            assertEquals(listOf(uid, "0", 2), listOf(sent["from"].asString, sent["msgType"].asString, sent["chatType"].asInt))
            desk.say(uid, "have you charged it?")
            // takeLast(2), because the greeting or earlier rows may come first.
            assertTrue(shown(ac).toString(), AppHost.waitFor { shown(ac).takeLast(2) == listOf(">my headset is silent", "<have you charged it?") })
            assertTrue(AppHost.waitFor { rows(uid).size == 2 })
            AppHost.screenshot(ac, "chat-text.png")
            assertEquals(listOf(Msg.TYPE_SENT to "my headset is silent", Msg.TYPE_RECEIVED to "have you charged it?"),
                rows(uid).map { it.type to it.content })
        }
    }

    @Test
    fun aRecallFromTheDeskRemovesTheMessageFromListAndStore() {
        val (ac, uid) = ChatKit.loggedIn()
        Agent().use { desk ->
            openChat(ac)
            desk.say(uid, "wrong answer")
            assertTrue(AppHost.waitFor { desk.chatFrame("wrong answer") != null && rows(uid).size == 1 })
            assertTrue(shown(ac).contains("<wrong answer"))
            // The recall names the original by the createTime found in the desk's copy of the
            // frame, with msgType "7".
            desk.say(uid, "", msgType = "7", createTime = desk.chatFrame("wrong answer")!!["createTime"].asLong)
            assertTrue(shown(ac).toString(), AppHost.waitFor { !shown(ac).contains("<wrong answer") && rows(uid).isEmpty() })
        }
    }

    @Test
    fun writingWhileTheDeskIsAwaySaysItIsOffline() {
        val (ac, _) = ChatKit.loggedIn()
        openChat(ac)
        ac.findViewById<EditText>(R.id.et_input)!!.setText("anyone there?")
        ac.findViewById<View>(R.id.btn_send)!!.performClick()
        // With no desk connected, sending shows the offlin_service toast, yet the line still
        // appears on the right.
        assertTrue(AppHost.waitFor { ShadowToast.getTextOfLatestToast() == MyApp.instance.getString(R.string.offlin_service) })
        assertTrue(AppHost.waitFor { shown(ac).last() == ">anyone there?" })
    }

    @Test
    fun theScheduledHeartbeatSendsCmd13WhileConnected() {
        val (ac, _) = ChatKit.loggedIn()
        // Exactly one pending job is expected after login; single() fails otherwise.
        val job = ac.getSystemService(JobScheduler::class.java)!!.allPendingJobs.single()   // kept by the JobScheduler shadow
        assertEquals(HeartBeat::class.java.name, job.service.className)
        assertTrue(job.isPeriodic)
        openChat(ac)
        val beats = CopyOnWriteArrayList<String>()
        ConnectManager.instance.ws!!.addListener(object : WebSocketAdapter() {
            override fun onTextMessage(websocket: WebSocket?, text: String) {
                if (text.contains("\"command\":13")) beats.add(text)
            }
        })
        // The service class is taken from the job itself, so the test runs what was actually
        // scheduled.
        val service = Robolectric.buildService(Class.forName(job.service.className).asSubclass(JobService::class.java)).create().get()
        // Returning false from onStartJob tells JobScheduler the work finished within the call.
        assertFalse(service.onStartJob(JobParameters.CREATOR.createFromParcel(Parcel.obtain())))
        // The listener added to the app's own socket catches the server's reply with command 13.
        assertTrue("the server answers the beat", AppHost.waitFor(5) { beats.isNotEmpty() })
    }

    @Test
    fun aCameraPhotoIsUploadedAndSentAsAnImageMessage() {
        val (_, uid) = ChatKit.loggedIn()
        // A second start is needed so that the image token is saved before sending.
        val ac = ChatKit.startAgain()
        shadowOf(MyApp.instance).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Agent().use { desk ->
            openChat(ac)
            ac.findViewById<View>(R.id.ib_add)!!.performClick()
            assertTrue(AppHost.waitFor { ac.supportFragmentManager.fragments.any { it is MyTPSeleDialog && it.isResumed } })
            val pick = ac.supportFragmentManager.fragments.first { it is MyTPSeleDialog } as MyTPSeleDialog
            pick.requireView().findViewById<View>(R.id.bt_vd_take_dia)!!.performClick()
            // The camera is launched for a result; the test answers with a 64x48 red bitmap in the
            // "data" extra.
            val camera = shadowOf(ac).nextStartedActivityForResult
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
            val photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            shadowOf(ac).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", photo))
            // The upload happens before the message, so the wait is longer (20).
            assertTrue(AppHost.waitFor(20) { desk.frames.any { it["command"]?.asInt == 11 } })
            val img = desk.frames.first { it["command"]?.asInt == 11 }["data"].asJsonObject
            assertEquals("1", img["msgType"].asString)
            val key = img["content"].asString
            assertTrue(key, key.startsWith("chat_") && key.endsWith(".png"))
            // The local file and the bytes served at qiniuUrl + key must match, which shows that
            // the same PNG was uploaded.
            assertArrayEquals("uploaded", File(Constances.downLoadPath, key).readBytes(), URL(Constances.qiniuUrl + key).readBytes())
            assertTrue(shown(ac).toString(), AppHost.waitFor { shown(ac).last() == ">[img]" })
            assertTrue(AppHost.waitFor { rows(uid).any { it.msgType == "1" && it.content == key } })
            AppHost.screenshot(ac, "chat-image.png")
        }
    }

    @Test
    fun tappingAChatImageShowsItFullScreenAndSaveKeepsACopy() {
        val (ac, uid) = ChatKit.loggedIn()
        // nanoTime keeps the key unique, so an earlier upload is never matched.
        val key = "chat_desk${System.nanoTime()}.png"
        // An 8x8 orange PNG built with java.awt on the JVM, used as the desk's image.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB).apply { graphics.apply { color = java.awt.Color.ORANGE; fillRect(0, 0, 8, 8) } }, "png", it) }.toByteArray()
        Agent().use { desk ->
            openChat(ac)
            desk.upload(key, png)
            desk.say(uid, key, msgType = "1")
            assertTrue(shown(ac).toString(), AppHost.waitFor { shown(ac).lastOrNull() == "<[img]" })
            val rv = ac.findViewById<RecyclerView>(R.id.rcy_chats)!!
            // The last laid-out row holds the desk's image.
            rv.getChildAt(rv.childCount - 1).findViewById<View>(R.id.iv)!!.performClick()
            val open = shadowOf(ac).nextStartedActivity
            assertEquals(FullImgActivity::class.java.name, open.component?.className)
            assertEquals(Constances.qiniuUrl + key, open.getStringExtra("imgurl"))

            // Robolectric only records the started intent, so the activity is built from it by
            // hand.
            val full = Robolectric.buildActivity(FullImgActivity::class.java, open).setup().get()
            full.findViewById<View>(R.id.pv_control)!!.performLongClick()
            assertTrue(AppHost.waitFor { full.supportFragmentManager.fragments.any { it is ImgSaveDialog && it.isResumed } })
            (full.supportFragmentManager.fragments.first { it is ImgSaveDialog }).requireView().findViewById<View>(R.id.tv_save)!!.performClick()
            val copy = File(Constances.downLoadPathChatImg, key)
            // The saved copy lands under downLoadPathChatImg with the same name and identical
            // bytes.
            assertTrue(AppHost.waitFor { copy.isFile && copy.readBytes().contentEquals(png) })
            AppHost.screenshot(full, "chat-full-image.png")
        }
    }
}
