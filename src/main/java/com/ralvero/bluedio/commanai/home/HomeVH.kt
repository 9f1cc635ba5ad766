/*
 * Holds the views of one list_home_item row, looked up once when the holder is built, and passes
 * taps on ln_home_item to the ItmClck callback with the holder's current adapter position.
 */
package com.ralvero.bluedio.commanai.home

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.ralvero.bluedio.commanai.R

class HomeVH(val view: View, val itemClickListener: ItmClck) : RecyclerView.ViewHolder(view),
    View.OnClickListener {
    var ln_home_item: ConstraintLayout = view.findViewById(R.id.ln_home_item)!!
    var tv_home_ls_title: TextView = view.findViewById(R.id.tv_home_ls_title)!!
    var tv_home_ls_author: TextView = view.findViewById(R.id.tv_home_ls_author)!!
    var tv_home_ls_like: TextView = view.findViewById(R.id.tv_home_ls_like)!!
    var iv_lock: AppCompatImageView = view.findViewById(R.id.iv_lock)!!

    init {
        ln_home_item.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // adapterPosition is -1 while the row has no position, so the receiver must check it.
        itemClickListener.onItmClk(adapterPosition)
    }

    interface ItmClck {
        fun onItmClk(pos: Int)
    }
}
