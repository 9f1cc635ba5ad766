/*
 * Reacts to view pager page changes and ignores the scroll callbacks. For pages 0 to 2, it warns
 * with a yes/no dialog while the download progress bar is showing and sends the answer to
 * PageDownloadRsl. It then hides the keyboard, moves the bottom navigation check mark and updates
 * the title.
 */
package com.ralvero.bluedio.commanai.androidapp

import android.view.View
import androidx.viewpager.widget.ViewPager

import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.dialog.YesNoDialogFragment
import com.ralvero.bluedio.commanai.util.CommonUtil

internal  class PageChangeListener(val activity: MainActivity) :
        ViewPager.OnPageChangeListener{
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Pages above 2 get no dialog, menu change or title update.
        if(position>2){
            return
        }
        if(activity.binding.pbPercent.visibility==View.VISIBLE){
            val dai=YesNoDialogFragment.newInstance()
            val tran=activity.supportFragmentManager.
                    beginTransaction()
            val frgdai=activity.supportFragmentManager.findFragmentByTag("YesNoDialogFragmentd")
            if (frgdai !=null){
                tran.remove(frgdai)
            }
            tran.addToBackStack(null)
            dai.show(tran,"YesNoDialogFragmentd")
            val mess=activity.getString(R.string.downloading)
            dai.setTxt(mess)
            dai.setLsn(PageDownloadRsl(this,dai))
        }
        CommonUtil.hideKeyboard(activity)
        // Unchecks the item checked last; until a page change has been recorded, item 0 is taken
        // to be the checked one.
        if (activity.prevMenuItem != null) {
            activity.prevMenuItem?.isChecked=false
        } else {
            activity.binding.bnv.menu.getItem(0).isChecked = false
        }
        when(position){
        // Pages 0 and 1 both map to menu item 0 and page 2 maps to item 1. For example, going from
        // page 2 to page 1 unchecks item 1 and checks item 0.
        0,1-> {
            activity.binding.bnv.menu.getItem(0).isChecked = true
            activity.prevMenuItem = activity.binding.bnv.menu.getItem(0)
        }
        2->{
            activity.binding.bnv.menu.getItem(1).isChecked=true
            activity.prevMenuItem=activity.binding.bnv.menu.getItem(1)
        }
    }
    activity.titleS(position)
}
}
