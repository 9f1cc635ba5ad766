/*
 * Shows a non-cancelable message dialog that sits at the start edge, vertically centered, with no
 * dimming and without taking focus. Its view binding lives between onCreateView and onDestroyView.
 * onStart adjusts the window once the dialog exists. Because back press and outside taps are
 * disabled, the dialog closes through onClick.
 */
package com.ralvero.bluedio.commanai.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.ralvero.bluedio.commanai.databinding.DialogSportPushMsgBinding

class SportPushMsgDg : DialogFragment(), View.OnClickListener {

    private var _binding: DialogSportPushMsgBinding? = null
    private val binding get() = _binding!!


    /**
     * Any non-null view whose click is routed here closes the dialog.
     */
    override fun onClick(v: View?) {
        v?.let {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, theme)
        // Back press and outside taps no longer dismiss the dialog.
        isCancelable=false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        _binding = DialogSportPushMsgBinding.inflate(inflater, container, false)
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

    }

    override fun onStart() {
        super.onStart()
        val window: Window? = dialog?.window
        var param: WindowManager.LayoutParams? = null
        if (window != null) {
            // param stays null when there is no window yet, and each later step is then skipped.
            param = window.attributes
        }

        if (param != null) {
            param.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }

        if (param != null) {
            param.dimAmount = 0.0f
        } //设置对话框四周透明

        // FLAG_NOT_FOCUSABLE sends key input to the window behind. It also lets touches outside
        // the dialog reach the windows underneath.
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Writing the attributes back is what makes the gravity and dim changes take effect.
        window?.setAttributes(param)

    }


    companion object {

        internal fun newInstance(): SportPushMsgDg {
            return SportPushMsgDg()
        }
    }

}
