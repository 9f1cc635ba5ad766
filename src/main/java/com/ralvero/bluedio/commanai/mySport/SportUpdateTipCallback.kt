/*
 * Passes the type chosen in the update dialog straight to the fragment's reqSave.
 */
package com.ralvero.bluedio.commanai.mySport

import com.ralvero.bluedio.commanai.dialog.SportUpdateTipDialog

class SportUpdateTipCallback(private val fragment: SportMainFragment) : SportUpdateTipDialog.Upld {
    override fun toUpld(type: Int) {
        fragment.reqSave(type)
    }
}
