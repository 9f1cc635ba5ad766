/*
 * Handles a click while the frame overlay is visible; nothing happens while it is hidden. If the
 * current MusicPlayFragment reports isDown(), it shows a yes/no dialog with the downloading
 * message and hands the answer to BackDownloadRsl. In every other case it calls navBack directly.
 */
package com.ralvero.bluedio.commanai.androidapp

import android.view.View

import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.dialog.YesNoDialogFragment
import com.ralvero.bluedio.commanai.home.MusicPlayFragment

internal class BackClickListener(val activity: MainActivity):View.OnClickListener{
    override fun onClick(v: View?) {
        if(activity.binding.frame.visibility==View.VISIBLE){
            if (activity.frg is MusicPlayFragment) {
                if ((activity.frg as MusicPlayFragment).isDown()) {
                    val dai=YesNoDialogFragment.newInstance()
                    val tran=activity.supportFragmentManager.
                            beginTransaction()
                    // Any earlier dialog under the same tag is removed in the same transaction, so
                    // repeated clicks leave only one dialog on screen.
                    val frgdai=activity.supportFragmentManager.
                            findFragmentByTag("YesNoDialogFragment")
                    if (frgdai !=null){
                        tran.remove(frgdai)
                    }
                    tran.addToBackStack(null)
                    dai.show(tran,"YesNoDialogFragment")
                    val mess=activity.getString(R.string.downloading)
                    dai.setTxt(mess)
                    dai.setLsn(BackDownloadRsl(this,dai))
                } else {
                    activity.navBack()
                }
            } else {
                activity.navBack()
            }
        }
    }
}
