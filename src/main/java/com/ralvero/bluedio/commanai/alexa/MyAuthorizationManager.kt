/*
 * Runs the code-pair sign-in on a worker thread and keeps the granted token, with its expiry time,
 * in private preferences; getToken is what AlexaManager reads. pending holds the code pair of the
 * sign-in in progress and also acts as the stop flag of the poll loop: setting it to null or to
 * another pair ends polling. requestResume wakes the poll's wait through lock, so the token
 * endpoint is asked at once instead of after the interval. initRequestContext should be called
 * before login(). Without it the outcome callbacks are dropped and the browser is opened from the
 * application context.
 */
package com.ralvero.bluedio.commanai.alexa

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.util.Constants
import com.ralvero.bluedio.commanai.util.LogUtil
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Alexa sign-in (Login with Amazon, code-pair form): login() asks Constants.ALEXA_AUTH_URL for a
 * code pair, opens the verification page in the browser for the user, then polls the token
 * endpoint until the token is granted, refused or the code expires. The token is kept in
 * preferences; AuthorizationCallback gets the outcome on the main thread.
 */
class MyAuthorizationManager {
    companion object {
        /**
         * Both values are sent URL-encoded in the code-pair request.
         */
        const val CLIENT_ID = "bluedio-headset-app"
        const val SCOPE = "alexa:all"
        private const val PREFS = "alexa_auth"
        private const val KEY_TOKEN = "access_token"
        private const val KEY_EXPIRES = "expires_at"
        private const val TAG = "MyAuthorizationManager"
    }

    /**
     * intervalMs is the pause between polls. expiresAt is an absolute wall-clock time in
     * milliseconds.
     */
    private class CodePair(val deviceCode: String, val userCode: String, val intervalMs: Long, val expiresAt: Long)

    /**
     * Used only to open the browser.
     */
    private var context: Context? = null
    private var callback: AuthorizationCallback? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private val lock = Object()

    /**
     * Volatile because the worker thread writes it while login() and requestResume() read it on
     * other threads.
     */
    @Volatile
    private var pending: CodePair? = null

    fun initRequestContext(ctx: Context, callback: AuthorizationCallback) {
        context = ctx
        this.callback = callback
    }

    /**
     * success with the stored token while it is valid, fail when there is none.
     */
    fun isLogin(ctx: Context?, loginCallback: LoginCallback) {
        // A null ctx gives error without reading the token; ctx is not used otherwise.
        if (ctx == null) {
            loginCallback.error("no context")
            return
        }
        val token = getToken()
        if (token != null) loginCallback.success(token) else loginCallback.fail()
    }

    /** The stored token, or null when there is none or it has expired. */
    fun getToken(): String? {
        val sp = MyApp.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val token = sp.getString(KEY_TOKEN, null) ?: return null
        // A token without a stored expiry reads the expiry as 0 and counts as expired.
        return if (sp.getLong(KEY_EXPIRES, 0L) > System.currentTimeMillis()) token else null
    }

    fun clearToken() {
        // clear() removes the expiry along with the token.
        MyApp.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply()
    }

    /**
     * Starts the sign-in unless one is already waiting for the user.
     */
    fun login() {
        if (pending != null) return
        // The network calls and polling run on their own thread, so login() returns at once.
        Thread({ runLogin() }, "AlexaLogin").start()
    }

    /**
     * Called when the page comes back (e.g. from the browser): checks the pending sign-in now.
     */
    fun requestResume() {
        if (pending == null) return
        // Holding the monitor is required to call notifyAll. It cuts short the wait inside poll.
        synchronized(lock) { lock.notifyAll() }
    }

    private fun runLogin() {
        try {
            val body = "response_type=device_code&client_id=" + enc(CLIENT_ID) + "&scope=" + enc(SCOPE)
            val (code, answer) = httpPost(
                Constants.ALEXA_AUTH_URL + "create/codepair",
                "application/x-www-form-urlencoded", body.toByteArray(), null
            )
            // The body is parsed before the status check so that the server's error text can be
            // reported. A body that is not JSON throws into the catch below.
            val json = JSONObject(String(answer))
            if (code !in 200..299) throw Exception(json.optString("error", "HTTP $code"))
            // The defaults apply when a field is absent. For example, interval 5 and expires_in
            // 600 mean a poll every 5000 ms, giving up 600000 ms from now.
            val pair = CodePair(
                json.getString("device_code"), json.getString("user_code"),
                json.optLong("interval", 5) * 1000L,
                System.currentTimeMillis() + json.optLong("expires_in", 600) * 1000L
            )
            // Set before the browser opens, so a repeated login() is ignored while the user is
            // signing in.
            pending = pair
            // The user code is added to the verification page address as a query parameter.
            val page = Uri.parse(json.getString("verification_uri")).buildUpon()
                .appendQueryParameter("cbl-code", pair.userCode).build()
            // The browser is opened on the main thread while polling continues on this worker.
            mainHandler.post { openBrowser(page) }
            poll(pair)
        } catch (e: Exception) {
            LogUtil.e(TAG, "login: $e")
            pending = null
            // Network or JSON exceptions thrown inside poll also land here, which clears pending.
            mainHandler.post { callback?.onError(e) }
        }
    }

    private fun poll(pair: CodePair) {
        // Compares identity, so the loop ends as soon as pending is cleared or replaced by a newer
        // pair.
        while (pending === pair) {
            // Expiry is checked before each wait and ends the sign-in with onCancel.
            if (System.currentTimeMillis() > pair.expiresAt) {
                pending = null
                mainHandler.post { callback?.onCancel() }
                return
            }
            // wait must own the monitor of lock. It returns after intervalMs, or earlier when
            // requestResume notifies.
            synchronized(lock) { lock.wait(pair.intervalMs) }
            val body = "grant_type=device_code&device_code=" + enc(pair.deviceCode) + "&user_code=" + enc(pair.userCode)
            val (code, answer) = httpPost(
                Constants.ALEXA_AUTH_URL + "token",
                "application/x-www-form-urlencoded", body.toByteArray(), null
            )
            // An empty body is read as {}, so the error falls back to "HTTP <code>".
            val json = JSONObject(String(answer).ifBlank { "{}" })
            if (code in 200..299 && json.has("access_token")) {
                MyApp.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(KEY_TOKEN, json.getString("access_token"))
                    .putLong(KEY_EXPIRES, System.currentTimeMillis() + json.optLong("expires_in", 3600) * 1000L)
                    .apply()
                pending = null
                mainHandler.post { callback?.onSuccess() }
                return
            }
            val error = json.optString("error", "HTTP $code")
            // The user has not finished in the browser yet: ask again after the interval.
            if (error != "authorization_pending" && error != "slow_down") {
                // Any other answer ends the sign-in with onError. For example, HTTP 500 with an
                // empty body gives the message "HTTP 500".
                pending = null
                mainHandler.post { callback?.onError(Exception(error)) }
                return
            }
        }
    }

    private fun openBrowser(page: Uri) {
        val ctx = context ?: MyApp.instance
        val intent = Intent(Intent.ACTION_VIEW, page)
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity.
        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            ctx.startActivity(intent)
        } catch (e: Exception) {
            // Without a browser the failure is only logged, and polling goes on until the code
            // expires.
            LogUtil.e(TAG, "no browser: $e")
        }
    }

    /**
     * Form-encodes each value for the x-www-form-urlencoded bodies.
     */
    private fun enc(s: String): String = URLEncoder.encode(s, "UTF-8")
}
