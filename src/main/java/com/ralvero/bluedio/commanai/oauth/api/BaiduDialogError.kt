/*
 * An exception that stores an error code and the failing URL next to its message.
 */
package com.ralvero.bluedio.commanai.oauth.api

class BaiduDialogError(message: String, val errorCode: Int, val failingUrl: String) :Exception(message) {

	companion object {
		private const val serialVersionUID = 1529106452635370329L
	}

}
