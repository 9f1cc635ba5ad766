/*
 * Holds an account reply from the server: either an error message or the user identity carried in
 * a UserId.
 */
package com.ralvero.bluedio.commanai.sports.data.history

class AccountDataReturnFromServer {
    var errorMessage: String? = null
    var user: UserId? = null

    override fun toString(): String {
        return "AccountDataReturnFromServer{" +
                "errorMessage='" + errorMessage + '\''.toString() +
                ", user=" + user +
                '}'.toString()
    }
}
