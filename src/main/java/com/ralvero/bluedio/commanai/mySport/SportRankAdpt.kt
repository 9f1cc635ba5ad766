/*
 * Shows a ranked list of users' step counts in a RecyclerView. addUsrSport replaces the whole
 * backing list and rebinds every row. onBindViewHolder numbers each row from its position, adds a
 * localized title to the name and loads the avatar with Glide. Glide uses the context saved in
 * onCreateViewHolder, so a row can only be bound after a holder has been created.
 */
package com.ralvero.bluedio.commanai.mySport

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ralvero.bluedio.chats.bean.UsrSport
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.ui.CircleIV

class SportRankAdpt : RecyclerView.Adapter<SportRankAdpt.ViewHolder>() {


    /**
     * Set from the parent view in onCreateViewHolder and read with !! when binding.
     */
    var mContex: Context? = null
    val headOption: RequestOptions = RequestOptions().placeholder(R.drawable.ic_person_unselected)
    val usrSports:ArrayList<UsrSport> = arrayListOf()

    var itmClk: ItmClk? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        mContex = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_sport_rank, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val usrSport  = usrSports[position]
        // The rank is the 1-based position, so the list must already be sorted by rank; index 0
        // shows "1".
        holder.tv_no.text = (position + 1).toString()
        holder.tv_name.text = "${usrSport.username} (${getTitle(usrSport.title)})"
        holder.tv_step.text = usrSport.steps.toString()

        // The avatar URL is Constances.qiniuUrl followed by "head_<userid>.png", so userid 42
        // gives ...head_42.png; headOption shows the placeholder while it loads.
        Glide.with(mContex!!).load(Constances.qiniuUrl + "head_" + "${usrSport.userid}.png").apply(headOption).into(holder.iv_head)

    }

    /**
     * Replaces the list instead of appending to it: old entries are cleared first, so an empty
     * list leaves the view empty.
     */
    fun addUsrSport(sps:List<UsrSport>) {
        usrSports.clear()
        usrSports.addAll(sps)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return usrSports.size
    }

    /**
     * Maps "level0" through "level5" to string resources; null or any other value falls back to
     * R.string.cipher.
     */
    fun getTitle(title:String?):String{
        return when (title) {
            "level0" -> {
                MyApp.instance.getString(R.string.slow_walker)
            }

            "level1" -> {
                MyApp.instance.getString(R.string.primary_runner)
            }

            "level2" -> {
                MyApp.instance.getString(R.string.cool_runner)
            }

            "level3" -> {
                MyApp.instance.getString(R.string.royal_wind )
            }

            "level4" -> {
                MyApp.instance.getString(R.string.master_runner )
            }

            "level5" -> {
                MyApp.instance.getString(R.string.strongest_runner )
            }
            else -> {
                MyApp.instance.getString(R.string.cipher)
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Each lookup throws while the holder is being built if list_item_sport_rank lacks the id.
         */
        var tv_no: TextView = view.findViewById(R.id.tv_no)!!
        var iv_head: CircleIV = view.findViewById(R.id.iv_head)!!
        var tv_name: TextView = view.findViewById(R.id.tv_name)!!
        var tv_step: TextView = view.findViewById(R.id.tv_step)!!

    }

    interface ItmClk {
        fun chatMsgClk(country: String, cod: String)
    }

}
