package com.ralvero.bluedio.commanai.alexa

/**
 * One item of a voice-cloud answer, named by the token the cloud gave it.
 */
open class AvsItem(val token: String?)
