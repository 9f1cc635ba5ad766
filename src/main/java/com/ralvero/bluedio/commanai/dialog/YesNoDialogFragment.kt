/*
 * Confirm dialog: the host sets the message with setTxt and the callback with setLsn before
 * showing it. onActivityCreated then fills in the text and wires both buttons. Yes reports true
 * and No only dismisses.
 */
package com.ralvero.bluedio.commanai.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment

import com.ralvero.bluedio.commanai.databinding.DialogYesNoBinding

class YesNoDialogFragment : DialogFragment() {

    private var _binding: DialogYesNoBinding? = null
    private val binding get() = _binding!!

    var mRsl: Rsl? = null
    var mContent = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // requestFeature has to run before the dialog's content is set, so the title is dropped
        // here, before the view is returned.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        _binding = DialogYesNoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.btnDiaYes.setOnClickListener {
            // The dialog stays open after Yes, so the callback has to close it.
            mRsl?.getRsl(true)
        }
        binding.btnDiaNo.setOnClickListener { dismiss() }
        // mContent is read only here, so a later setTxt does not change the shown text.
        binding.tvDiaContent.text = mContent
    }

    fun setTxt(content: String) { mContent = content }

    fun setLsn(rsl: Rsl) { mRsl = rsl }

    interface Rsl {
        fun getRsl(yes: Boolean)
    }

    companion object {
        internal fun newInstance(): YesNoDialogFragment {
            return YesNoDialogFragment()
        }
    }
}
