/*
 * Shows the messages of the list it is given and never copies it, so the owner must notify the
 * adapter after a change. Every row has both a left and a right layout, and onBindViewHolder shows
 * one and hides the other.
 */
package com.ralvero.bluedio.chats.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvero.bluedio.chats.R

/**
 * Shows the group chat messages, received on the left and sent on the right.
 */
class MsgAdapter(private val msgList: ArrayList<Msg>) : RecyclerView.Adapter<MsgAdapter.ViewHolder>() {

    /**
     * The !! lookups throw if list_msg_item is missing one of the four ids.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val leftLayout: LinearLayout = view.findViewById(R.id.left_layout)!!
        val rightLayout: LinearLayout = view.findViewById(R.id.right_layout)!!
        val leftMsg: TextView = view.findViewById(R.id.left_msg)!!
        val rightMsg: TextView = view.findViewById(R.id.right_msg)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_msg_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val msg = msgList[position]
        // Only TYPE_SENT goes right; TYPE_RECEIVED or any other value goes left.
        if (msg.type == Msg.TYPE_SENT) {
            // Both visibilities are set on every bind because holders are recycled. A row reused
            // from the other side would otherwise show both bubbles.
            holder.rightLayout.visibility = View.VISIBLE
            holder.leftLayout.visibility = View.GONE
            holder.rightMsg.text = msg.content
        } else {
            holder.leftLayout.visibility = View.VISIBLE
            holder.rightLayout.visibility = View.GONE
            holder.leftMsg.text = msg.content
        }
    }

    /**
     * Reads the size of the shared list on each call, so it follows changes that the owner has
     * made.
     */
    override fun getItemCount() = msgList.size
}
