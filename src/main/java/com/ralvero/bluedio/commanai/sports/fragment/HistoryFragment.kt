/*
 * Shows the workout history as three swipeable pages built by FragmentFactory from fixed tags.
 * pageTags and pageTitles are indexed by the same page position, so each page's title string sits
 * at the same index as its tag. Every time a page is selected, the host activity's title is
 * updated to name it.
 */
package com.ralvero.bluedio.commanai.sports.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.databinding.FragmentHistoryLayoutBinding

/**
 * The workout history: today, this month and all records, one page each. Hosted by SwipeActivity,
 * whose title names the page shown.
 */
class HistoryFragment : BaseFragment() {

    private var _binding: FragmentHistoryLayoutBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Same order as pageTitles; position n shows pageTags[n] under pageTitles[n].
     */
    private val pageTags = arrayOf(
        FragmentFactory.FRAGMENT_HISTORY_TODAY,
        FragmentFactory.FRAGMENT_HISTORY_MONTH,
        FragmentFactory.FRAGMENT_HISTORY_ALL
    )
    private val pageTitles = intArrayOf(R.string.history_today, R.string.history_month, R.string.history_all)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHistoryLayoutBinding.inflate(inflater, container, false)
        // Child fragment manager, so the pages belong to this fragment; with this behaviour only
        // the visible page is resumed.
        binding.viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            // Throws if FragmentFactory returns null for one of these tags.
            override fun getItem(position: Int): Fragment = FragmentFactory.createFragment(pageTags[position])!!

            override fun getCount(): Int = pageTags.size

            override fun getPageTitle(position: Int): CharSequence = getString(pageTitles[position])
        }
        binding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Keeps the activity title in step with the page the user swiped to.
                activity?.setTitle(pageTitles[position])
            }
        })
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onPageSelected does not fire for the page shown first, so the title for that page is set
        // here.
        activity?.setTitle(pageTitles[binding.viewPager.currentItem])
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held.
        _binding = null
    }
}
