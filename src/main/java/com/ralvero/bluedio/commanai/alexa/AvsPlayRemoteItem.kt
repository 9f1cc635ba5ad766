package com.ralvero.bluedio.commanai.alexa

/**
 * Audio the cloud asks to play from a URL, starting at startOffset milliseconds.
 */
class AvsPlayRemoteItem(token: String?, val url: String, val startOffset: Long) : AvsItem(token)
