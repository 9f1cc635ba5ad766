package com.ralvero.bluedio.commanai.sports.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/**
 * The on/off switch of a settings row (eq_item); toggle() flips it and reports through the
 * OnCheckedChangeListener.
 */
class SwitchButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwitchCompat(context, attrs)
