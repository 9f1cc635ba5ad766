/*
 * Wraps a NumberPicker in an AlertDialog with OK and Cancel buttons and hands the picked number to
 * a listener when OK is pressed. Callers must call setup first, because it creates the picker that
 * onCreateDialog, show, setPickerRange and setPickValue all use. The title, range, value and
 * listener should be set before the dialog is shown. With the TYPE_SEX type, the numbers are shown
 * as man and woman labels.
 */
package com.ralvero.bluedio.commanai.sports.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.NumberPicker

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MyApp

//数字滚轮
class PickerDialog : DialogFragment(), DialogInterface.OnClickListener {
    private var dialogType = -1
    private var mPicker: NumberPicker? = null
    private var mNumberSelectedListener: OnNumberSelectedListener? = null
    /**
     * Read by onCreateDialog as the dialog title, so it must be set before show.
     */
    var tiele = ""
    private var mContext: Context? = null

    fun setup(context: Context, type: Int) {
        mPicker = NumberPicker(context)
        dialogType = type
        mContext = context

    }
    fun setContext(context: Context,cancelable: Boolean,cancelListener: DialogInterface.OnCancelListener){
        mContext = context
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Called once the fragment is attached; the activity is needed to build the AlertDialog.
        val builder = AlertDialog.Builder(activity!!)
        builder.setTitle(tiele)
        // Uses the same picker instance created in setup, so range and value set earlier already
        // appear.
        builder.setView(mPicker)
                .setPositiveButton(getString(android.R.string.ok), this)
                .setNegativeButton(getString(android.R.string.cancel), this)
        return builder.create()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // Blocking descendant focus keeps the picker's edit field from taking focus. The keyboard
        // is then hidden using the picker's window token.
        mPicker?.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        val  mInputMethodManager = mContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        mInputMethodManager.hideSoftInputFromWindow(mPicker!!.windowToken, 0)
    }

    fun setOnNumberSelectedListener(listener: OnNumberSelectedListener) {
        mNumberSelectedListener = listener
    }

    fun setPickerRange(minValue: Int, maxValue: Int) {
        mPicker?.minValue = minValue
        mPicker?.maxValue = maxValue

        // TYPE_SEX swaps the numbers for the man and woman labels. The range must then span
        // exactly two values, e.g. 0..1.
        if(dialogType == TYPE_SEX)
        {
            val man = MyApp.instance.applicationContext.getString(R.string.fragment_person_info_sex_info_man)
            val woman = MyApp.instance.applicationContext.getString(R.string.fragment_person_info_sex_info_woman)
            // Labels are matched by offset from minValue, so with range 0..1 value 0 shows man and
            // value 1 shows woman.
            mPicker?.displayedValues = arrayOf(man, woman)
        }
    }

    fun setPickValue(value: Int) {
        if (mPicker == null)
            return
        mPicker!!.value = value
    }

    /**
     * Only OK reports the picker's current value; Cancel simply closes the dialog.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> if (mNumberSelectedListener != null) {
                mNumberSelectedListener!!.onNumberSelected(mPicker!!.value)
            }
        }
    }

    companion object {
        /**
         * Type value passed to setup that turns on the sex labels.
         */
        private val TYPE_SEX = 0
        fun newInstanc(type:Int){

        }
    }

    /**
     * Receives the value confirmed with OK.
     */
    interface OnNumberSelectedListener {
        fun onNumberSelected(value: Int)
    }
}
