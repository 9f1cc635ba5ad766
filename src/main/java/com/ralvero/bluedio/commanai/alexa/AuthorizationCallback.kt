/*
 * Receives how a sign-in ended: cancelled, succeeded with a stored token, or failed.
 */
package com.ralvero.bluedio.commanai.alexa

/**
 * Outcome of the Alexa sign-in started by MyAuthorizationManager.login().
 */
interface AuthorizationCallback {
    fun onCancel()
    fun onSuccess()
    fun onError(error: Exception)
}
