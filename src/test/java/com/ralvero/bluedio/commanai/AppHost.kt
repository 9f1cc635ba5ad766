package com.ralvero.bluedio.commanai

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.androidapp.SplashActivity
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.loginreg.LoginFragment
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/**
 * Test host: the stand-in server (started once per JVM, so every sandbox's Constances sees the
 * same stub.server) and the app's start from its launcher activity, as Android runs it.
 */
object AppHost {
    /** The stand-in server's URL; the server starts on first use. */
    val server: String by lazy {
        System.getProperty("stub.server") ?: run {
            StubServer.start(0)
            "http://127.0.0.1:${StubServer.port()}/".also { System.setProperty("stub.server", it) }
        }
    }

    /** Runs the main looper until [done] holds or [seconds] pass; network answers arrive meanwhile. */
    fun waitFor(seconds: Int = 10, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** Launches SplashActivity, lets its two seconds pass, and starts the MainActivity it asks for. */
    fun start(): MainActivity {
        server
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor(5) { shadowOf(splash).peekNextStartedActivity() != null }
        val intent = shadowOf(splash).nextStartedActivity
        check(intent.component?.className == MainActivity::class.java.name) { "Splash started $intent" }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /** The fragment on screen: the detail page in the frame if one shows, else the pager's page. */
    fun shownFragment(ac: FragmentActivity): Fragment? =
        ac.supportFragmentManager.fragments.lastOrNull { it.isVisible && it.view?.parent != null && it.id == R.id.frame }
            ?: ac.supportFragmentManager.fragments.firstOrNull { it.isVisible && it.userVisibleHint }

    /** Calls the stand-in server directly (setup and test-only calls); returns the body. */
    fun http(path: String, form: Map<String, String>? = null): String {
        val c = URL(server + path.removePrefix("/")).openConnection() as HttpURLConnection
        if (form != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            c.outputStream.use { o -> o.write(form.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }.toByteArray()) }
        }
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
    }

    /** A new account on the stand-in server, as the register page makes one; returns its name. */
    fun newAccount(prefix: String = "user", password: String = "secret1"): String {
        val name = prefix + System.nanoTime() % 1000000
        http("api/user/register", mapOf("email" to "$name@example.org", "username" to name, "password" to password))
        return name
    }

    /** Logs [name] in through the app's own login page (toFrg(LOGIN)), as a user does. */
    fun logIn(ac: MainActivity, name: String, password: String = "secret1") {
        ac.toFrg(Constances.LOGIN, null, -1)
        waitFor { ac.supportFragmentManager.fragments.any { it is LoginFragment && it.isResumed } }
        val frg = ac.supportFragmentManager.fragments.first { it is LoginFragment } as LoginFragment
        val v = frg.requireView()
        v.findViewById<android.widget.TextView>(R.id.email)!!.text = name
        v.findViewById<android.widget.TextView>(R.id.password)!!.text = password
        v.findViewById<android.view.View>(R.id.email_sign_in_button)!!.performClick()
        check(waitFor { PreferenceUtil.get(Constances.SP_USR, Constances.ISLOGIN, false) == true }) { "login failed" }
    }

    /** Draws the window into a PNG under target/. */
    fun screenshot(ac: Activity, name: String): File {
        val root = ac.window.decorView
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val file = File("target", name)
        file.parentFile.mkdirs()
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
