/*
 * Shows one text in a dialog and keeps it when the fragment is recreated. setContent stores the
 * text in content, onSaveInstanceState writes it under "content", onCreate reads it back, and
 * onCreateView puts it on the view.
 */
package com.ralvero.bluedio.commanai.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.ralvero.bluedio.commanai.databinding.DialogExplainBinding

/**
 * Shows one explanation text (a feature's description) in a scrollable dialog.
 */
class MyDialogFragment : DialogFragment() {
    private var _binding: DialogExplainBinding? = null
    private var content: String = ""

    companion object {
        fun newInstance(): MyDialogFragment {
            return MyDialogFragment()
        }
    }

    /**
     * Sets the text; it shows as soon as the view exists.
     */
    fun setContent(text: String) {
        content = text
        // Before the view exists the binding is null, so only the field changes. onCreateView
        // applies the text later.
        _binding?.tvContent?.text = text
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no saved state, the text given to setContent before showing stays.
        content = savedInstanceState?.getString("content") ?: content
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogExplainBinding.inflate(inflater, container, false)
        _binding!!.tvContent.text = content
        return _binding!!.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("content", content)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
