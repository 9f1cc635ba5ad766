/*
 * Checks the file manager, reached through settings from the personal page. fileManager empties
 * Constances.filePath, writes four files that contain their own names, opens the page and waits
 * until one row per file is shown. shown and onDisk then read the list and the directory as sorted
 * names, so the checks ignore order. One test selects all, deletes, and clears a stored chat
 * message; the other selects by inverting a single tick.
 */
package com.ralvero.bluedio.commanai.account

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvero.bluedio.chats.main.ChatMsg
import com.ralvero.bluedio.chats.nets.ConnectManager
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.setting.FileManagerFragment
import com.ralvero.bluedio.commanai.setting.SettingsFrg
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** The file manager (settings -> storage): select, invert, delete, chat history. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FileManagerTest {
    /**
     * Already sorted, so it compares equal to the sorted results of shown and onDisk.
     */
    private val names = listOf("a_1_x.mp3", "b_2_x.mp3", "c_3_x.mp3", "d_4_x.mp3")

    /** Downloaded files on disk, then personal page -> settings -> file manager. */
    private fun fileManager(ac: MainActivity): RecyclerView {
        // Deleting and recreating the directory makes these four the only files, whatever an
        // earlier test left.
        File(Constances.filePath).apply { deleteRecursively(); mkdirs() }
        names.forEach { File(Constances.filePath, it).writeText(it) }
        AccountHost.tap(AppHost.shownFragment(ac)!!.requireView(), R.id.tv_setting)
        AppHost.waitFor { AppHost.shownFragment(ac) is SettingsFrg }
        AccountHost.tap(AppHost.shownFragment(ac)!!.requireView(), R.id.tv_clear_storyge)
        assertTrue(AppHost.waitFor { AppHost.shownFragment(ac) is FileManagerFragment })
        val list = AppHost.shownFragment(ac)!!.requireView().findViewById<RecyclerView>(R.id.rcy_file)!!
        // A RecyclerView holds rows only once laid out, so its child count shows what is on screen
        // rather than what the adapter holds.
        AppHost.waitFor { list.childCount == names.size }
        return list
    }

    private fun shown(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_file_name)!!.text.toString() }.sorted()

    private fun onDisk() = File(Constances.filePath).list()!!.sorted()

    @Test
    fun selectAllDeletesEveryFileAndChatHistoryGoes() {
        val (ac, _) = AccountHost.loggedIn("files")
        val list = fileManager(ac)
        assertEquals(names, shown(list))
        val v = AppHost.shownFragment(ac)!!.requireView()
        AccountHost.tap(v, R.id.btn_file_all)
        AccountHost.tap(v, R.id.btn_file_rm)
        AppHost.waitFor { list.childCount == 0 }
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(emptyList<String>(), onDisk())

        val me = PreferenceUtil.get(Constances.SP_USR, Constances.USR_ID, "") as String
        val dao = ConnectManager.getInstance().mDb!!.chatDataDao()
        // Each DAO call runs on a new single-thread executor and get() waits for it, so the test
        // reads results in order without calling the DAO on the main thread.
        fun history() = Executors.newSingleThreadExecutor().submit(Callable { dao.getFridAll(me, "1000003") }).get()
        // One message between the user and id 1000003 is stored first, so the deletion below has
        // something to remove.
        Executors.newSingleThreadExecutor().submit { dao.insert(ChatMsg().apply { usrid = me; id = "1000003"; content = "hello"; time = 1L }) }.get()
        assertEquals(1, history().size)
        AccountHost.tap(v, R.id.btn_chat_rm)
        assertTrue("chat history deleted", AppHost.waitFor { history().isEmpty() })
    }

    @Test
    fun deletingTheSelectedFilesHitsExactlyThem() {
        val (ac, _) = AccountHost.loggedIn("fileidx")
        val list = fileManager(ac)
        val v = AppHost.shownFragment(ac)!!.requireView()
        // tick b only, then invert: a, c and d are selected
        val b = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_file_name)!!.text == "b_2_x.mp3" }
        // The row is found by its name rather than its position, since the adapter's order is
        // never asserted.
        b.findViewById<android.view.View>(R.id.cb_file)!!.performClick()
        AccountHost.tap(v, R.id.btn_file_rever)
        AccountHost.tap(v, R.id.btn_file_rm)
        AppHost.waitFor { list.childCount == 1 }
        assertEquals(listOf("b_2_x.mp3"), onDisk())
        assertEquals(listOf("b_2_x.mp3"), shown(list))
        // the one left can be deleted on its own
        AppHost.waitFor(1) { false }
        list.getChildAt(0).findViewById<android.view.View>(R.id.cb_file)!!.performClick()
        AccountHost.tap(v, R.id.btn_file_rm)
        assertTrue(AppHost.waitFor { list.childCount == 0 })
        assertEquals(emptyList<String>(), onDisk())
    }
}
