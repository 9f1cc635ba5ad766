/*
 * Shows the user's balance and lets them top it up in one of three ways: by picking a price tile
 * sent by the server, by typing an amount, or by redeeming a coupon code. init wires the click
 * listeners and calls req. getChargeLs turns the price list into selectable tiles in lnPriceLs,
 * and the confirm button sends the chosen or typed amount to reqPay. The locale picks the channel:
 * "cn" uses alipay with RMB limits of 11–1000, and any other locale uses paypal with limits of
 * 5–200. A successful order opens a checkout page in an external activity, while a redeemed coupon
 * updates the balance text in place.
 */
package com.ralvero.bluedio.commanai.loginreg

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.bean.BalanceBean
import com.ralvero.bluedio.commanai.bean.BaseBean
import com.ralvero.bluedio.commanai.bean.ChargePriceLs
import com.ralvero.bluedio.commanai.bean.PayBean
import com.ralvero.bluedio.commanai.databinding.FragmentBalancePayBinding
import com.ralvero.bluedio.commanai.dialog.CouponFillDialog
import com.ralvero.bluedio.commanai.internet.NetClient
import com.ralvero.bluedio.commanai.util.CommUtil
import com.ralvero.bluedio.commanai.util.CommonUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import com.ralvero.bluedio.commanai.util.SnackbarUtils
import com.ralvero.bluedio.commanai.util.ToastUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * A simple [Fragment] subclass.
 * Use the [BalancePayFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class BalancePayFragment : MyBaseFrg() {
    /**
     * Filled in onCreate from the arguments and shown once in init; if the argument was missing,
     * the template prints "null".
     */
    private var balanceText: String? = null
    /**
     * Bundle key that newInstance writes and onCreate reads.
     */
    private val balance = "balance"
    private var _binding: FragmentBalancePayBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun init() {
        // Turns on the options menu so onCreateOptionsMenu is called and can strip the menu items.
        setHasOptionsMenu(true)
        binding.tvBalan.text = getString(R.string.balance) + ": ${balanceText}"
        binding.tvCoupon.setOnClickListener {
            showCouponDg()
        }
        binding.btnBalSure.setOnClickListener {
            val s = binding.etCouponCode.text.toString()
            // Amount of the selected price item, if any
            val childcount = binding.lnPriceLs.childCount
            var presetAmount = ""
            // The range also reaches childCount itself; getChildAt returns null for that index,
            // and the null check skips it. Only the first selected tile is used.
            if (childcount >= 0) for (i in 0..childcount) {
                if (binding.lnPriceLs.getChildAt(i) !=
                    null && binding.lnPriceLs.getChildAt(i).isSelected
                ) {
                    // Tile text is "<diamond> \n\n<amount><unit>", so for diamond "100" and amount
                    // "6" the second part is "6RMB", and stripping the unit leaves "6".
                    presetAmount = (binding.lnPriceLs.getChildAt(i) as TextView).text.toString().split("\n\n")[1].removeSuffix("USD").removeSuffix("RMB")
                    break
                }
            }

            // Exactly one source must be given: a typed amount or a selected tile, never both and
            // never neither.
            if (s.isBlank() && presetAmount.isBlank()) {
                SnackbarUtils.Short(binding.root, getString(R.string.select_money_what))
                return@setOnClickListener
            } else if (s.isNotBlank() && presetAmount.isNotBlank()) {
                SnackbarUtils.Short(binding.root, getString(R.string.ongly_one_type))
                return@setOnClickListener
            } else if (s.isNotBlank()) {
                // Typed amounts are range-checked per locale: in "cn", 10 is rejected and 11
                // passes; elsewhere, 201 is rejected and 200 passes.
                if (CommUtil.getSystemLocale() == "cn") {
                    if (s.toInt() > 1000) ToastUtil.toastS(getString(R.string.max1000))
                    else if (s.toInt() < 11) ToastUtil.toastS(getString(R.string.min11))
                    else reqPay(s, "alipay")
                } else {
                    if (s.toInt() > 200) ToastUtil.toastS(getString(R.string.max200))
                    else if (s.toInt() < 5) ToastUtil.toastS(getString(R.string.min5))
                    else reqPay(s, "paypal")
                }
            } else {
                // Tile amounts come from the server list and go out without a range check.
                if (CommUtil.getSystemLocale() == "cn") {
                    reqPay(presetAmount, "alipay")
                } else {
                    reqPay(presetAmount, "paypal")
                }
            }
        }
        // The price list loads only after the listeners are wired, so tiles can be tapped as soon
        // as they appear.
        req()
    }

    var couponFillDialog: CouponFillDialog? = null
    /**
     * Builds the dialog once and reuses it afterwards; its callback redeems the entered code and
     * then closes the dialog.
     */
    fun showCouponDg() {
        if (couponFillDialog == null) {
            couponFillDialog = CouponFillDialog.newInstance()
            couponFillDialog?.couponFillCB = object : CouponFillDialog.CouponFillCB {
                override fun yesCharge(coupon: String) {
                    reqCoupon(coupon)
                    couponFillDialog?.dismiss()
                }
            }
        }
        showDialog(couponFillDialog!!, "couponFillDialog")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentBalancePayBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    fun req() {
        // Fetches the price list on the io scheduler and passes the result to getChargeLs on the
        // main thread.
        NetClient.apiServicesing.chargelist()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::getChargeLs, ::handleError)
    }

    fun reqCoupon(coupon: String) {
        // Sends the coupon code; the new balance comes back through handleResponse.
        NetClient.apiServicesing.chargeBalan(
            code = coupon
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::handleResponse, ::handleError)
    }

    fun reqPay(money: String, payType: String) {
        // The channel joins the prefix with the pay type, giving "androidalipay" or
        // "androidpaypal"; the amount is sent as a string.
        NetClient.apiServicesing.chargeBalanByCard(
            channel = "android${payType}", amount = money
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::getPayUdRsl, ::handleError)
    }

    fun getPayUdRsl(rsl: PayBean) {
        if (rsl.result) {
            // The stored token is Base64-encoded with NO_WRAP, so the encoded value has no line
            // breaks in the query parameter.
            val token = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String
            val paySignature = Base64.encodeToString(token.toByteArray(), Base64.NO_WRAP)
            // The checkout path follows the same locale test as the channel choice in init, so the
            // order number is paired with the matching provider.
            val uri =
                if (CommUtil.getSystemLocale() == "cn") Uri.parse(
                    Constances.baseUrl + "alipay/payment?orderno=${rsl.orderno}&pay_signature=${paySignature}"
                ) else
                    Uri.parse(Constances.baseUrl + "music/paypal/checkout?orderno=${rsl.orderno}&pay_signature=${paySignature}")
            mContext?.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } else {
            SnackbarUtils.Short(binding.root, getString(R.string.payfail))
        }
    }

    fun getChargeLs(rsl: BaseBean<ChargePriceLs>) {
        if (rsl.result) {
            // Clears old tiles on each successful load so reloading does not duplicate them; a
            // failed result leaves the current tiles in place.
            binding.lnPriceLs.removeAllViews()
            if (rsl.items != null && rsl.items!!.size > 0) {
                val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                lp.setMargins(0, 0, 16, 0)
                lp.gravity = Gravity.CENTER
                // This unit must match the suffixes that the confirm handler strips before parsing
                // the tile amount.
                var unit = if (CommUtil.getSystemLocale() == "cn") "RMB" else "USD"
                rsl.items!!.forEach { rl ->
                    val tv = TextView(mContext)
                    tv.setBackgroundResource(R.drawable.selector_charge_price)
                    tv.minHeight = 50
                    tv.minWidth = 50
                    val priceLabel =
                        rl.diamond + " " + "\n\n" + rl.amount + unit

                    val builder = SpannableString(priceLabel)
                    // Coin icon replaces the space after the diamond count
                    val coinSpan =
                        ImageSpan(mContext!!, R.drawable.ic_coin, ImageSpan.ALIGN_BASELINE)
                    // The span covers only the single space after the diamond count; for "100 "
                    // that is index 3, which the coin icon replaces.
                    builder.setSpan(
                        coinSpan,
                        rl.diamond.length,
                        rl.diamond.length + 1,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    tv.text = builder
                    tv.setOnClickListener {
                        // Tapping a selected tile deselects it; tapping any other tile clears
                        // every tile and selects only that one, so at most one tile stays
                        // selected.
                        if (tv.isSelected) {
                            tv.isSelected = !tv.isSelected
                            return@setOnClickListener
                        }
                        val childcount = binding.lnPriceLs.childCount
                        if (childcount >= 0) for (i in 0..childcount) {
                            binding.lnPriceLs.getChildAt(i)?.isSelected = false
                        }
                        tv.isSelected = true
                        // Clears the typed amount so the confirm check sees only the tile as the
                        // source.
                        if (binding.etCouponCode.text.toString().isNotBlank()) {
                            binding.etCouponCode.setText("", TextView.BufferType.NORMAL)
                        }
                    }
                    tv.layoutParams = lp
                    binding.lnPriceLs.addView(tv)
                }
            }
        }
    }

    /**
     * On success, hides the keyboard and shows the balance amount returned by the server.
     */
    fun handleResponse(balanceBean: BalanceBean) {
        if (balanceBean.result) {
            CommonUtil.hideKeyboard(binding.root)
            SnackbarUtils.Short(binding.btnBalSure, getString(R.string.pay_suc))
            binding.tvBalan.text = getString(R.string.balance) + ": " + balanceBean.amount
        } else {
            ToastUtil.toastS(this@BalancePayFragment.getString(R.string.ativi_fail))
        }
    }

    override fun onResume() {
        super.onResume()
        // Icon and label follow the same locale test that chooses the payment channel in reqPay.
        if (CommUtil.getSystemLocale() == "cn") {
            binding.ivPay.setImageResource(R.drawable.ali_pa)
            binding.tvPay.text = getString(R.string.ali_pay)
        } else {
            binding.ivPay.setImageResource(R.drawable.paypal)
            binding.tvPay.text = "PayPal"
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            balanceText = it.getString(balance)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes these items from the menu while this page is shown; nothing is inflated here.
        menu.removeItem(R.id.v_post)
        menu.removeItem(R.id.menu_item_like)
        menu.removeItem(R.id.menu_item_all)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param balanceText The balance shown on the page.
         * @return A new instance of fragment BalancePayFragment.
         */
        @JvmStatic
        fun newInstance(balanceText: String) =
            BalancePayFragment().apply {
                // Stores the balance under the same key that onCreate reads back.
                arguments = Bundle().apply {
                    putString(balance, balanceText)
                }
            }
    }
}
