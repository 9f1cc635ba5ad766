/*
 * Lists countries in a RecyclerView, labelling each row with its Chinese name when the system
 * locale is "cn" and its English name otherwise. Tapping a row reports that same label and the
 * country code through ItmClk. addCotry replaces the whole list and redraws it.
 */
package com.ralvero.bluedio.commanai.mySport

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.bean.RawCountry
import com.ralvero.bluedio.commanai.util.CommUtil

class SelectCountriesAdpt : RecyclerView.Adapter<SelectCountriesAdpt.ViewHolder>() {

    var itmClk: ItmClk? = null
    private val countries = ArrayList<RawCountry>()
    val requestOption = RequestOptions().placeholder(R.drawable.defaule_bg)
    val headOption = RequestOptions().placeholder(R.drawable.ic_person_unselected)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_select_countrys, parent, false)
        )
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val country = countries[position]
        // The listener captures this position's country, and each bind sets a fresh one, so a
        // recycled holder reports its current row.
        holder.itemView.setOnClickListener {
            // This uses the same locale test as the label below, so the callback receives exactly
            // the text the row shows.
            if (CommUtil.getSystemLocale() == "cn"){
                itmClk?.onCountryClk(country.cnName, country.code)
            }else{
                itmClk?.onCountryClk(country.enName, country.code)
            }

        }

        if (CommUtil.getSystemLocale() == "cn"){
            holder.tvName.text = country.cnName
        }else{
            holder.tvName.text = country.enName
        }

    }

    fun addCotry(countrys: List<RawCountry>) {
        countries.clear()
        countries.addAll(countrys)
        // This redraws every row with no item-level diffing, and an empty list leaves no rows.
        notifyDataSetChanged()
    }

    override fun getItemCount() = countries.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! throws during construction if the row layout has no tv_name view.
         */
        var tvName: TextView = view.findViewById(R.id.tv_name)!!


    }

    interface ItmClk {
        fun onCountryClk(country: String, cod: String)
    }

}
