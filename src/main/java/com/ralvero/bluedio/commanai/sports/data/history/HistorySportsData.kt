/*
 * Stores one sports record as a row of an ORMLite table. Each row is keyed by a generated _id,
 * with a separate server_id column for the id a server assigns. Records built from live SportsData
 * start with server_id -1, and clone returns a field-by-field copy.
 */
package com.ralvero.bluedio.commanai.sports.data.history

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.ralvero.bluedio.commanai.sports.data.SportsData

@DatabaseTable
class HistorySportsData : Cloneable {
    @Transient
    @DatabaseField(generatedId = true)
    var _id: Int? = null

    @DatabaseField(columnName = "server_id")
    var itemId: Int? = null

    @DatabaseField
    var userId: Int? = null

    @DatabaseField
    var beginTime: Long = 0

    @DatabaseField
    var endTime: Long = 0

    @DatabaseField
    var step: Int? = null

    @DatabaseField
    var heartRate: Int? = null

    constructor() {}

    constructor(data: SportsData) {
        // -1 marks a record not yet stored on the server; queryForNoServerIdItems selects rows by
        // exactly this value.
        itemId = -1
        userId = data.userInfo.userId
        beginTime = data.beginTime
        endTime = data.endTime
        step = data.step
        heartRate = data.heartRate
    }

    override fun toString(): String {
        return "HistorySportsData{" +
                "itemId=" + itemId +
                ", userId=" + userId +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", step=" + step +
                ", heartRate=" + heartRate +
                '}'.toString()
    }

    public override fun clone(): Any {
        var data: HistorySportsData? = null
        try {
            data = super.clone() as HistorySportsData
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }

        return data!!
    }
}
