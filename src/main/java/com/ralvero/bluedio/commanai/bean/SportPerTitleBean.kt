/*
 * Carries a result flag, a message, and the score with its title.
 */
package com.ralvero.bluedio.commanai.bean

/**
 * The user's sport score and title (level0 .. level5).
 */
class SportPerTitleBean {
    var result = false
    var message: String? = ""
    var item: TitleItem? = null

    class TitleItem {
        var score: Double = 0.0
        var title: String? = null
    }
}
