/*
 * A bottom sheet shows a track title, the user's balance and a styled price, and reports the
 * chosen payment type through a callback. The HomeBean travels through fragment arguments:
 * newInstance stores it, onCreate reads it back, and init, called from onActivityCreated, fills
 * the views and wires the clicks from it. The caller must set payCb, or taps do nothing. The
 * binding is usable only between onCreateView and onDestroyView.
 */
package com.ralvero.bluedio.commanai.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.bean.HomeBean
import com.ralvero.bluedio.commanai.databinding.DialogPayMuBinding

class MuPayDialog : BottomSheetDialogFragment() {

    private var _binding: DialogPayMuBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView clears _binding.
     */
    private val binding get() = _binding!!
    private val HOMEBEAN = "homeBean"


    var homeBean: HomeBean?=null
    companion object{
        fun newInstance(homeBean:HomeBean):MuPayDialog{
            val fragment = MuPayDialog()
            val bdl = Bundle()
            // The key is read from an instance, but every instance holds the same literal, so
            // onCreate finds it.
            bdl.putParcelable(fragment.HOMEBEAN,homeBean)
            fragment.arguments = bdl
            return fragment
        }
    }
    lateinit var viw:View
    var payCb:PayCb?=null



    interface PayCb{
        fun startPay(type:Int)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DialogPayMuBinding.inflate(inflater, container, false)
        viw = binding.root
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(arguments!=null){
            homeBean = arguments!!.getParcelable(HOMEBEAN)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
    }

    fun init(){
        binding.btnPay.setOnClickListener {
            // Sends type 0 when the balance is below 1 and 1 otherwise, including when homeBean is
            // null. For example, a balace of 0 gives startPay(0).
            if(homeBean!=null&&homeBean!!.balace<1){
                payCb?.startPay(0)
            }else{
                payCb?.startPay(1)
            }

        }
        binding.tvPayT.setOnClickListener {
            // Only ever selects the view; a second tap leaves it selected.
            if(binding.tvPayT.isSelected) return@setOnClickListener
            binding.tvPayT.isSelected = !binding.tvPayT.isSelected
        }
        // Tapping the balance pays only when it is short; otherwise the tap is ignored.
        binding.tvBalance.setOnClickListener {
            if(homeBean!=null&&homeBean!!.balace<1){
                payCb?.startPay(0)
            }
        }
        if(homeBean!=null&&homeBean!!.balace<1){
            binding.tvBalance.text = getString(R.string.balance_lack) + " 0"
            binding.tvPayT.visibility = View.VISIBLE
        }else{
            binding.tvPayT.visibility = View.GONE
            binding.tvBalance.text = homeBean?.balace.toString()
        }
        binding.tvMuTitle.text = homeBean?.musicname
        // The price text comes from the layout and is styled red at 1.5x size across its whole
        // length, then appended after the label and colon.
        val priceTxt = binding.tvPriceVal.text.toString()
        val priceSp: SpannableString = SpannableString(priceTxt)
        priceSp.setSpan(ForegroundColorSpan(Color.RED),0,priceTxt.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        priceSp.setSpan(RelativeSizeSpan(1.5f),0,priceTxt.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)//参2:开头，参3:结尾
        binding.tvSum.text = MyApp.instance.getString(R.string.sum_price).toString()
        binding.tvSum.append(":")
        binding.tvSum.append(priceSp)

    }
}
