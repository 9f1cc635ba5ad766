/*
 * Shows a two-button dialog. The cancel view dismisses it, while the save view calls
 * imagSaveCallback.save() without dismissing, which leaves closing to the caller. The listeners
 * are attached in init from onActivityCreated, after onCreateView has set the binding that
 * onDestroyView later clears.
 */
package com.ralvero.bluedio.commanai.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.ralvero.bluedio.commanai.databinding.DialogBottomImgSaveBinding

public class ImgSaveDialog : DialogFragment() {
    var imagSaveCallback: ImagSaveCallback? = null
    private var _binding: DialogBottomImgSaveBinding? = null

    companion object {
        fun newInstance(): ImgSaveDialog {
            return ImgSaveDialog()
        }
    }

    interface ImagSaveCallback {
        fun save()
    }

    /**
     * Throws when read while _binding is null, that is, before onCreateView or after
     * onDestroyView.
     */
    private val binding get() = _binding!!
    lateinit var viw: View
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogBottomImgSaveBinding.inflate(inflater, container, false)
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
        binding.tvCancle.setOnClickListener {
            dismiss()
        }

        binding.tvSave.setOnClickListener {
            // With no callback set, tapping save does nothing.
            imagSaveCallback?.save()

        }
    }
}
