/*
 * Answers false for every path given to Luban's compression filter, so no image passes it.
 */
package com.ralvero.bluedio.commanai.androidapp

import top.zibin.luban.CompressionPredicate

internal object NoCompressPredicate : CompressionPredicate {
    override fun apply(path: String): Boolean {
        return false
    }
}
