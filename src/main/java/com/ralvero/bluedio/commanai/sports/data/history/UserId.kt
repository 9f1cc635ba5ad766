/*
 * Identifies a user to the server by a unique code string and a numeric id, both nullable.
 */
package com.ralvero.bluedio.commanai.sports.data.history

class UserId {
    var uniqueCode: String? = null
    var id: Int? = null

    override fun toString(): String {
        return "UserId{" +
                "uniqueCode='" + uniqueCode + '\''.toString() +
                ", itemId=" + id +
                '}'.toString()
    }
}
