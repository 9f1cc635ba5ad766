/*
 * Supplies ViewPager pages through FragmentPagerAdapter and records each live fragment by position
 * in a SparseArray. instantiateItem adds an entry and destroyItem removes it, so getFragment can
 * return the instance the pager currently holds.
 */
package com.ralvero.bluedio.commanai.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ralvero.bluedio.commanai.home.LocalMuFragment
import com.ralvero.bluedio.commanai.home.MainFragment
import com.ralvero.bluedio.commanai.loginreg.PerInfoFragment
import com.ralvero.bluedio.commanai.page.SmartVoiceFrg

class PageAdapter//构造
    (
    val fm: FragmentManager,
    private var numOfTabs: Int = 3
) : FragmentPagerAdapter(fm) {
    private val registeredFragments = SparseArray<Fragment>()

    // Positions 0 to 2 give MainFragment, LocalMuFragment and PerInfoFragment; any other position
    // gives SmartVoiceFrg.
    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> return MainFragment.newInstance()
            1 -> return LocalMuFragment.newInstance()
            2 -> return PerInfoFragment.newInstance()
            else -> return SmartVoiceFrg.newInstance()
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // super may return a fragment reattached from fm instead of one from getItem, so recording
        // it here covers both cases.
        val fragment = super.instantiateItem(container, position) as Fragment
        registeredFragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        registeredFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    // Returns the instance recorded by instantiateItem for that position.
    fun getFragment(position: Int): Fragment {
        return registeredFragments.get(position)
    }

    override fun getCount(): Int {
        // The count is fixed at 3 and does not read numOfTabs.
        return 3
    }
}
