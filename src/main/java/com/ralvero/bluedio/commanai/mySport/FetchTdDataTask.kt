/*
 * Loads today's sport totals for the fragment's user from the database on a new thread. It then
 * posts to the fragment's handler so the calorie, distance, duration and step views are updated on
 * that handler's thread. Each call to run starts a separate thread, so repeated calls can overlap.
 */
package com.ralvero.bluedio.commanai.mySport

import com.ralvero.bluedio.chats.bean.UsrSportTotals
import com.ralvero.bluedio.chats.nets.ConnectManager
import com.ralvero.bluedio.chats.sql.ChatDataBase
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.util.CommonUtil

internal class FetchTdDataTask(private val fragment: SportMainFragment) : Runnable {
    override fun run() {
        // Today's data is fetched off the main thread and shown through the fragment's handler
        val task: Runnable = object : Runnable {
            override fun run() {
                val tdTm = CommonUtil.getTdTm()
                // The database is attached to ConnectManager lazily, before the first query needs
                // it.
                if (ConnectManager.getInstance().mDb == null)
                    ConnectManager.getInstance().mDb = ChatDataBase.getInstance(MyApp.instance.applicationContext)
                // A null result leaves all four values null, so the views show zeros and the
                // speedometer is not moved.
                val sportDat: UsrSportTotals? = ConnectManager.getInstance().getSportDatToday(fragment.usrId, tdTm)
                val caloriTd: Double? = sportDat?.kcals
                val distanceTd: Double? = sportDat?.distance
                val stepTd: Int? = sportDat?.steps
                val duratTd: Double? = sportDat?.duration
                fragment.handler.post(object : Runnable {
                    override fun run() {
                        if (caloriTd != null) {
                            // String.format uses the default locale, so the decimal separator may
                            // be a comma.
                            fragment.binding.tvCalories.setText(String.format("%.2f", caloriTd) + "cal")
                        } else {
                            fragment.binding.tvCalories.setText("0cal")
                        }
                        if (distanceTd != null) {
                            // The stored distance is divided by 1000 before display; 2500.0 shows
                            // as "2.50Km".
                            fragment.binding.tvJournay.setText(String.format("%.2f", distanceTd / 1000.0) + "Km")
                        } else {
                            fragment.binding.tvJournay.setText("0Km")
                        }
                        if (duratTd != null) {
                            // The stored duration is divided by 60; 90.0 shows as "1.50min".
                            fragment.binding.tvTime.setText(String.format("%.2f", duratTd / 60.0) + "min")
                        } else {
                            fragment.binding.tvTime.setText("0min")
                        }
                        fragment.binding.raySpeedometer.setUnitTop(fragment.getString(R.string.steps_today))

                        // With no step value, the speedometer keeps whatever reading it already
                        // had.
                        if (stepTd != null) fragment.binding.raySpeedometer.speedTo(stepTd.toFloat())
                    }
                })
            }
        }
        val thread = Thread(task)
        thread.start()
    }

}
