/*
 * Shows a full-width dialog with no title whose single text view displays content. That string
 * defaults to R.string.burnin, and the caller can replace it. The text is copied into the view
 * once, in onActivityCreated, so content must be set before the dialog's view is created.
 */
package com.ralvero.bluedio.commanai.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.databinding.DialogBurnExplainBinding

public class ExplainBurnDialogFragment : DialogFragment() {

    companion object {
        internal fun newInstance(): ExplainBurnDialogFragment {
            return ExplainBurnDialogFragment()
        }
    }

    private var _binding: DialogBurnExplainBinding? = null
    private val binding get() = _binding!!
    /**
     * Read from MyApp.instance when the fragment object is constructed. A value set by the caller
     * is not put in a Bundle, so a fragment the system recreates shows the default again.
     */
    var content: String = MyApp.instance.getString(R.string.burnin)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built in onCreateDialog, which is why it sits
        // in onCreate.
        setStyle(STYLE_NO_TITLE, theme)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogBurnExplainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.tvAll.text = content
    }

    override fun onStart() {
        super.onStart()
        var dialog = dialog
        val window = dialog?.window
        val attr = window?.attributes
        attr?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Only the width is changed here. The height keeps whatever the layout and theme give it.
        window?.setAttributes(attr)
    }
}
