/*
 * Shows a bottom sheet with a pay button and a price summary. A tap on the button calls
 * payCb.startPay with the fixed type 1, or does nothing when payCb is unset. init runs after the
 * view is created. It takes the price text already in tvPriceVal, styles it, and writes it into
 * tvSum after the localized label and a colon.
 */
package com.ralvero.bluedio.commanai.dialog

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.databinding.DialogPayBurnBinding

class BurnPayDialog : BottomSheetDialogFragment() {
    private var _binding: DialogPayBurnBinding? = null
    private val binding: DialogPayBurnBinding
        get() = _binding!!

    lateinit  var viw: View
    var payCb: PayCb? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = DialogPayBurnBinding.inflate(inflater, container, false)
        // viw gives outside code access to the root view, and because it is lateinit, reading it
        // before onCreateView throws.
        viw= binding.root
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
        binding.btnPay.setOnClickListener{
            payCb?.startPay(1)
        }
        // The price is read once, so later changes to tvPriceVal do not reach tvSum.
        val str = binding.tvPriceVal.getText().toString()
        val style = SpannableString(str)
        // Both spans cover the whole string, so "9.9" gets the fixed color and 1.5x size over
        // indices 0 to 3. EXCLUSIVE_EXCLUSIVE keeps the style off text added at either edge.
        style.setSpan(ForegroundColorSpan(-0x10000), 0, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        style.setSpan(RelativeSizeSpan(1.5f), 0, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // setText replaces what was there, so tvSum ends up as label, ":" and the styled price
        // with no duplicates.
        binding.tvSum.setText(MyApp.instance.getString(R.string.sum_price))
        binding.tvSum.append(":")
        binding.tvSum.append(style)

    }

    companion object {
        fun newInstance(): BurnPayDialog {
            return BurnPayDialog()
        }
    }
    interface PayCb{
        fun startPay(type: Int)
    }
}
