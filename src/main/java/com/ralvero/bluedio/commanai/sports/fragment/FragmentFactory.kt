/*
 * Turns a string tag into a newly built fragment: each tag constant below selects one fragment
 * class, and any other string yields null, so callers must handle that case.
 */
package com.ralvero.bluedio.commanai.sports.fragment

import android.util.Log
import androidx.fragment.app.Fragment
import com.ralvero.bluedio.commanai.sports.fragment.history.AllHistoryFragment
import com.ralvero.bluedio.commanai.sports.fragment.history.MonthHistoryFragment
import com.ralvero.bluedio.commanai.sports.fragment.history.TodayHistoryFragment

object FragmentFactory {
    /**
     * The class's simple name, used only as the log tag.
     */
    val TAG = FragmentFactory::class.java.simpleName

    val FRAGMENT_CONNECT = "connect"
    val FRAGMENT_SPORT = "sport"
    val FRAGMENT_PERSONAL = "personal"
    val FRAGMENT_HISTORY = "history"
    val FRAGMENT_CARDMUSIC = "cardmusic"

    /**
     * These three tags select the fragments from the history package.
     */
    val FRAGMENT_HISTORY_TODAY = "history_today"
    val FRAGMENT_HISTORY_MONTH = "history_month"
    val FRAGMENT_HISTORY_ALL = "history_all"

    /**
     * Each call creates a fresh instance; it never reuses an earlier one.
     */
    fun createFragment(tag:String):Fragment?{
        Log.d(TAG, "createFragment:$tag")
        // Stays null when no branch matches, because equals is exact and case-sensitive, so
        // "Sport" or " sport" returns null.
        var fragment: Fragment? = null;
        if(tag.equals(FRAGMENT_SPORT)) {
            fragment = SportsFragment()
        } else if(tag.equals(FRAGMENT_CONNECT)) {
            fragment = ConnectFragment()
        } else if(tag.equals(FRAGMENT_PERSONAL)) {
            fragment = PersonalFragment()
        } else if(tag.equals(FRAGMENT_HISTORY)) {
            fragment = HistoryFragment()
        } else if(tag.equals(FRAGMENT_CARDMUSIC)) {
            fragment = CardMusicFragment()
        } else if(tag.equals(FRAGMENT_HISTORY_TODAY)) {
            fragment = TodayHistoryFragment()
        } else if(tag.equals(FRAGMENT_HISTORY_MONTH)) {
            fragment = MonthHistoryFragment()
        } else if(tag.equals(FRAGMENT_HISTORY_ALL)) {
            fragment = AllHistoryFragment()
        }

        return fragment
    }
}
