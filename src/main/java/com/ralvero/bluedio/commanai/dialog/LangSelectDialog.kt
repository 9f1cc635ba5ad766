/*
 * Offers a tap-to-pick list of strings in a dialog. setItms stores the choices, and init, called
 * from onActivityCreated once the binding exists, adds one padded TextView per choice to
 * binding.lnDia. Tapping a row hands its text to lanSelCallback and leaves the dialog open for the
 * caller to dismiss.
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

public class LangSelectDialog : DialogFragment() {
    var lanSelCallback: LanSelCallback? = null
    private var _binding: DialogLangSelectBinding? = null
    public var mlist = ArrayList<String>()

    companion object {
        fun newInstance(): LangSelectDialog {
            return LangSelectDialog()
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
     * Replaces mlist's contents with a copy of list. It must be called before the view is created,
     * because rows are built only in init.
     */
    fun setItms(list: ArrayList<String>) {
        mlist.clear()
        mlist.addAll(list)
    }

    fun init() {
        // Removing old rows first means a second init call rebuilds the list instead of appending
        // to it.
        binding.lnDia?.removeAllViews()
        // The same params instance is attached to every TextView. The 16 values for margins and
        // padding are raw pixels.
        val params = LinearLayoutCompat.LayoutParams(CommUtil.getScreenWitdth(), LinearLayoutCompat.LayoutParams.WRAP_CONTENT)
// 设置间距
        params.setMargins(16, 0, 16, 0)
        // For ["A", "B"], two rows are added in that order. With an empty mlist, nothing is added.
        mlist.forEach { itm ->
            val text = TextView(activity as Context)
            text.text = itm
            text.setPadding(16, 16, 16, 16)
            text.setOnClickListener {
                // Uses the captured itm, so each row reports its own string. With no callback set,
                // the tap does nothing.
                lanSelCallback?.onLanClk(itm)
            }
            text.layoutParams = params
            binding.lnDia?.addView(text)
        }
    }

    public interface LanSelCallback {
        fun onLanClk(what: String)
    }
}
