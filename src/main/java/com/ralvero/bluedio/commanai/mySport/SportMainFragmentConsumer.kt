/*
 * Adapts a Kotlin lambda to an RxJava Consumer by forwarding each accepted value.
 */
package com.ralvero.bluedio.commanai.mySport

import io.reactivex.functions.Consumer

class SportMainFragmentConsumer(private val function: (t: Any?) -> Unit) : Consumer<Any?> {
    override fun accept(t: Any?) {
        function.invoke(t)
    }
}
