package com.ralvero.bluedio.commanai.util

import android.graphics.Color
import android.view.View

import com.google.android.material.snackbar.Snackbar

/**
 * Short messages at the bottom of the window that holds the given view.
 */
object SnackbarUtils {
    fun Short(view: View?, msg: CharSequence?) {
        show(view, msg, Snackbar.LENGTH_SHORT, null)
    }

    fun Long(view: View?, msg: CharSequence?) {
        show(view, msg, Snackbar.LENGTH_LONG, null)
    }

    /**
     * A short message on an information-blue background.
     */
    fun ShortInfo(view: View?, msg: CharSequence?) {
        show(view, msg, Snackbar.LENGTH_SHORT, Color.parseColor("#2196F3"))
    }

    private fun show(view: View?, msg: CharSequence?, duration: Int, bg: Int?) {
        if (view == null) {
            return
        }
        val snackbar = Snackbar.make(view, msg ?: "", duration)
        if (bg != null) {
            snackbar.view.setBackgroundColor(bg)
        }
        snackbar.show()
    }
}
