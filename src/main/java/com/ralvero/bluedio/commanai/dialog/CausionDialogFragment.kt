/*
 * Shows a yes/no caution dialog. Yes writes IS_SHOW_CAUSION as true into the SP_USR preferences
 * through PreferenceUtil, then closes. The dialog itself never reads that flag.
 */
package com.ralvero.bluedio.commanai.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment

import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.databinding.DialogCausionBinding
import com.ralvero.bluedio.commanai.util.PreferenceUtil

/**
 * Safety caution shown when a step session starts. Yes stores IS_SHOW_CAUSION so it is not shown
 * again; No only closes it, so it comes back at the next start.
 */
class CausionDialogFragment : DialogFragment() {

    private var _binding: DialogCausionBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A window feature must be requested before content is added, so this comes before
        // inflating. The dialog is null when the fragment is not shown as a dialog, hence the safe
        // calls.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        _binding = DialogCausionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Listeners are set here because the binding exists only after onCreateView has run.
        binding.btnDiaYes.setOnClickListener {
            PreferenceUtil.put(Constances.SP_USR, Constances.IS_SHOW_CAUSION, true)
            // dismissAllowingStateLoss also closes after the host has saved its state, where
            // dismiss would throw.
            dismissAllowingStateLoss()
        }
        binding.btnDiaNo.setOnClickListener { dismissAllowingStateLoss() }
    }

    companion object {
        fun newInstance(): CausionDialogFragment {
            return CausionDialogFragment()
        }
    }
}
