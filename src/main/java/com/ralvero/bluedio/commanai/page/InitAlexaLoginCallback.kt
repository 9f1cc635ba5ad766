/*
 * Sends Alexa authorization results back to the fragment: success starts Alexa or runs the click
 * flow, depending on isPhone. Fail or error retries login and posts a UI-thread reset.
 */
package com.ralvero.bluedio.commanai.page

import com.ralvero.bluedio.commanai.alexa.LoginCallback

class InitAlexaLoginCallback(val frg: SmartVoiceFrg,private val isPhone: Boolean) : LoginCallback {
    override fun success(token: String) {
        if (!isPhone) frg.startAlexa() else frg.clickAlexa()
    }

    override fun fail() {
        // login() is called on the callback's thread before the UI update is posted.
        frg.authorizationManager?.login()
        frg.ac?.runOnUiThread(InitAlexaFailRunnable(this))
    }

    override fun error(e: String) {
        frg.authorizationManager?.login()
        frg.ac?.runOnUiThread(InitAlexaErrorRunnable(this))
    }
}
