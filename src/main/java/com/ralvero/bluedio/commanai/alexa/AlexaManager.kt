/*
 * Sends one recorded voice request to the cloud chosen by cloudType. The token is read from the
 * matching sign-in on the caller's thread, the POST runs on a worker thread, and the parsed
 * AvsResponse comes back through the main handler. httpPost is also used by MyAuthorizationManager
 * for its sign-in calls. A 401 or 403 clears the stored token, so the next request fails at once
 * with "unLogin" until the user signs in again.
 */
package com.ralvero.bluedio.commanai.alexa

import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.oauth.api.BaiduOauthImplicitGrant
import com.ralvero.bluedio.commanai.util.Constants
import com.ralvero.bluedio.commanai.util.LogUtil
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends a recorded voice request to the chosen cloud (0 = Alexa, 1 = Baidu DuerOS) and parses the
 * answer into AvsItems.
 *
 * Request: POST of the raw 16 kHz mono 16-bit PCM to Constants.ALEXA_AVS_URL or
 * Constants.BAIDU_VOICE_URL, "Authorization: Bearer <token>",
 * "Content-Type: audio/L16; rate=16000; channels=1".
 * Answer: an audio file (an audio Content-Type), played as one speech item, or JSON
 * {"items":[{"type":"Speak","token":..,"audio":"<base64 audio file>"},
 * {"type":"Play","token":..,"url":..,"offset":<ms>}]}; 401/403 mean the token is not accepted.
 */
class AlexaManager private constructor() {
    companion object {
        /**
         * Built on first access. Kotlin's default lazy is synchronized, so only one instance is
         * ever created.
         */
        val instance: AlexaManager by lazy { AlexaManager() }
        private const val TAG = "AlexaManager"
        const val AUDIO_TYPE = "audio/L16; rate=16000; channels=1"
    }

    /**
     * Only 1 selects the Baidu path; every other value uses authorizationManager.
     */
    private var cloudType = 0
    val authorizationManager = MyAuthorizationManager()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun setCloundType(type: Int) {
        // Read at the start of each sendAudioRequest, so a change affects the next request, not
        // one in flight.
        cloudType = type
    }

    private fun baiduSession() =
        BaiduOauthImplicitGrant(MyApp.instance.getString(R.string.client_id), MyApp.instance)

    /**
     * start runs at once on the calling thread; success or failure, then complete, come on the
     * main thread. Without a sign-in token failure gets "unLogin".
     */
    fun sendAudioRequest(audio: ByteArray, callback: AsyncCallback<AvsResponse, Exception>) {
        callback.start()
        val baidu = cloudType == 1
        // The token is read on the calling thread, before the worker starts.
        val token = if (baidu) baiduSession().accessToken else authorizationManager.getToken()
        if (token == null) {
            // In this case failure and complete run on the calling thread, before sendAudioRequest
            // returns.
            callback.failure("unLogin")
            callback.complete()
            return
        }
        val url = if (baidu) Constants.BAIDU_VOICE_URL else Constants.ALEXA_AVS_URL
        Thread({
            try {
                val (code, body, type) = httpPost(url, AUDIO_TYPE, audio, token)
                if (code == 401 || code == 403) {
                    // Clears only the sign-in of the cloud that refused the token.
                    if (baidu) baiduSession().clearSession() else authorizationManager.clearToken()
                    mainHandler.post { callback.failure("unLogin") }
                } else if (code in 200..299) {
                    // A malformed JSON body throws here and is reported as failure by the catch
                    // below.
                    val response = parseResponse(body, type)
                    mainHandler.post { callback.success(response) }
                } else {
                    mainHandler.post { callback.failure("HTTP $code") }
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, "sendAudioRequest: $e")
                mainHandler.post { callback.failure(e.toString()) }
            }
            // Posted after the outcome's post. The main looper runs posts in order, so complete
            // always follows success or failure.
            mainHandler.post { callback.complete() }
        }, "AvsRequest").start()
    }

    /** The answer's items in order; an empty body gives an empty response. */
    fun parseResponse(body: ByteArray, contentType: String?): AvsResponse {
        val response = AvsResponse()
        // A type such as "audio/mpeg" makes the whole body one speech item with no token. An empty
        // audio body gives an empty response.
        if (contentType != null && contentType.startsWith("audio/")) {
            if (body.isNotEmpty()) response.add(AvsSpeakItem(null, body))
            return response
        }
        val text = String(body, Charsets.UTF_8)
        if (text.isBlank()) return response
        // A body that is not JSON throws JSONException. A JSON body without an items array gives
        // an empty response.
        val items = JSONObject(text).optJSONArray("items") ?: return response
        for (i in 0 until items.length()) {
            val item = items.getJSONObject(i)
            val token = if (item.has("token")) item.getString("token") else null
            // Items of any other type are skipped. A Speak item without audio, or a Play item
            // without url, throws; a missing offset becomes 0.
            when (item.optString("type")) {
                "Speak" -> response.add(AvsSpeakItem(token, Base64.decode(item.getString("audio"), Base64.DEFAULT)))
                "Play" -> response.add(AvsPlayRemoteItem(token, item.getString("url"), item.optLong("offset", 0)))
            }
        }
        return response
    }
}

/** Status code, body (error body included) and content type of an HTTP answer. */
internal data class HttpAnswer(val code: Int, val body: ByteArray, val type: String?)

/**
 * POSTs body and returns the answer.
 */
internal fun httpPost(url: String, contentType: String, body: ByteArray, token: String?): HttpAnswer {
    /**
     * Opens a new connection on every call. Connecting may take up to 15 s and each read up to 30
     * s.
     */
    val conn = URL(url).openConnection() as HttpURLConnection
    try {
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.connectTimeout = 15000
        conn.readTimeout = 30000
        conn.setRequestProperty("Content-Type", contentType)
        // With a null token no Authorization header is sent, as in the sign-in calls.
        if (token != null) conn.setRequestProperty("Authorization", "Bearer $token")
        conn.outputStream.use { it.write(body) }
        val code = conn.responseCode
        // Answers of 400 and above are read from errorStream so their body is kept. A null stream
        // gives an empty body.
        val stream: InputStream? = if (code >= 400) conn.errorStream else conn.inputStream
        val out = ByteArrayOutputStream()
        stream?.use { it.copyTo(out) }
        // contentType may carry parameters such as a charset, which is why parseResponse checks it
        // with startsWith.
        return HttpAnswer(code, out.toByteArray(), conn.contentType)
    } finally {
        // Runs even when writing or reading throws, and the exception still reaches the caller.
        conn.disconnect()
    }
}
