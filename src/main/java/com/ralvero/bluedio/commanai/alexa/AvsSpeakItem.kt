package com.ralvero.bluedio.commanai.alexa

/**
 * Speech the cloud answered with: the bytes of a whole audio file (WAV or MP3).
 */
class AvsSpeakItem(token: String?, val audio: ByteArray) : AvsItem(token)
