/*
 * Builds a list dialog at runtime. The caller loads strings with setItms, and init, run from
 * onActivityCreated, turns each string into a clickable TextView inside binding.lnDia. A tap
 * passes that row's exact string to hearSelCallback, and the dialog does not close itself.
 */
package com.ralvero.bluedio.commanai.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.DialogFragment
import com.ralvero.bluedio.commanai.databinding.DialogLangSelectBinding
import com.ralvero.bluedio.commanai.util.CommUtil

public class HearSelectDialog : DialogFragment() {
    var hearSelCallback: HearSelCallback? = null
    private var _binding: DialogLangSelectBinding? = null
    /**
     * This is public and mutable, so it may also be filled directly. Only its contents at the
     * moment init runs appear on screen.
     */
    public var mlist = ArrayList<String>()

    companion object {
        fun newInstance(): HearSelectDialog {
            return HearSelectDialog()
        }
    }

    private val binding get() = _binding!!
    lateinit var viw: View
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogLangSelectBinding.inflate(inflater, container, false)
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

    /**
     * Copies the entries rather than keeping the caller's list, so later changes to that list have
     * no effect. Calls made after init has run do not refresh the rows.
     */
    fun setItms(list: ArrayList<String>) {
        mlist.clear()
        mlist.addAll(list)
    }

    fun init() {
        // Clearing first keeps a repeat call of init from adding every row twice.
        binding.lnDia?.removeAllViews()
        // One LayoutParams object is shared by all rows. Margins and padding are given in pixels,
        // not dp.
        val params = LinearLayoutCompat.LayoutParams(CommUtil.getScreenWitdth(),
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT)
        // 设置间距
        params.setMargins(16, 0, 16, 0)
        // An empty list leaves the container empty. Duplicate strings produce separate rows that
        // report the same value.
        mlist.forEach { itm ->
            val text = TextView(activity as Context)
            text.text = itm
            text.setPadding(16, 16, 16, 16)
            text.setOnClickListener {
                hearSelCallback?.onHearClk(itm)
            }
            text.layoutParams = params
            binding.lnDia?.addView(text)
        }
    }

    public interface HearSelCallback {
        fun onHearClk(what: String)
    }
}
