/*
 * An exception that holds either a message or cause, or a string error code and description.
 * toString shows only the code and description.
 */
package com.ralvero.bluedio.commanai.oauth.api

class BaiduException : Exception {
    var errorCode: String? = null
    var errorDesp: String? = null

    constructor()
    constructor(detailMessage: String, throwable: Throwable) : super(detailMessage, throwable)
    constructor(detailMessage: String) : super(detailMessage) {}
    constructor(throwable: Throwable) : super(throwable) {}

    /**
     * This constructor leaves the message and cause null, so the details are only in the two
     * fields.
     */
    constructor(errorCode: String, errorDesp: String) {
        this.errorCode = errorCode
        this.errorDesp = errorDesp
    }

    override fun toString(): String {
        return "BaiduException [errorCode=$errorCode, errorDesp=$errorDesp]"
    }

    companion object {
        private const val serialVersionUID = -8309515227501598366L
    }
}
