/*
 * Lists a user's sport records, formatting duration, calories, distance, steps and date for each
 * row. It forwards a tapped row's record to ItmClk.toHtyDtl. addUsrSport replaces the whole data
 * set and redraws it.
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
import com.ralvero.bluedio.chats.bean.UsrSport
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.util.CommonUtil

class SportHistryAdpt : RecyclerView.Adapter<SportHistryAdpt.ViewHolder>() {


    private val usrSports = ArrayList<UsrSport>()
    var itmClk: ItmClk? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_sport_histry, parent, false)
        )

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val usrSport = usrSports[position]

        // A null duration makes the !! throw. If duration is a Double, 150.0 / 60 gives "2.5min".
        // String.format uses the default locale, so some locales print a comma as the decimal
        // separator.
        holder.tvTitvtime.text = "${String.format("%.1f", usrSport.duration!!/60)}min"
        if (usrSport.kcals != null) {
            holder.tvCalori.text = "${String.format("%.2f", usrSport.kcals!!)} cal"
        }
        if (usrSport.distance != null) {
            // Metres-style division by 1000 with two decimals: a distance of 2500.0 gives "2.50
            // km".
            holder.tvDistan.text = "${String.format("%.2f", usrSport.distance!! / 1000  )} km"
        }
        var string = MyApp.instance.getString(R.string.step_unit)
        var spannableString = SpannableString(string)
        // This halves the size of the whole unit string, which is appended after the plain step
        // count so the number stays full size.
        spannableString.setSpan(RelativeSizeSpan(0.5f), 0, string.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        holder.tvSteps.text = "${usrSport.steps}"
        holder.tvSteps.append(spannableString)
        // When whichday is missing the row shows the raw date string; otherwise CommonUtil formats
        // whichday.
        if (usrSport.whichday == null) {
            holder.tvYMD.text = usrSport.date
        } else {
            holder.tvYMD.text = CommonUtil.formatToDataTimeNotHou(usrSport.whichday!!)
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // This passes the record captured for this position at bind time.
                itmClk?.toHtyDtl(usrSport)
            }
        })
    }

    fun addUsrSport(sps: List<UsrSport>) {
        usrSports.clear()
        usrSports.addAll(sps)
        notifyDataSetChanged()
    }

    override fun getItemCount() = usrSports.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvTitvtime: TextView = view.findViewById(R.id.tv_time)!!
        var tvCalori: TextView = view.findViewById(R.id.tv_calori)!!
        var tvDistan: TextView = view.findViewById(R.id.tv_distan)!!
        var tvSteps: TextView = view.findViewById(R.id.tv_steps)!!
        var tvYMD: TextView = view.findViewById(R.id.tv_y_m_d)!!
    }

    interface ItmClk {
        fun toHtyDtl(usrSport: UsrSport)
    }


}
