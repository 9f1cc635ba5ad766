package com.ralvero.bluedio.commanai.chats

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvero.bluedio.chats.adpter.IMessage
import com.ralvero.bluedio.chats.adpter.MessagesListAdapter
import com.ralvero.bluedio.chats.adpter.MessagesListStyle

class MyRecyV : RecyclerView {
    private var messagesListStyle: MessagesListStyle? = null

    /** With no attributes, the style's defaults are parsed. */
    constructor(context: Context) : super(context) {
        parseStyle(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        parseStyle(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        parseStyle(context, attrs)
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        // This always throws so that only MessagesListAdapter can be attached, and the typed
        // overload calls super directly.
        throw IllegalArgumentException("You can't set adapter to MessagesList. Use #setAdapter(MessagesListAdapter) instead.")
    }

    /**
     * Sets adapter for MessagesList
     *
     * @param adapter MessagesListAdapter which will be used to adapt
     * data to list items
     */
    fun setAdapter(adapter: MessagesListAdapter<IMessage>) {

        // The layout defaults to reversed.
        setAdapter(adapter, true)
    }

    /**
     * Sets adapter for MessagesList
     *
     * @param adapter       MessagesListAdapter which will be used to adapt
     * data to list items
     * @param reverseLayout Set true for reversing message items(Newest first).
     */
    fun setAdapter(adapter: MessagesListAdapter<IMessage>, reverseLayout: Boolean) {
        val defaultItemAnimator = DefaultItemAnimator()
        // With change animations off, an updated message row is redrawn without the animator's
        // cross-fade.
        defaultItemAnimator.supportsChangeAnimations = false
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, reverseLayout)
        itemAnimator = defaultItemAnimator
        layoutManager = linearLayoutManager
        // The adapter is given the same manager the list uses.
        adapter.setLayoutManager(linearLayoutManager)
        adapter.setStyle(messagesListStyle!!)
        super.setAdapter(adapter)
    }

    private fun parseStyle(context: Context, attrs: AttributeSet?) {
        messagesListStyle = MessagesListStyle.parse(context, attrs)
    }


}
