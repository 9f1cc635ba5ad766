/*
 * Shows a service agreement page in a WebView, loading a bundled HTML asset chosen by the system
 * locale, and removes the post action from the options menu. The binding exists only from
 * onCreateView until onDestroyView, so init must run inside that window.
 */
package com.ralvero.bluedio.commanai.loginreg

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.databinding.FragmentServiceItemBinding
import com.ralvero.bluedio.commanai.util.CommUtil

class ServiceItemFragment : MyBaseFrg() {

    private var _binding: FragmentServiceItemBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _binding = FragmentServiceItemBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun init() {
        // Without this, onCreateOptionsMenu below is not called for this fragment.
        setHasOptionsMenu(true)
        // The file name embeds whatever CommUtil.getSystemLocale returns, so "cn" loads
        // service_agreement_cn.html; a locale with no matching asset file gets no agreement page.
        binding.wbServiceAggreement.loadUrl("file:///android_asset/service_agreement_${CommUtil.getSystemLocale()}.html")
        binding.wbServiceAggreement.settings.setSupportZoom(true)
        binding.wbServiceAggreement.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * 永不显示发表按钮
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        // removeItem does nothing when the menu holds no item with this id.
        menu.removeItem(R.id.v_post)

    }

    companion object {
        @JvmStatic
        fun newInstance() = ServiceItemFragment()

    }
}
