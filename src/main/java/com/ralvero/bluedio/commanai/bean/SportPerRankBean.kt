/*
 * Carries a result flag, a message and a nullable rank.
 */
package com.ralvero.bluedio.commanai.bean

/**
 * The user's place in the ranking, in item.
 */
class SportPerRankBean {
    var result = false
    var message: String? = ""
    var item: Int? = null
}
