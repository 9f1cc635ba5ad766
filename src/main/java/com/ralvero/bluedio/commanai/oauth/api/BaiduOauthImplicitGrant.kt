/*
 * Gets a token through the implicit grant and caches it. authorize builds the sign-in address and
 * opens a BaiduDialog. It also wraps the caller's listener, so a successful result is saved before
 * being passed on. accessToken and isSessionValid read the saved token back, and clearSession
 * forgets it. Keys end with clientId, so each client id keeps its own token and expiry.
 */
package com.ralvero.bluedio.commanai.oauth.api

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.ralvero.bluedio.commanai.util.Constants

/**
 * Baidu OAuth 2.0 implicit grant: authorize() opens the sign-in page (Constants.BAIDU_OAUTH_URL)
 * in a BaiduDialog and keeps the access token it returns, per client id, in preferences.
 */
class BaiduOauthImplicitGrant(private val clientId: String, context: Context) {
    companion object {
        /**
         * Passed both to the sign-in page and to BaiduDialog, which ends the sign-in on an address
         * starting with it.
         */
        const val REDIRECT_URI = "bdconnect://success"
        private const val PREFS = "baidu_oauth"
    }

    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** The kept token, or null when there is none or it has expired. */
    val accessToken: String?
        get() {
            val token = prefs.getString("access_token_$clientId", null) ?: return null
            // The expiry is stored in milliseconds; with no saved expiry, the default 0 makes the
            // token count as expired.
            return if (prefs.getLong("expires_at_$clientId", 0L) > System.currentTimeMillis()) token else null
        }

    val isSessionValid: Boolean
        get() = accessToken != null

    fun clearSession() {
        prefs.edit().remove("access_token_$clientId").remove("expires_at_$clientId").apply()
    }

    fun authorize(activity: Activity, isForceLogin: Boolean, isConfirmLogin: Boolean, listener: BaiduDialog.BaiduDialogListener) {
        val url = Uri.parse(Constants.BAIDU_OAUTH_URL).buildUpon()
            .appendQueryParameter("response_type", "token")
            .appendQueryParameter("client_id", clientId)
            .appendQueryParameter("redirect_uri", REDIRECT_URI)
            .appendQueryParameter("scope", "basic")
            .appendQueryParameter("display", "mobile")
            .appendQueryParameter("force_login", if (isForceLogin) "1" else "0")
            .appendQueryParameter("confirm_login", if (isConfirmLogin) "1" else "0")
            .build().toString()
        BaiduDialog(activity, url, REDIRECT_URI, object : BaiduDialog.BaiduDialogListener {
            override fun onComplete(values: Bundle) {
                val token = values.getString("access_token")
                // A redirect with no token is reported as an error, so nothing is saved and the
                // caller's onComplete never sees it.
                if (token.isNullOrEmpty()) {
                    listener.onBaiduException(BaiduException("invalid_response", "no access_token"))
                    return
                }
                // expires_in is in seconds; e.g. "3600" saved at time T gives an expiry of T +
                // 3,600,000 ms. A missing or non-numeric value falls back to 2592000 seconds.
                val expiresIn = values.getString("expires_in")?.toLongOrNull() ?: 2592000L
                prefs.edit().putString("access_token_$clientId", token)
                    .putLong("expires_at_$clientId", System.currentTimeMillis() + expiresIn * 1000L)
                    .apply()
                listener.onComplete(values)
            }

            override fun onBaiduException(e: BaiduException) = listener.onBaiduException(e)
            override fun onError(e: BaiduDialogError?) = listener.onError(e)
            override fun onCancel() = listener.onCancel()
        }).show()
    }
}
