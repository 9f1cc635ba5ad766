/*
 * Shows an untitled introduction dialog whose content comes entirely from its inflated layout,
 * with no listeners wired. The binding is held only while the view exists and is cleared in
 * onDestroyView. onStart runs once the dialog window exists and stretches that window to the full
 * screen width.
 */
package com.ralvero.bluedio.commanai.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.ralvero.bluedio.commanai.databinding.DialogSportRankIntroBinding

class SportRankIntroDg : DialogFragment() {


    private var _binding: DialogSportRankIntroBinding? = null
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        _binding = DialogSportRankIntroBinding.inflate(inflater, container, false)
        return binding.root

    }


    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }


    override fun onStart() {
        super.onStart()
        val window: Window? = dialog?.window
        val param: WindowManager.LayoutParams? = window?.attributes
        param?.let {
            it.width = WindowManager.LayoutParams.MATCH_PARENT
        }
        // Writing the attributes back applies the width change; with no window, both sides are
        // null and nothing changes.
        window?.attributes = param

    }


    companion object {

        internal fun newInstance(): SportRankIntroDg {
            return SportRankIntroDg()
        }
    }


}
