/*
 * Holds totals of steps, distance, kcals and duration together with their day, and every field may
 * be null.
 */
package com.ralvero.bluedio.chats.bean

/**
 * Sport totals read from the usr_sport table: of one day (ymd), of today, or of all records.
 */
class UsrSportTotals {
    var steps: Int? = null
    var distance: Double? = null
    var kcals: Double? = null
    var duration: Double? = null
    var ymd: String? = null
}
