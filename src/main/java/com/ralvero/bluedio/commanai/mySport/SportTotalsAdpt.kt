/*
 * Shows one row per UsrSportTotals in a RecyclerView. onCreateViewHolder inflates the row layout
 * once per holder, ViewHolder looks up its text views, and onBindViewHolder fills them from the
 * item at the given position. Duration, calories, distance, steps and date become formatted text,
 * with the step unit appended at half size. Items live in the private usrSports list. Tapping a
 * row hands that row's item to itmClk, which the owner sets after creating the adapter.
 */
package com.ralvero.bluedio.commanai.mySport

import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralvero.bluedio.chats.bean.UsrSportTotals
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MyApp

/**
 * Adapter for a list of UsrSportTotals rows; item taps are forwarded to itmClk.
 */
class   SportTotalsAdpt :RecyclerView.Adapter<SportTotalsAdpt.ViewHolder>()  {
    /**
     * Read when a row is tapped, not when it is bound, so setting or replacing it later still
     * affects rows already on screen.
     */
    var        itmClk         :ItmClk? = null

    /**
     * Backs getItemCount and onBindViewHolder; row positions index straight into this list.
     */
    private    val usrSports = ArrayList<UsrSportTotals>()


    /**
     * Receives the tapped row's item; when itmClk is null, taps do nothing.
     */
    interface ItmClk{
        fun    toHtyDtl(usrSport: UsrSportTotals)
    }


    override   fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // The parent supplies layout params, and false leaves attaching the view to RecyclerView.
        val    view = LayoutInflater.from(parent.context)
                                    .inflate(R.layout.list_item_sport_histry, parent, false)

        return ViewHolder(view)
    }


    override   fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val    usrSport = usrSports[position]
        // Throws if duration is null. Divided by 60 and shown with one decimal, e.g. 150 →
        // "2.5min".
        var    period   = usrSport.duration!!
        period          = period / 60

        // Formats with the default locale, so some locales print a comma as the decimal separator.
        val    s        = String.format("%.1f",period)

        holder.tv_time.text      = s + "min"
        // When the value is null the view is left untouched, so a recycled row keeps its previous
        // text.
        if   ( usrSport.kcals != null ) {
            // Two decimals, e.g. 12.3 → "12.30".
            val s2    = String.format("%.2f", usrSport.kcals!!)
            holder.tv_calori.text = s2 + " cal"
        }
        if   ( usrSport.distance != null ) {
            // Divided by 1000 with two decimals, e.g. 2345 → "2.35".
            val s2    = String.format("%.2f", usrSport.distance!! / 1000)
            holder.tv_distan.text = s2 + " km6"
        }

        // The unit text comes from the app's string resources through MyApp.instance.
        val    stp     = MyApp.instance.getString(R.string.step_unit)
        val    spanStr = SpannableString(stp)

        // unit text drawn at half size after the step count
        spanStr.setSpan(RelativeSizeSpan(0.5f),0,stp.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Setting the text first resets the view; append then adds the smaller unit after the
        // count.
        holder.tv_steps.text = usrSport.steps.toString()
        holder.tv_steps.append(spanStr)

        holder.tv_y_m_d.text = usrSport.ymd
        // Reassigned on every bind so the click uses this position's item, not a recycled one.
        holder.itemView.setOnClickListener {
                itmClk?.toHtyDtl(usrSport)
        }
    }

    /**
     * Equals the size of usrSports, so RecyclerView never asks for a position outside it.
     */
    override   fun   getItemCount(): Int {
        return usrSports.size
    }

    /**
     * Each view is looked up once when the holder is made, so binding a recycled row does no view
     * searches.
     */
    class    ViewHolder(view       : View):RecyclerView.ViewHolder(view) {
            var  tv_time           :TextView     = view.findViewById(R.id.tv_time)!!

            var  tv_calori         :TextView     = view.findViewById(R.id.tv_calori)!!
            var  tv_distan         :TextView     = view.findViewById(R.id.tv_distan)!!
            var  tv_steps          :TextView     = view.findViewById(R.id.tv_steps)!!

            var  tv_week           :TextView     = view.findViewById(R.id.tv_week)!!
            var  tv_y_m_d          :TextView     = view.findViewById(R.id.tv_y_m_d)!!
    }
}
