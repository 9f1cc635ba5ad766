/*
 * Builds a dialog of two number pickers, hours 0 to 24 and minutes 0 to 59. The pickers start from
 * MainActivity's burnTime, and the chosen duration goes to the SetTime listener. newInstance
 * stores the sound type in the arguments, and onCreate reads it back. init runs from
 * onActivityCreated, once the binding exists, and wires the buttons. The caller assigns setTime
 * after creating the dialog; while it is null, the buttons only close the dialog or set isZero.
 */
package com.ralvero.bluedio.commanai.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.databinding.DialogBurnTimeSetBinding
import com.ralvero.bluedio.commanai.util.ToastUtil

/**
 * Sets how long a burn-in runs, in hours and minutes. The time goes to setTime in seconds, the unit
 * of MainActivity's burn counters, which count one per second. The zero button resets the counter
 * of the sound being set (burnType 0 white, 1 pink, 2 music) through zero().
 */
class BurnTimeSetDg : DialogFragment() {
    private var _binding: DialogBurnTimeSetBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * through the !!.
     */
    private val binding get() = _binding!!

    var setTime: SetTime? = null
    private var burnType = 0
    // True once the counter has been zeroed while this dialog is open.
    private var isZero = false

    interface SetTime {
        fun setTime(time: Long, isZero: Boolean)
        fun zero()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, theme)
        // Without arguments the type falls back to 0, so the white noise label is shown.
        burnType = arguments?.getInt(BURN_TYPE) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = DialogBurnTimeSetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
    }

    fun init() {
        binding.tvBurnWht.text = getString(
            when (burnType) {
                0 -> R.string.bluedio_white_noise
                1 -> R.string.bluedio_pink_noise
                else -> R.string.burn_third_mu
            }
        )
        // NumberPicker needs one label for each value from minValue to maxValue, hence MAX_HOURS +
        // 1 labels for hours 0 to 24.
        binding.npH.displayedValues = Array(MAX_HOURS + 1) { getString(R.string.burn_hours, it) }
        binding.npH.minValue = 0
        binding.npH.maxValue = MAX_HOURS
        binding.npMinu.displayedValues = Array(60) { getString(R.string.burn_minutes, it) }
        binding.npMinu.minValue = 0
        binding.npMinu.maxValue = 59
        // The pickers start at the time the burn engine uses now.
        val now = (activity as? MainActivity)?.burnTime ?: DEFAULT_TIME
        // Hours are capped at 24 and minutes take the remainder. For example, 5400 s shows 1 h 30
        // min, and 93600 s shows 24 h 0 min.
        binding.npH.value = Math.min(now / 3600, MAX_HOURS.toLong()).toInt()
        binding.npMinu.value = (now % 3600 / 60).toInt()

        binding.tvCancle.setOnClickListener { dismissAllowingStateLoss() }
        binding.tvZero.setOnClickListener {
            // zero() runs at once, before any time is confirmed. isZero then stays true for this
            // dialog and goes along with the next confirmed time.
            isZero = true
            setTime?.zero()
        }
        binding.tvSure.setOnClickListener {
            // Long arithmetic in seconds. For example, 2 h 15 min gives 7200 + 900 = 8100.
            val time = binding.npH.value * 3600L + binding.npMinu.value * 60L
            // A zero time would end the burn on its first second.
            if (time <= 0L) {
                ToastUtil.toastS(getString(R.string.burn_time_min))
                return@setOnClickListener
            }
            // The listener gets the time before the dialog closes. A cancel reports nothing.
            setTime?.setTime(time, isZero)
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val attr = window?.attributes
        // Done in onStart, when the dialog's window exists, so the dialog spans the full screen
        // width.
        attr?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = attr
    }

    companion object {
        private const val BURN_TYPE = "burnType"
        private const val MAX_HOURS = 24
        private const val DEFAULT_TIME = 7200L

        fun newInstance(burnType: Int): BurnTimeSetDg {
            return BurnTimeSetDg().apply {
                arguments = Bundle().apply { putInt(BURN_TYPE, burnType) }
            }
        }
    }
}
