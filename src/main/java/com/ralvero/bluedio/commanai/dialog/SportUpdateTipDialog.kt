/*
 * Shows a two-button bottom sheet that reports the user's choice to an optional Upld listener: 0
 * for the cancel button and 1 for the set button. Either way it asks the dialog to close first,
 * and the listener is called right after in the same click handler. With no listener set, both
 * buttons just close the sheet.
 */
package com.ralvero.bluedio.commanai.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralvero.bluedio.commanai.databinding.DialogSportUpdateTipBinding

class SportUpdateTipDialog : BottomSheetDialogFragment() {
    private var _binding: DialogSportUpdateTipBinding? = null

    companion object {
        fun newInstance(): SportUpdateTipDialog {
            return SportUpdateTipDialog()
        }
    }

    private val binding get() = _binding!!
    lateinit var viw:View

    /**
     * Held only in this field, so it must be set again whenever the fragment is recreated;
     * otherwise the choice is dropped.
     */
    private var upld:Upld ?=null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogSportUpdateTipBinding.inflate(inflater, container, false)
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

    fun init(){
        binding.btnCancle.setOnClickListener {
            dismissAllowingStateLoss()
            upld?.toUpld(0)
        }
        binding.btnSet.setOnClickListener {
            dismissAllowingStateLoss()
            upld?.toUpld(1)
        }
    }

    interface Upld{
        fun toUpld(type:Int)
    }

    fun getUpld(): Upld? {
        return upld
    }

    fun setUpld(upld: Upld?) {
        this.upld = upld
    }
}
