/*
 * Shows a single-choice list of equalizer modes and applies the picked index to the speaker
 * through BluzManager.setDAEEQMode. The dialog is built once in init, with the row read from
 * Preferences checked at first. Tapping a row records it, applies it and closes the dialog.
 */
package com.ralvero.bluedio.commanai.sports.widget

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

import com.actions.ibluz.manager.BluzManager
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.sports.data.Preferences

class EQDialog(private val mContext: Context, private val mBluzManager: BluzManager) {

    private val mEQType: Array<String>

    private var mEQMode = 0

    /**
     * Read once at construction; falls back to 0 when nothing is stored.
     */
    private var selected: Int = Preferences.getPreferences(mContext, Preferences.KEY_LINEIN_EQUALIZER_TYPE, 0) as Int

    private var mAlertDialog: AlertDialog? = null

    val isShowing: Boolean
        get() = mAlertDialog?.isShowing ?: false

    init {
        mEQType = mContext.resources.getStringArray(R.array.array_eq_type)

        mAlertDialog = AlertDialog.Builder(mContext)
                .setTitle(R.string.eq_title)
                .setSingleChoiceItems(mEQType, selected) { _, item ->
                    selected = item
                    mBluzManager.setDAEEQMode(selected)
                    mAlertDialog!!.dismiss()
                }
                .create()
    }

    fun show() {
        mAlertDialog?.show()
    }

    fun setSelected(item: Int) {
        selected = item
    }

    fun dismiss() {
        // After this the reference is cleared, so a later show does nothing and isShowing reports
        // false.
        mAlertDialog?.let {
            it.dismiss()
            mAlertDialog = null
        }
    }

    companion object {

        private val TAG = EQDialog::class.java.simpleName
    }
}
