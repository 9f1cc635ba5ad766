/*
 * Builds a bottom sheet of two choices, and each click reports a type string to the
 * CloudLoginCallback given to setCloudLoginCallback. A choice does not close the sheet; only
 * Cancel dismisses it, so closing after a pick is up to the callback's owner. Without a callback,
 * the two choices do nothing.
 */
package com.ralvero.bluedio.commanai.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.databinding.DialogBottomLoginBinding

/**
 * Bottom sheet that lets the user pick the voice cloud to sign in to: Amazon Alexa or Baidu
 * DuerOS. The pick goes to CloudLoginCallback as Constances.Alexa or Constances.Baidu.
 */
class CloundLoginDialog : BottomSheetDialogFragment() {
    private var _binding: DialogBottomLoginBinding? = null
    /**
     * Kept as a plain field and not saved with the fragment state, so after the fragment is
     * recreated it is null until set again.
     */
    private var cloudLoginCallback: CloudLoginCallback? = null

    interface CloudLoginCallback {
        fun onSuccessCloudLogin(type: String)
    }

    companion object {
        fun newInstance(): CloundLoginDialog {
            return CloundLoginDialog()
        }
    }

    fun setCloudLoginCallback(callback: CloudLoginCallback?) {
        cloudLoginCallback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogBottomLoginBinding.inflate(inflater, container, false)
        val binding = _binding!!
        // The callback receives Constances.Alexa or Constances.Baidu. The sheet stays open after
        // either choice.
        binding.tvAmazom.setOnClickListener { cloudLoginCallback?.onSuccessCloudLogin(Constances.Alexa) }
        binding.tvBaidu.setOnClickListener { cloudLoginCallback?.onSuccessCloudLogin(Constances.Baidu) }
        binding.tvCancle.setOnClickListener { dismissAllowingStateLoss() }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
