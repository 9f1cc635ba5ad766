/*
 * Builds the body for saving one record to the server. It copies the user id, time span, step and
 * heart rate from either live SportsData or a stored HistorySportsData; a stored row's _id and
 * server_id are not copied.
 */
package com.ralvero.bluedio.commanai.sports.data.history

import com.ralvero.bluedio.commanai.sports.data.SportsData

class SaveDataRequest {
    var userId: Int? = null
        set(userId) {
            field = userId
        }
    var beginTime: Long? = null
    var endTime: Long? = null
    var step: Int? = null
    var heartRate: Int? = null

    constructor() {}

    constructor(data: SportsData) {
        userId = data.userInfo.userId
        beginTime = data.beginTime
        endTime = data.endTime
        step = data.step
        heartRate = data.heartRate
    }

    constructor(data: HistorySportsData) {
        userId = data.userId
        beginTime = data.beginTime
        endTime = data.endTime
        step = data.step
        heartRate = data.heartRate
    }

}
