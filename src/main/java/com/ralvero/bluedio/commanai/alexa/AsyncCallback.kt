/*
 * Lets a caller follow one asynchronous request, with complete coming last whatever the outcome.
 */
package com.ralvero.bluedio.commanai.alexa

/**
 * Steps of one request: start, then success or failure, then complete. failure gets a message;
 * "unLogin" means no sign-in token was there.
 */
interface AsyncCallback<D, E> {
    fun start()
    fun success(result: D?)
    fun failure(error: String)
    fun complete()
}
