/*
 * Receives the result of a synchronous token check, through one method per outcome.
 */
package com.ralvero.bluedio.commanai.alexa

/**
 * Answer of MyAuthorizationManager.isLogin: a valid token, none (fail), or an error.
 */
interface LoginCallback {
    fun success(token: String)
    fun fail()
    fun error(e: String)
}
