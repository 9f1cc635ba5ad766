/*
 * Adapts a Kotlin function to an RxJava Consumer, passing each emitted item straight to it.
 */
package com.ralvero.bluedio.commanai.androidapp

import io.reactivex.functions.Consumer

class FunctionConsumer(private val function: (Any) -> Unit) : Consumer<Any> {
    @Throws(Exception::class)
    override fun accept(t: Any) {
        function.invoke(t)
    }
}
