/*
 * Displays today's sports totals: time, heat, distance and steps. onCreate builds the DAO and
 * helper from the hosting SwipeActivity and sets the helper's range to DAY once. It also loads the
 * User and sets 24 x-axis labels, one per hour. onCreateView inflates the layout, reads the
 * helper's statistical data, and calculates with the user's weight and step width. It passes the
 * result to initChartView and then writes the totals into four TextViews through initDataView.
 */
package com.ralvero.bluedio.commanai.sports.fragment.history

import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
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

class TodayHistoryFragment : BaseFragment() {
    private var mMainActivity: SwipeActivity? = null


    /**
     * Set to 24 in onCreate, matching the 24 entries of mTimePeriod.
     */
    private var mXLabelNum: Int = 0


    private var mTf: Typeface? = null


    /**
     * One label for each hour of the day, "0:00" through "23:00", 24 entries in all.
     */
    protected var mTimePeriod = arrayOf("0:00", "1:00", "2:00", "3:00", "4:00", "5:00", "6:00",
            "7:00", "8:00", "9:00", "10:00", "11:00", "12:00", "13:00", "14:00",
            "15:00", "16:00", "17:00", "18:00", "19:00", "20:00",
            "21:00", "22:00", "23:00")

    private var mUserInfo: User? = null

    private var mSportsDataDao: SportsDataDao? = null
    private var mStatisticalDataHelper: StatisticalDataHelper? = null

    // Data windget:
    private var mTextViewTodayTotalTime: TextView? = null
    private var mTextViewTodayTotalHeat: TextView? = null
    private var mTextViewTodayTotalDistance: TextView? = null
    private var mTextViewTodayTotalSteps: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate")

        super.onCreate(savedInstanceState)

        // The host must be a SwipeActivity; any other activity makes this cast throw
        // ClassCastException.
        mMainActivity = (activity as SwipeActivity)

        mSportsDataDao = SportsDataDao(mMainActivity!!)
        mStatisticalDataHelper = StatisticalDataHelper(mSportsDataDao!!)
        // The DAY range is set here rather than in onCreateView, so every view this fragment
        // builds reuses it.
        mStatisticalDataHelper!!.timeRange = StatisticalDataHelper.TimeRange.DAY

        mUserInfo = User.getInstance(mMainActivity!!)

        mXLabelNum = 24
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.d(TAG, "onCreateView")

        val root = inflater.inflate(R.layout.fragment_history_today_layout, container, false)

        mTextViewTodayTotalTime = root.findViewById(R.id.today_total_time)
        mTextViewTodayTotalHeat = root.findViewById(R.id.today_total_heat)
        mTextViewTodayTotalDistance = root.findViewById(R.id.today_total_distance)
        mTextViewTodayTotalSteps = root.findViewById(R.id.today_total_steps)

        val todyStatisticalData = mStatisticalDataHelper!!.statisticalData
        // calculate takes the user's weight and step width; the totals shown afterwards are read
        // from this object.
        todyStatisticalData.calculate(mUserInfo!!.weight, mUserInfo!!.stepWidth)

        initChartView(todyStatisticalData)
        initDataView(todyStatisticalData)

        return root
    }


    private fun initChartView(todyStatisticalData: StatisticalDataHelper.StatisticalData) {

    }

    private fun initDataView(todyStatisticalData: StatisticalDataHelper.StatisticalData) {
        mTextViewTodayTotalTime!!.text = Utils.transformTimeToString(todyStatisticalData.times)
        // Heat is shown with two decimals in the default locale followed by the calorie unit; 0.5
        // becomes "0.50" plus the unit.
        mTextViewTodayTotalHeat!!.text = String.format("%.2f", todyStatisticalData.heat) + getString(R.string.calorie_unit)
        mTextViewTodayTotalDistance!!.text = Utils.transformDistanceToString(mMainActivity!!, todyStatisticalData.distance)
        mTextViewTodayTotalSteps!!.text = String.format("%d", todyStatisticalData.steps) + getString(R.string.step_unit)
    }



    companion object {
        /**
         * Fixed tag string used by the Log.d calls in onCreate and onCreateView.
         */
        private val TAG = "TodayHistoryFragment"
    }
}
