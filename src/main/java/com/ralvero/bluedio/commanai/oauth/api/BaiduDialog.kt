/*
 * Runs an OAuth sign-in inside a dialog. onCreate builds a WebView with JavaScript on, loads url
 * and watches each navigation. handleRedirect catches an address starting with redirectUri, turns
 * its query and fragment into a Bundle through parseUrl, and reports either success or the
 * returned error. A load failure or the user cancelling are reported too. The shared done flag
 * lets listener hear exactly one of these outcomes, after which the dialog dismisses itself.
 */
package com.ralvero.bluedio.commanai.oauth.api

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Shows the Baidu sign-in page in a WebView. When the page sends the browser to redirectUri, the
 * parameters of that address (fragment and query: access_token, expires_in, ... or error,
 * error_description) end the dialog through listener.
 */
class BaiduDialog(
    context: Context,
    private val url: String,
    private val redirectUri: String,
    private val listener: BaiduDialogListener
) : Dialog(context) {

    interface BaiduDialogListener {
        fun onComplete(values: Bundle)
        fun onBaiduException(e: BaiduException)
        fun onError(e: BaiduDialogError?)
        fun onCancel()
    }

    /**
     * Set by whichever outcome comes first; every other path checks it and stays silent.
     */
    private var done = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(context)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Returning true stops the WebView from loading the redirect address itself.
                return url != null && handleRedirect(url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Checked here as well, so a redirect that starts loading is caught and stopped
                // even if it did not pass through shouldOverrideUrlLoading.
                if (url != null && handleRedirect(url)) {
                    view?.stopLoading()
                    return
                }
                super.onPageStarted(view, url, favicon)
            }

            @Deprecated("Deprecated in Java")
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                if (done) return
                done = true
                listener.onError(BaiduDialogError(description ?: "", errorCode, failingUrl ?: ""))
                dismiss()
            }
        }
        setContentView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Fires when the dialog is cancelled, for example by the back key; the dismiss() calls on
        // the other paths do not trigger it.
        setOnCancelListener {
            if (!done) {
                done = true
                listener.onCancel()
            }
        }
        webView.loadUrl(url)
    }

    /**
     * True when url is the redirect address; the sign-in then ends with its parameters.
     */
    fun handleRedirect(url: String): Boolean {
        if (!url.startsWith(redirectUri)) return false
        // Still true, so the redirect stays blocked after the result has been reported.
        if (done) return true
        done = true
        val values = parseUrl(url)
        val error = values.getString("error")
        if (error != null) {
            listener.onBaiduException(BaiduException(error, values.getString("error_description") ?: ""))
        } else {
            listener.onComplete(values)
        }
        dismiss()
        return true
    }

    private fun parseUrl(url: String): Bundle {
        val values = Bundle()
        val uri = Uri.parse(url)
        for (part in listOfNotNull(uri.encodedQuery, uri.encodedFragment)) {
            for (pair in part.split("&")) {
                if (pair.isEmpty()) continue
                val kv = pair.split("=", limit = 2)
                // Splits at the first "=" only, e.g. "a=b=c" gives key a and value "b=c"; a pair
                // with no "=" gets an empty value. Fragment pairs are read after query pairs, so
                // the fragment wins on a repeated key.
                values.putString(Uri.decode(kv[0]), if (kv.size > 1) Uri.decode(kv[1]) else "")
            }
        }
        return values
    }
}
