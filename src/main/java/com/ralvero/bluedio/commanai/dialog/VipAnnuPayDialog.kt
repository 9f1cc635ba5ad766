/*
 * Bottom sheet that shows a price taken from bal and starts payment through the PayCb callback.
 * The host sets bal and payCb before showing the sheet. init runs from onActivityCreated, reads
 * bal once and uses 30 as the cut-off to choose which label is visible and which payment type the
 * buttons pass on.
 */
package com.ralvero.bluedio.commanai.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.databinding.DialogVipNavAnnBinding

class VipAnnuPayDialog : BottomSheetDialogFragment() {

    private var _binding: DialogVipNavAnnBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, because _binding is only non-null
     * in between.
     */
    private val binding get() = _binding!!

    lateinit var viw: View

    var payCb: PayCb? = null

    var bal: Double = 0.0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogVipNavAnnBinding.inflate(inflater, container, false)
        viw = binding.root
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
        binding.btnPay.setOnClickListener {
            // Below 30 passes type 0, otherwise 1: bal 29.5 gives startPay(0) and bal 30.0 gives
            // startPay(1).
            if (bal < 30) {
                payCb?.startPay(0)
            } else {
                payCb?.startPay(1)
            }
        }
        // Does nothing at 30 or above, where this label is hidden anyway.
        binding.tvBalance.setOnClickListener {
            if (bal < 30) {
                payCb?.startPay(0)
            }
        }
        if (bal < 30) {
            binding.tvBalance.text = getString(R.string.balance_lack)
            binding.tvPrev.visibility = View.GONE
            binding.tvBalance.visibility = View.VISIBLE
        } else {
            binding.tvPrev.visibility = View.VISIBLE
            binding.tvBalance.visibility = View.GONE
        }
        // Uses the Double's default text, so a bal of 30 shows as 30.0.
        binding.tvPriceVal.text = "$bal"
    }

    interface PayCb {
        fun startPay(type: Int)
    }

    companion object {
        fun newInstance(): VipAnnuPayDialog {
            return VipAnnuPayDialog()
        }
    }
}
