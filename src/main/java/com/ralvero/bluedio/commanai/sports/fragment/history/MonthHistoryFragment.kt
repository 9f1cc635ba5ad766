/*
 * Displays the current month's sports totals and prepares day-of-month labels for a chart.
 * onCreate builds the DAO, the helper and the User from the hosting SwipeActivity. It also fills
 * 31 day labels and records how many days the current month has. onCreateView inflates the layout,
 * sets the helper's range to MONTH, and calculates with the user's weight and step width. It
 * writes the totals into four TextViews and passes the data to setChartData, which takes only as
 * many labels as the month has days.
 */
package com.ralvero.bluedio.commanai.sports.fragment.history

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.sports.SwipeActivity
import com.ralvero.bluedio.commanai.sports.Utils
import com.ralvero.bluedio.commanai.sports.data.User
import com.ralvero.bluedio.commanai.sports.data.history.SportsDataDao
import com.ralvero.bluedio.commanai.sports.data.history.StatisticalDataHelper
import com.ralvero.bluedio.commanai.sports.fragment.BaseFragment
import java.util.Calendar

class MonthHistoryFragment : BaseFragment() {
    private var mMainActivity: SwipeActivity? = null
    private var mTf: Typeface? = null


    /**
     * Holds the number of days in the current month, from 28 to 31, and sets how many labels
     * setChartData takes.
     */
    private var mXLabelNum: Int = 0

    /**
     * Day labels "1" through "31"; this array is lateinit, so it must be filled by initMonthDays
     * before setChartData reads it.
     */
    lateinit var mMonthDays: Array<String?>
    private var mUserInfo: User? = null

    private var mSportsDataDao: SportsDataDao? = null
    private var mStatisticalDataHelper: StatisticalDataHelper? = null

    // Data windget:
    private var mTextViewMonthTotalTime: TextView? = null
    private var mTextViewMonthTotalHeat: TextView? = null
    private var mTextViewMonthTotalDistance: TextView? = null
    private var mTextViewMonthTotalSteps: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mMainActivity = (activity as SwipeActivity)


        mSportsDataDao = SportsDataDao(mMainActivity!!)
        mStatisticalDataHelper = StatisticalDataHelper(mSportsDataDao!!)

        initMonthDays()
        // getActualMaximum uses today's date, so February in a non-leap year gives 28 and April
        // gives 30.
        mXLabelNum = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)
        mUserInfo = User.getInstance(mMainActivity!!)
    }

    private fun initMonthDays() {
        // 31 slots cover the longest month, so any value of mXLabelNum indexes within bounds.
        mMonthDays = arrayOfNulls<String>(31)

        // Label i goes to index i-1, so mMonthDays[0] is "1" and mMonthDays[30] is "31".
        for (i in 1..mMonthDays.size) {
            mMonthDays[i-1] = i.toString()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View {
        val root = inflater.inflate(R.layout.fragment_history_month_layout, container, false)
        mTextViewMonthTotalTime = root.findViewById(R.id.month_total_time)
        mTextViewMonthTotalHeat = root.findViewById(R.id.month_total_heat)
        mTextViewMonthTotalDistance = root.findViewById(R.id.month_total_distance)
        mTextViewMonthTotalSteps = root.findViewById(R.id.month_total_steps)

        // The range is fixed to MONTH before statisticalData is read and calculated.
        mStatisticalDataHelper!!.timeRange = StatisticalDataHelper.TimeRange.MONTH
        val statistialData = mStatisticalDataHelper?.statisticalData
        statistialData?.calculate(mUserInfo!!.weight, mUserInfo!!.stepWidth)

        initDataView(statistialData!!)
        initChartView(statistialData)

        return root
    }

    private fun initTabView() {
    }

    private fun initDataView(statisticalData : StatisticalDataHelper.StatisticalData) {
        mTextViewMonthTotalTime!!.text = Utils.transformTimeToString(statisticalData.times)
        // Heat is formatted to two decimals in the default locale and followed by the calorie
        // unit; 3.1 becomes "3.10" plus the unit.
        mTextViewMonthTotalHeat!!.text = String.format("%.2f", statisticalData.heat) + getString(R.string.calorie_unit)
        mTextViewMonthTotalDistance!!.text = Utils.transformDistanceToString(mMainActivity!!, statisticalData.distance)
        mTextViewMonthTotalSteps!!.text = String.format("%d", statisticalData.steps) + getString(R.string.step_unit)
    }

    private fun setChartData(statisticalData : StatisticalDataHelper.StatisticalData) {

        val yVals = statisticalData.yValueList
        val allMonthString =  ArrayList<String>()

        // Copies the first mXLabelNum labels; for a 30-day month the list runs from "1" to "30".
        for (i in 0 until mXLabelNum) {
            allMonthString.add(mMonthDays[i]!!)
        }
    }

    private fun initChartView(statisticalData : StatisticalDataHelper.StatisticalData) {
        setChartData(statisticalData)
    }
}
