/*
 * Holds the server's reply to a save: either an error message or the record as the server returned
 * it.
 */
package com.ralvero.bluedio.commanai.sports.data.history

class SaveDataReturnFromServer {
    var errorMessage: String? = null
    var sportsdata: HistorySportsData? = null

    override fun toString(): String {
        return "SaveDataReturnFromServer{" +
                "errorMessage='" + errorMessage + '\''.toString() +
                ", sportsdata=" + sportsdata +
                '}'.toString()
    }
}
