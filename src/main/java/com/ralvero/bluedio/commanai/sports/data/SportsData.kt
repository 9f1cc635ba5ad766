/*
 * Holds one workout's running totals: setting step recomputes distance in centimetres from the
 * user's step width and, once beginTime and endTime are at least a second apart, speed in km/h.
 * Heat is derived on each read from weight and distance. Update endTime before step so that speed
 * uses the current elapsed time.
 */
package com.ralvero.bluedio.commanai.sports.data

class SportsData(var userInfo: User) {
    companion object {
        val BROADCAST_DISTANCE_INTERVAL = 100000
    }

    var step = 0
        set(value) {
            field = value
            // distance in centimetres, speed in km/h
            distance = value * userInfo.stepWidth
            if (getSportsTimeSeconds() != 0) {
                // Example: 1000 steps at 70 cm give 70000 cm, or 0.7 km; over 600 s that is 0.7 /
                // (600 / 3600) = 4.2 km/h.
                speed = (distance / 100000.0 / (getSportsTimeSeconds() / 3600.0)).toFloat()
            }
        }
    var heat = 0.0
        get() = (userInfo.weight * (distance / 100000.0) * 1.036)
    var beginTime: Long = 0
    var endTime: Long = 0
    var distance = 0
    var speed = 0.0f
        get() = if (field.isNaN()) 0.0f else field
    var heartRate = 0
    var lastBroadcastDistance = 0
    var lastBroadcastDistanceTotalTime: Long = 0
    /**
     * 跑步的当前距离，到达了阈值。开始时间
     */
    var currentBroadcastDistanceStartTime: Long = 0
    /**
     * 跑步的当前距离，到达了阈值。结束时间
     */
    var currentBroadcastDistanceEndTime: Long = 0

    fun getSportsTimeSeconds(): Int {
        return ((endTime - beginTime) / 1000).toInt()
    }

    fun getSportsTimeMillis(): Long {
        return endTime - beginTime
    }

    fun getLastBroadcastDistanceTotalTimeSeconds(): Int {
        return (lastBroadcastDistanceTotalTime / 1000).toInt()
    }

    fun reset() {
        step = 0
        heat = 0.0
        beginTime = 0
        endTime = 0
        distance = 0
        speed = 0.0f
        heartRate = 0
        lastBroadcastDistance = 0
        lastBroadcastDistanceTotalTime = 0
        currentBroadcastDistanceEndTime = 0
        currentBroadcastDistanceStartTime = 0
    }

    fun setLastBroadcastDistance(lastDistance: Int, endTime: Long) {
        // The sub-second remainder of the milestone start relative to beginTime is added to the
        // milestone's duration.
        val offset: Long = (currentBroadcastDistanceStartTime - beginTime) % 1000
        lastBroadcastDistance = lastDistance
        currentBroadcastDistanceEndTime = endTime
        lastBroadcastDistanceTotalTime = endTime - currentBroadcastDistanceStartTime + offset
    }
}
