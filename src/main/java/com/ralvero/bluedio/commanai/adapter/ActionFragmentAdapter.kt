/*
 * Backs a RecyclerView of action rows. Each ActionFragmentItem holds a title, an icon resource id
 * and a click listener, and onBindViewHolder copies these onto a row inflated from
 * item_action_fragment. setList replaces the contents and redraws every row through
 * notifyDataSetChanged.
 */
package com.ralvero.bluedio.commanai.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvero.bluedio.commanai.R

class ActionFragmentAdapter(items: List<ActionFragmentItem>) : RecyclerView.Adapter<ActionFragmentAdapter.ActionFragmentViewHolder>() {
    /**
     * Any other kind of list is copied. When the caller passes an ArrayList, the adapter keeps
     * the caller's list itself, so setList also changes that list.
     */
    private var items: ArrayList<ActionFragmentItem> = items as? ArrayList<ActionFragmentItem> ?: ArrayList(items)


    /**
     * Finds the title and icon views once per inflated row. The casts fail if those ids hold other
     * view types.
     */
    class ActionFragmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById<View>(R.id.title) as TextView
        var icon: ImageView = itemView.findViewById<View>(R.id.icon) as ImageView
    }

    class ActionFragmentItem(title: String, iconResource: Int, clickListener: View.OnClickListener) {
        var title: String
            internal set
        internal var iconResource: Int = 0
        internal var clickListener: View.OnClickListener

        init {
            this.title = title
            this.iconResource = iconResource
            this.clickListener = clickListener
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionFragmentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_action_fragment, parent, false)
        return ActionFragmentViewHolder(view)
    }
    public fun setList(item: List<ActionFragmentItem>){
        // The copy matters when item is the same list as items, such as the ArrayList given to the
        // constructor: clear would otherwise empty it before addAll reads it.
        val newItems = ArrayList(item)
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ActionFragmentViewHolder, position: Int) {
        val item = items[position]
        holder.title.setText(item.title)
        holder.icon.setImageResource(item.iconResource)
        // Rebinding sets the listener each time, replacing the one left by the row's previous item
        // after recycling.
        holder.itemView.setOnClickListener(item.clickListener)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
