/*
 * Base adapter that keeps its own item list and a LayoutInflater for subclasses, which create and
 * bind the view holders. add, set and clear change the list and then call notifyDataSetChanged, so
 * every change redraws all rows. getItemCount reads the same list.
 */
package com.ralvero.bluedio.commanai.base

import android.content.Context
import android.view.LayoutInflater

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerViewAdapter<T> protected constructor(context: Context, protected var mItemClickListener: ItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected var mInflater: LayoutInflater
    protected var mDataList: MutableList<T> = mutableListOf()

    fun add(itemList: List<T>) {
        mDataList.addAll(itemList)
        notifyDataSetChanged()
    }

    /**
     * Clears before copying, so the adapter ends with exactly the given items in their order.
     */
    fun set(dataLists: List<T>) {
        mDataList.clear()
        mDataList.addAll(dataLists)
        notifyDataSetChanged()
    }

    fun clear() {
        mDataList.clear()
        notifyDataSetChanged()
    }

    /**
     * Items reach the listener as Any together with their position, and the receiver casts them to
     * the type it expects.
     */
    interface ItemClickListener {
        fun onItemClick(t: Any, pos: Int)
    }

    init {
        mInflater = LayoutInflater.from(context)
    }


    override fun getItemCount(): Int {
        return mDataList.size
    }
}
