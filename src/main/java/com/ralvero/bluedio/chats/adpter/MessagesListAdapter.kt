/*
 * Holds messages in memory and binds each one into a row with its text and HH:mm time. addToStart
 * puts a message at index 0 and can scroll there through the layout manager given by
 * setLayoutManager. onBindViewHolder decides the side by comparing the message's user id with
 * senderId. It applies the colours and text size of the style given by setStyle only when a style
 * was set.
 */
package com.ralvero.bluedio.chats.adpter

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvero.bluedio.chats.R

/**
 * Shows messages newest first (the list lays out reversed): those of senderId on the right in
 * the outgoing colour, the others on the left in the incoming colour.
 */
class MessagesListAdapter<MESSAGE : IMessage>(private val senderId: String) :
    RecyclerView.Adapter<MessagesListAdapter.MessageHolder>() {

    /**
     * Index 0 is the newest message, because addToStart always inserts there.
     */
    private val items = ArrayList<MESSAGE>()
    /**
     * Stays null until setLayoutManager is called, and then addToStart only inserts and never
     * scrolls.
     */
    private var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * While this is null, onBindViewHolder leaves the bubble colour and the text colour and size
     * as the layout defines them.
     */
    private var style: MessagesListStyle? = null

    /**
     * Looks its views up once per inflated row. The !! throws if list_message_item lacks any of
     * the three ids.
     */
    class MessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val bubble: LinearLayout = view.findViewById(R.id.ln_bubble)!!
        val text: TextView = view.findViewById(R.id.tv_message_text)!!
        val time: TextView = view.findViewById(R.id.tv_message_time)!!
    }

    fun setLayoutManager(layoutManager: LinearLayoutManager) {
        this.layoutManager = layoutManager
    }

    fun setStyle(style: MessagesListStyle) {
        this.style = style
    }

    /**
     * Adds the newest message at the start and, when scroll is true, shows it.
     */
    fun addToStart(message: MESSAGE, scroll: Boolean) {
        items.add(0, message)
        // Notifying a single insert at 0 makes the list shift the existing rows by one instead of
        // rebinding them all.
        notifyItemInserted(0)
        if (scroll) layoutManager?.scrollToPosition(0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_message_item, parent, false)
        return MessageHolder(view)
    }

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        val message = items[position]
        // A message is outgoing only when its user id equals senderId exactly; every other id
        // shows as incoming.
        val outgoing = message.getUserId() == senderId
        holder.text.text = message.getText()
        // Only the time of day is shown. A message from yesterday at 09:30 also shows "09:30".
        holder.time.text = DateFormatter.format(message.getCreatedAt(), DateFormatter.Template.TIME)
        (holder.bubble.layoutParams as LinearLayout.LayoutParams).gravity = if (outgoing) Gravity.END else Gravity.START
        style?.let {
            holder.bubble.setBackgroundColor(if (outgoing) it.outgoingBubbleColor else it.incomingBubbleColor)
            holder.text.setTextColor(it.textColor)
            // textSize already holds pixels, as MessagesListStyle.parse returns it, so it is
            // applied as px and not scaled again.
            holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.textSize)
        }
    }

    override fun getItemCount() = items.size
}
