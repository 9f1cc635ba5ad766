package com.ralvero.bluedio.commanai.alexa

/**
 * The items of one voice-cloud answer, in the order they are to be played.
 */
class AvsResponse : ArrayList<AvsItem>()
