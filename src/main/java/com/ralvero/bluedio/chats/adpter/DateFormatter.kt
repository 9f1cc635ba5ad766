/*
 * Formats dates with the device's default locale and tells whether a date falls on today or
 * yesterday. Both checks build a Calendar for the reference day and hand it to isSameDay, which
 * compares it with the date's own Calendar.
 */
package com.ralvero.bluedio.chats.adpter

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Date helpers of the message lists.
 */
object DateFormatter {

    interface Formatter {
        fun format(date: Date): String
    }

    enum class Template(val template: String) {
        STRING_DAY_MONTH_YEAR("d MMMM yyyy"),
        TIME("HH:mm")
    }

    fun format(date: Date, template: Template): String {
        // A new SimpleDateFormat is built on each call. With TIME, 14:05 in the afternoon prints
        // as "14:05", because HH counts hours 0 to 23.
        return SimpleDateFormat(template.template, Locale.getDefault()).format(date)
    }

    fun isToday(date: Date): Boolean {
        return isSameDay(date, Calendar.getInstance())
    }

    fun isYesterday(date: Date): Boolean {
        val yesterday = Calendar.getInstance()
        // Stepping DAY_OF_YEAR back also crosses the year boundary: on 1 January this gives 31
        // December of the previous year, which isSameDay then matches through YEAR.
        yesterday.add(Calendar.DAY_OF_YEAR, -1)
        return isSameDay(date, yesterday)
    }

    private fun isSameDay(date: Date, day: Calendar): Boolean {
        val cal = Calendar.getInstance()
        cal.time = date
        // The era, year and day of year are all compared in the default time zone, so a date is
        // only "today" when all three match. Day of year alone would match the same day of another
        // year.
        return cal.get(Calendar.ERA) == day.get(Calendar.ERA) &&
                cal.get(Calendar.YEAR) == day.get(Calendar.YEAR) &&
                cal.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)
    }
}
