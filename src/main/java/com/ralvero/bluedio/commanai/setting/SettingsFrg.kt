/*
 * Builds the settings screen from three controls: a storage entry that asks MainActivity to open
 * the FILEMAG screen, a logout entry shown only while logged in, and a switch bound to the
 * ISSILENT preference. init reads the SP_USR preferences once to set the starting view state. The
 * click handlers write those preferences back, so the view and the stored values stay in step only
 * through user clicks.
 */
package com.ralvero.bluedio.commanai.setting

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.databinding.FragmentSettingBinding
import com.ralvero.bluedio.commanai.util.PreferenceUtil

class SettingsFrg() : MyBaseFrg(), View.OnClickListener {
    private var _binding: FragmentSettingBinding? = null
    private val binding get() = _binding!!


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSettingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun init() {
        setHasOptionsMenu(true)
        // The span is built from mContext, which must be set by the time init runs or the !!
        // throws.
        val setimg = TextAppearanceSpan(
            mContext!!, R.style.TextAppearance_AppCompat
        )
        // The leading newline puts the appended text on its own line below whatever the TextView
        // already shows.
        val clear_what1 = "\n" + getString(R.string.clear_what)
        val largeFont = SpannableString(clear_what1)
        largeFont.setSpan(setimg, 0, largeFont.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val spForeground = ForegroundColorSpan(Color.WHITE)
        // Both spans cover the whole string, from 0 to its length, so every character gets the
        // text appearance and the white colour. EXCLUSIVE_EXCLUSIVE keeps any text added at either
        // end outside the spans.
        largeFont.setSpan(spForeground, 0, largeFont.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvClearStoryge.append(largeFont)
        binding.tvClearStoryge.setOnClickListener(this)
        // A missing ISLOGIN entry counts as logged out, so the logout row is hidden in that case.
        val aBoolean = PreferenceUtil[Constances.SP_USR, Constances.ISLOGIN, false] as Boolean
        if (!aBoolean) {
            binding.tvLogout.visibility = View.GONE
        }
        binding.tvLogout.setOnClickListener(this)
        // With no stored value the switch starts checked.
        var b = PreferenceUtil[Constances.SP_USR, Constances.ISSILENT, true] as Boolean
        binding!!.swiVolum.setChecked(b);

        binding!!.swiVolum.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A Switch toggles before its click listener runs, so this reads the new state.
                // setChecked above fires no click, so only user taps are saved.
                val checked: Boolean = binding!!.swiVolum.isChecked()
                PreferenceUtil.put(Constances.SP_USR, Constances.ISSILENT, checked);
            }

        });
    }

    override fun onClick(v: View?) {
        // A null view throws here.
        when (v!!.id) {
            R.id.tv_clear_storyge -> {
                (mContext as MainActivity?)?.toFrg(Constances.FILEMAG)
            }
            R.id.tv_logout -> {
                // The login flag, the name and the TOKER value are all cleared before any
                // navigation happens.
                PreferenceUtil.put(Constances.SP_USR, Constances.ISLOGIN, false)
                PreferenceUtil.put(Constances.SP_USR, Constances.LOGIN_NAME, "")
                PreferenceUtil.put(Constances.SP_USR, Constances.TOKER, "")
                // Navigation runs only when the host is MainActivity; with any other host only the
                // preferences change.
                if (mContext is MainActivity) {
                    (mContext as MainActivity).navBack()
                    ac?.SetCurrentItem(0)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        menu.removeItem(R.id.v_post)
    }

    companion object {
        fun newInstance(): SettingsFrg {
            return SettingsFrg()
        }
    }
}
