/*
 * Builds chart data for the workout history: slotStarts turns the chosen TimeRange and the current
 * time into slot boundaries, the DAO returns the records inside them, and StatisticalData sums
 * times and steps and spreads the steps over the slots. Slot boundaries are Calendar instants in
 * the local time zone, aligned to the start of an hour, day, month or year. YEAR and MOREYEAR also
 * ask the DAO for the first record so their slots begin where the data begins. Distance and heat
 * stay zero until calculate is called with the user's weight and step width.
 */
package com.ralvero.bluedio.commanai.sports.data.history

import java.util.Calendar

/**
 * Totals of the stored workouts over a time range, with one chart slot per hour (DAY), day
 * (MONTH), month (YEAR) or year (MOREYEAR). A record counts in the range when it lies wholly
 * inside it (SportsDataDao.queryForTimeRange), and in the slot where it began.
 */
class StatisticalDataHelper(private val sportsDataDao: SportsDataDao) {

    enum class TimeRange {
        /** Today, by hour. */
        DAY,
        /** This month, by day. */
        MONTH,
        /** Twelve months by month, from the month of the first record (or the last twelve). */
        YEAR,
        /** By year, from the year of the first record. */
        MOREYEAR
    }

    /**
     * Set this before reading statisticalData; the getter reads it on every access.
     */
    var timeRange: TimeRange = TimeRange.DAY

    /**
     * Read anew on every access, for the current range up to now.
     */
    val statisticalData: StatisticalData
        get() {
            val slotStarts = slotStarts(timeRange, Calendar.getInstance())
            // The upper bound is the end of the last slot minus 1 ms, so a record ending exactly
            // at the next slot boundary is left out.
            val records = sportsDataDao.queryForTimeRange(slotStarts.first(), slotStarts.last() - 1)
            return StatisticalData(timeRange, slotStarts, records)
        }

    /**
     * The start of each slot, plus the end of the last one.
     */
    private fun slotStarts(range: TimeRange, now: Calendar): List<Long> {
        // Works on a copy so the caller's Calendar is not moved.
        val start = now.clone() as Calendar
        start.set(Calendar.MINUTE, 0)
        start.set(Calendar.SECOND, 0)
        start.set(Calendar.MILLISECOND, 0)
        val field: Int
        var count: Int
        when (range) {
            TimeRange.DAY -> {
                start.set(Calendar.HOUR_OF_DAY, 0)
                field = Calendar.HOUR_OF_DAY
                count = 24
            }
            TimeRange.MONTH -> {
                start.set(Calendar.HOUR_OF_DAY, 0)
                start.set(Calendar.DAY_OF_MONTH, 1)
                field = Calendar.DAY_OF_MONTH
                // Days in the current month, read after moving to the 1st: 31 for March, 28 or 29
                // for February.
                count = start.getActualMaximum(Calendar.DAY_OF_MONTH)
            }
            TimeRange.YEAR -> {
                start.set(Calendar.HOUR_OF_DAY, 0)
                start.set(Calendar.DAY_OF_MONTH, 1)
                // Without records the year view starts eleven months back, so 12 slots end with
                // the current month: now March 2024 gives April 2023 to March 2024.
                start.add(Calendar.MONTH, -11)
                val first = sportsDataDao.queryForFirst()
                // With a first record the months start at the 1st of its month at midnight
                // instead.
                if (first != null) {
                    start.timeInMillis = first.beginTime
                    start.set(Calendar.HOUR_OF_DAY, 0)
                    start.set(Calendar.MINUTE, 0)
                    start.set(Calendar.SECOND, 0)
                    start.set(Calendar.MILLISECOND, 0)
                    start.set(Calendar.DAY_OF_MONTH, 1)
                }
                field = Calendar.MONTH
                // Starting at 12 slots, the count grows until the current month is covered: first
                // record January 2023 and now March 2024 gives monthsBetween 14, so count becomes
                // 15 (January 2023 to March 2024); a first record in January 2024 keeps 12, ending
                // in December 2024.
                count = 12
                // Records are stored up to now, so the slots reach at least the current month.
                while (monthsBetween(start, now) >= count) count++
            }
            TimeRange.MOREYEAR -> {
                start.set(Calendar.HOUR_OF_DAY, 0)
                // Day of year 1 moves the start to the 1st of January.
                start.set(Calendar.DAY_OF_YEAR, 1)
                val first = sportsDataDao.queryForFirst()
                if (first != null) {
                    val firstYear = Calendar.getInstance()
                    firstYear.timeInMillis = first.beginTime
                    start.set(Calendar.YEAR, firstYear.get(Calendar.YEAR))
                }
                field = Calendar.YEAR
                // One slot per calendar year from the start year through the current year: 2022 to
                // 2024 gives 3.
                count = now.get(Calendar.YEAR) - start.get(Calendar.YEAR) + 1
            }
        }
        val starts = ArrayList<Long>(count + 1)
        val slot = start.clone() as Calendar
        // The loop runs count+1 times because the last entry is the end of the last slot, not a
        // slot of its own.
        for (i in 0..count) {
            starts.add(slot.timeInMillis)
            // Calendar.add carries into larger fields, so adding one month to December gives
            // January of the next year.
            slot.add(field, 1)
        }
        return starts
    }

