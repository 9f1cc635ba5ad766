/*
 * Holds a request for one user's records between beginTime and endTime, where each field starts
 * null until set.
 */
package com.ralvero.bluedio.commanai.sports.data.history

class GetDataRequest {
    var userId: Int? = null
    var beginTime: Long? = null
    var endTime: Long? = null

    override fun toString(): String {
        return "GetDataRequest{" +
                "userId=" + userId +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                '}'.toString()
    }
}
