/*
 * Turns a message list's XML attributes into two bubble colours, a text colour and a text size in
 * pixels. Any attribute left unset keeps its fixed default, and parse is the only way to build an
 * instance.
 */
package com.ralvero.bluedio.chats.adpter

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.ralvero.bluedio.chats.R

/**
 * Colours and text size of a message list, read from the attributes of its view.
 */
class MessagesListStyle private constructor() {
    /**
     * Stays at its default unless parse finds the attribute; parse passes getColor the same
     * default, so both paths agree.
     */
    var incomingBubbleColor: Int = DEFAULT_INCOMING
    var outgoingBubbleColor: Int = DEFAULT_OUTGOING
    var textColor: Int = Color.BLACK
    var textSize: Float = DEFAULT_TEXT_SIZE

    companion object {
        private val DEFAULT_INCOMING = Color.parseColor("#ECEFF1")
        private val DEFAULT_OUTGOING = Color.parseColor("#C8E6C9")
        private const val DEFAULT_TEXT_SIZE = 16f

        fun parse(context: Context, attrs: AttributeSet?): MessagesListStyle {
            val style = MessagesListStyle()
            val a = context.obtainStyledAttributes(attrs, R.styleable.MessagesList)
            try {
                style.incomingBubbleColor = a.getColor(R.styleable.MessagesList_incomingBubbleColor, DEFAULT_INCOMING)
                style.outgoingBubbleColor = a.getColor(R.styleable.MessagesList_outgoingBubbleColor, DEFAULT_OUTGOING)
                style.textColor = a.getColor(R.styleable.MessagesList_messageTextColor, Color.BLACK)
                // getDimension returns pixels, so the default is scaled too: 16 at a scaledDensity
                // of 2 gives 32 px.
                style.textSize = a.getDimension(R.styleable.MessagesList_messageTextSize,
                    DEFAULT_TEXT_SIZE * context.resources.displayMetrics.scaledDensity)
            } finally {
                // Recycled in finally, so the TypedArray is given back even if a read throws;
                // nothing may read from it after this.
                a.recycle()
            }
            return style
        }
    }
}
