/*
 * Carries a ranking notice answer: a result flag, a message and the two leader names.
 */
package com.ralvero.bluedio.commanai.bean

/**
 * Ranking notice (api/sport/home/pop, api/sport/person/record/pop): the leader of the user's region
 * and of today.
 */
class SportHomPopBean {
    var result = false
    var message: String? = ""
    var item: PopItem? = null

    class PopItem {
        var regionTop: String? = null
        var todayTop: String? = null
    }
}
