/*
 * Wraps a Kotlin lambda as an RxJava Consumer and passes each accepted value straight through to
 * it.
 */
package com.ralvero.bluedio.commanai.page

import io.reactivex.functions.Consumer

class Function1Consumer(private val function: (t: Any?) -> Unit) : Consumer<Any?> {

    override fun accept(t: Any?) {
        function.invoke(t)
    }
}
