/*
 * Displays lifetime sports totals for the user: time, heat, distance and steps. onCreate takes the
 * hosting SwipeActivity and builds a SportsDataDao, a StatisticalDataHelper over that DAO, and the
 * User instance. onCreateView then inflates the layout and chooses a time range from the first and
 * last stored records. It gives that range to the helper, reads its statistical data, and calls
 * calculate with the user's weight and step width. Finally it writes the four totals into
 * TextViews. onCreate must run before onCreateView, because onCreateView dereferences these fields
 * with !!.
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
import java.util.Calendar

class AllHistoryFragment : BaseFragment() {

    private var mMainActivity: SwipeActivity? = null
    private var mTf: Typeface? = null

    private var mUserInfo: User? = null

    private var mSportsDataDao: SportsDataDao? = null
    private var mStatisticalDataHelper: StatisticalDataHelper? = null

    // Data windget:
    private var mTextViewAllTotalTime: TextView? = null
    private var mTextViewAllTotalHeat: TextView? = null
    private var mTextViewAllTotalDistance: TextView? = null
    private var mTextViewAllTotalSteps: TextView? = null


    // Data spanning more than a year (from the first day of the first record's month) uses MOREYEAR.
    private fun getAllDataTimeRange(): StatisticalDataHelper.TimeRange {
        // The first and last records bound the whole stored history; only these two rows are
        // needed to pick the range.
        val firstSportsData = mSportsDataDao!!.queryForFirst()
        val lastSportsData = mSportsDataDao!!.queryForLast()

        // With no first record the table is treated as empty, and the narrower YEAR range is used.
        if (firstSportsData === null)
            return StatisticalDataHelper.TimeRange.YEAR

        val startDate = Calendar.getInstance()
        startDate.timeInMillis = firstSportsData.beginTime!!
        // Moving the start back to day 1 of its month means a first record on the 20th is measured
        // from the 1st of that month.
        startDate.set(Calendar.DATE, 1)

        val endDate = Calendar.getInstance()
        endDate.timeInMillis = lastSportsData?.endTime!!

        // The millisecond gap divided by 86,400,000 gives whole days, truncated. For example, 366
        // days yields MOREYEAR, while exactly 365 days stays YEAR.
        if ((endDate.timeInMillis - startDate.timeInMillis)/(1000*60*60*24) > 365) {
            Log.d(TAG, "TimeRange.MOREYEAR")
            return StatisticalDataHelper.TimeRange.MOREYEAR
        }
        else {
            Log.d(TAG, "TimeRange.YEAR")
            return StatisticalDataHelper.TimeRange.YEAR
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)

        // The host must be a SwipeActivity; any other activity makes this cast throw
        // ClassCastException.
        mMainActivity = (activity as SwipeActivity)

        mSportsDataDao = SportsDataDao(mMainActivity!!)
        mStatisticalDataHelper = StatisticalDataHelper(mSportsDataDao!!)

        mUserInfo = User.getInstance(mMainActivity!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View {
        Log.d(TAG, "onCreateView")

        val root = inflater.inflate(R.layout.fragment_history_all_layout, container, false)
        mTextViewAllTotalTime = root.findViewById(R.id.all_total_time)
        mTextViewAllTotalHeat = root.findViewById(R.id.all_total_heat)
        mTextViewAllTotalDistance = root.findViewById(R.id.all_total_distance)
        mTextViewAllTotalSteps = root.findViewById(R.id.all_total_steps)

        // The range chosen from the stored records is assigned before statisticalData is read and
        // calculated.
        mStatisticalDataHelper!!.timeRange = getAllDataTimeRange()
        val statistialData = mStatisticalDataHelper!!.statisticalData
        // The user's weight and step width feed calculate; the totals read by initDataView are
        // taken from this object after the call.
        statistialData.calculate(mUserInfo!!.weight, mUserInfo!!.stepWidth)

        initDataView(statistialData)
        initChartView(statistialData)

        return root
    }

    private fun initTabView() {
    }

    private fun initDataView(statistialData: StatisticalDataHelper.StatisticalData) {
        mTextViewAllTotalTime!!.text = Utils.transformTimeToString(statistialData.times)
        // Heat is shown with two decimals, in the default locale, followed by the calorie unit
        // string; 12.345 becomes "12.35" plus the unit.
        mTextViewAllTotalHeat!!.text = String.format("%.2f", statistialData.heat) + getString(R.string.calorie_unit)
        mTextViewAllTotalDistance!!.text = Utils.transformDistanceToString(mMainActivity!!, statistialData.distance)
        // Steps are printed as a whole number followed by the step unit string.
        mTextViewAllTotalSteps!!.text = String.format("%d", statistialData.steps) + getString(R.string.step_unit)
    }

    private fun setData(statistialData : StatisticalDataHelper.StatisticalData) {
        statistialData.xLabels
    }

    private fun initChartView(statistialData : StatisticalDataHelper.StatisticalData) {
    }

    companion object {
        /**
         * The simple class name serves as the log tag for every Log.d call in this class.
         */
        private val TAG = AllHistoryFragment::class.java.simpleName
    }
}
