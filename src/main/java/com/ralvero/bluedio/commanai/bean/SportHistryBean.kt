/*
 * Carries a workout-history answer: a result flag and message, the list of records, and their
 * summed totals.
 */
package com.ralvero.bluedio.commanai.bean

import com.ralvero.bluedio.chats.bean.UsrSport

/**
 * Workout records of a period (api/user/sport/list): the records in items, their sums in totalData.
 */
class SportHistryBean {
    var result = false
    var message: String? = ""
    var items: ArrayList<UsrSport>? = null
    var totalData: TotalData? = null

    /**
     * distance in metres, duration in seconds, kcals in kcal.
     */
    class TotalData {
        var steps: Long = 0
        /**
         * Nullable totals; they default to zero until set.
         */
        var distance: Double? = 0.0
        var kcals: Double? = 0.0
        var duration: Double? = 0.0
    }
}
