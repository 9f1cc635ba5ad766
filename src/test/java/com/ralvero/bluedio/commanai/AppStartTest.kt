package com.ralvero.bluedio.commanai

import androidx.recyclerview.widget.RecyclerView
import com.ralvero.bluedio.commanai.home.MainFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The start: Splash, then MainActivity with page 0 listing the server's music. Also the README's start command. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {
    @Test
    fun splashLeadsToMainWithTheServersMusic() {
        val ac = AppHost.start()
        val list = ac.requireViewById<RecyclerView>(R.id.rcy_main_ls)
        assertTrue("music list loaded", AppHost.waitFor { (list.adapter?.itemCount ?: 0) > 1 })
        val png = AppHost.screenshot(ac, "start.png")
        val frg = AppHost.shownFragment(ac)
        println("On screen: ${ac.javaClass.simpleName}, fragment ${frg?.javaClass?.simpleName}, ${list.adapter!!.itemCount} rows; screenshot ${png.absolutePath}")
        assertTrue(frg is MainFragment)
    }
}