    /**
     * Counts whole calendar months and ignores days: 31 January to 1 March is 2.
     */
    private fun monthsBetween(from: Calendar, to: Calendar): Int =
        (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 + to.get(Calendar.MONTH) - from.get(Calendar.MONTH)

    /**
     * The records of one range. times, steps and the chart series are known at once; distance
     * (cm) and heat (kcal) need the body data given to calculate, with the same formulas as
     * SportsData: distance = steps × step width, heat = weight × km × 1.036.
     */
    class StatisticalData(
        val timeRange: TimeRange,
        private val slotStarts: List<Long>,
        val records: List<HistorySportsData>
    ) {
        /** Total workout time in milliseconds. */
        var times: Long = 0
        // Sum of the records' steps; a record with no step count adds 0.
        var steps: Long = 0
        // Centimetres; stays 0 until calculate runs.
        var distance: Long = 0
        var heat: Double = 0.0

        /** Steps per slot. */
        val yValueList: MutableList<Long> = ArrayList()
        /** One label per slot: hour, day of month, year-month or year. */
        val xLabels: MutableList<String> = ArrayList()

        init {
            // One chart slot per pair of neighbouring boundaries, so both lists get
            // slotStarts.size - 1 entries.
            for (i in 0 until slotStarts.size - 1) {
                yValueList.add(0L)
                val c = Calendar.getInstance()
                c.timeInMillis = slotStarts[i]
                xLabels.add(
                    when (timeRange) {
                        TimeRange.DAY -> "${c.get(Calendar.HOUR_OF_DAY)}:00"
                        TimeRange.MONTH -> c.get(Calendar.DAY_OF_MONTH).toString()
                        TimeRange.YEAR -> String.format("%d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1)
                        TimeRange.MOREYEAR -> c.get(Calendar.YEAR).toString()
                    }
                )
            }
            for (record in records) {
                val recordSteps = (record.step ?: 0).toLong()
                // Workout time counts the whole record even when it spans several slots.
                times += record.endTime - record.beginTime
                steps += recordSteps
                // Picks the last boundary at or before the record's start, so the record counts in
                // the slot where it began.
                val slot = slotStarts.indexOfLast { it <= record.beginTime }
                // The range check drops a record whose start falls before the first boundary or at
                // the end of the last slot.
                if (slot in yValueList.indices) yValueList[slot] = yValueList[slot] + recordSteps
            }
        }

        // Example: 10000 steps and a 70 cm step width give 700000 cm; 700000 / 100000.0 is 7 km,
        // and 60 kg × 7 × 1.036 gives 435.12 kcal.
        fun calculate(weight: Int, stepWidth: Int) {
            distance = steps * stepWidth
            heat = weight * (distance / 100000.0) * 1.036
        }
    }
}
