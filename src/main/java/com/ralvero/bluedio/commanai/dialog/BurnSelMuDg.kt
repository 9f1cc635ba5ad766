/*
 * Shows a full-width choice dialog that turns a tap into an integer type code for a SelMuType
 * callback. init registers this class as the click listener on seven views. Each "say" view gives
 * the same code as the view it pairs with: white 0, pink 1, mu 2. tv_mu_sel gives 3. Any handled
 * click closes the dialog, whether or not selMuType is set. onStart widens the window every time
 * the dialog becomes visible.
 */
package com.ralvero.bluedio.commanai.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.databinding.DialogBurnSelMuBinding

class BurnSelMuDg : DialogFragment(), View.OnClickListener {
    private var _binding: DialogBurnSelMuBinding? = null
    var selMuType: SelMuType? = null

    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                // The id picks the code, and a null selMuType skips the callback without blocking
                // dismissal.
                R.id.tv_white, R.id.tv_white_say -> selMuType?.selType(0)
                R.id.tv_pink, R.id.tv_pink_say -> selMuType?.selType(1)
                R.id.tv_mu, R.id.tv_mu_say -> selMuType?.selType(2)
                R.id.tv_mu_sel -> {
                    selMuType?.selType(3)
                }
            }
            // This runs for every non-null view. Only the seven registered views can reach it, so
            // each of them closes the dialog.
            dismiss()
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing getTheme() keeps the current theme and only removes the title.
        setStyle(STYLE_NO_TITLE, getTheme())
    }

    private val binding: DialogBurnSelMuBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = DialogBurnSelMuBinding.inflate(inflater, container, false)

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
        // The listeners are set here, after the view exists, because the binding is null before
        // onCreateView.
        binding.tvWhite.setOnClickListener(this)
        binding.tvWhiteSay.setOnClickListener(this)
        binding.tvPink.setOnClickListener(this)
        binding.tvPinkSay.setOnClickListener(this)
        binding.tvMu.setOnClickListener(this)
        binding.tvMuSay.setOnClickListener(this)
        binding.tvMuSel.setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart, so only the width is changed here and the height stays as
        // it was.
        val dialog = dialog
        if (null != dialog) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val window = dialog.window
            val attributes = window?.attributes
            attributes?.width = width
            window?.setAttributes(attributes)
        }
    }

    interface SelMuType {
        /**
         * Receives 0, 1, 2 or 3 as mapped in onClick.
         */
        fun selType(type: Int)
    }

    companion object {
        internal fun newInstance(): BurnSelMuDg {
            return BurnSelMuDg()
        }
    }

}
