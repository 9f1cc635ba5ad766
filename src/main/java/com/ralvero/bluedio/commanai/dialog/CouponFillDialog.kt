/*
 * Shows a coupon-code input dialog that focuses the text field, asks for the soft keyboard, and
 * forwards a non-blank entry to couponFillCB when the confirm button is tapped. The binding is
 * created in onCreateView, used by init from onActivityCreated and cleared in onDestroyView, so
 * init may run only while the view exists. onStart then stretches the window to full width with a
 * small side margin.
 */
package com.ralvero.bluedio.commanai.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.databinding.DialogCouponFillBinding
import com.ralvero.bluedio.commanai.util.ToastUtil

public class CouponFillDialog : DialogFragment() {
    var couponFillCB: CouponFillCB? = null
    private var _binding: DialogCouponFillBinding? = null

    companion object {
        fun newInstance(): CouponFillDialog {
            return CouponFillDialog()
        }
    }

    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!
    lateinit var viw: View
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogCouponFillBinding.inflate(inflater, container, false)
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
        dialog?.setTitle(getString(R.string.input_coupon_code))
        binding.etInputCoupon.requestFocus()
        // Asks for the keyboard to be shown as the window appears, so the focused coupon field can
        // take input straight away.
        dialog?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
        )

        binding.btnSure.setOnClickListener {
            var str = binding.etInputCoupon.text.toString()
            // A text of only spaces such as "  " counts as blank and shows a toast instead. Any
            // other text goes out untrimmed, so " AB1 " is passed with its spaces.
            if (str.isNullOrBlank()) {
                ToastUtil.toastS(getString(R.string.input_coupon_code))
                return@setOnClickListener
            }
            // Nothing here dismisses the dialog after the callback. With no callback set, the tap
            // does nothing.
            couponFillCB?.yesCharge(str)
        }

    }

    override fun onStart() {
        super.onStart()
        var dialog = dialog
        val window = dialog?.window
        val attr = window?.attributes
        attr?.width = ViewGroup.LayoutParams.MATCH_PARENT
        attr?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // horizontalMargin is given as a fraction of the container width, so 0.04f stands for 4%.
        attr?.horizontalMargin = (0.04f)
        window?.setAttributes(attr)
    }

    interface CouponFillCB {
        fun yesCharge(coupon: String)
    }
}
