/*
 * Wraps the fragment_balance_pay layout: it either inflates the layout or accepts a view already
 * inflated from it, finds ten child views by id, and keeps them in final fields next to the root.
 * Both inflate overloads end in bind, and the private constructor is reached only from bind, so
 * every instance has all ten fields non-null. A layout that lacks one of the ids, or whose root is
 * not a ConstraintLayout, fails in bind rather than yielding a partly filled object.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class FragmentBalancePayBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot, typed as the layout's ConstraintLayout root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBalSure;

  @NonNull
  public final EditText etCouponCode;

  @NonNull
  public final HorizontalScrollView horizontalScrollView;

  @NonNull
  public final AppCompatImageView ivPay;

  @NonNull
  public final LinearLayout lnPriceLs;

  @NonNull
  public final TextView textView25;

  @NonNull
  public final TextView tvBalan;

  @NonNull
  public final TextView tvCoupon;

  @NonNull
  public final TextView tvPay;

  @NonNull
  public final TextView tvPayType;

  private FragmentBalancePayBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBalSure,
      @NonNull EditText etCouponCode, @NonNull HorizontalScrollView horizontalScrollView,
      @NonNull AppCompatImageView ivPay, @NonNull LinearLayout lnPriceLs,
      @NonNull TextView textView25, @NonNull TextView tvBalan, @NonNull TextView tvCoupon,
      @NonNull TextView tvPay, @NonNull TextView tvPayType) {
    this.rootView = rootView;
    this.btnBalSure = btnBalSure;
    this.etCouponCode = etCouponCode;
    this.horizontalScrollView = horizontalScrollView;
    this.ivPay = ivPay;
    this.lnPriceLs = lnPriceLs;
    this.textView25 = textView25;
    this.tvBalan = tvBalan;
    this.tvCoupon = tvCoupon;
    this.tvPay = tvPay;
    this.tvPayType = tvPayType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument inflate with no parent and no attaching, so the root gets no
   * layout params from a container.
   */
  @NonNull
  public static FragmentBalancePayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBalancePayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // Passing false keeps the inflater from attaching, while parent still supplies the layout
    // params; attaching, if asked for, is done by hand just below.
    View root = inflater.inflate(R.layout.fragment_balance_pay, parent, false);
    // A true attachToRoot needs a non-null parent, or addView throws NullPointerException.
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBalancePayBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Lookups run in a fixed order, and the first null breaks out of this block, skipping the
    // return. If btn_bal_sure is found but et_coupon_code is not, id still holds
    // R.id.et_coupon_code, so the error names that view and the eight later lookups never run.
    missingId: {
      id = R.id.btn_bal_sure;
      Button btnBalSure = rootView.findViewById(id);
      if (btnBalSure == null) {
        break missingId;
      }

      id = R.id.et_coupon_code;
      EditText etCouponCode = rootView.findViewById(id);
      if (etCouponCode == null) {
        break missingId;
      }

      id = R.id.horizontalScrollView;
      HorizontalScrollView horizontalScrollView = rootView.findViewById(id);
      if (horizontalScrollView == null) {
        break missingId;
      }

      id = R.id.iv_pay;
      AppCompatImageView ivPay = rootView.findViewById(id);
      if (ivPay == null) {
        break missingId;
      }

      id = R.id.ln_price_ls;
      LinearLayout lnPriceLs = rootView.findViewById(id);
      if (lnPriceLs == null) {
        break missingId;
      }

      id = R.id.textView25;
      TextView textView25 = rootView.findViewById(id);
      if (textView25 == null) {
        break missingId;
      }

      id = R.id.tv_balan;
      TextView tvBalan = rootView.findViewById(id);
      if (tvBalan == null) {
        break missingId;
      }

      id = R.id.tv_coupon;
      TextView tvCoupon = rootView.findViewById(id);
      if (tvCoupon == null) {
        break missingId;
      }

      id = R.id.tv_pay;
      TextView tvPay = rootView.findViewById(id);
      if (tvPay == null) {
        break missingId;
      }

      id = R.id.tv_pay_type;
      TextView tvPayType = rootView.findViewById(id);
      if (tvPayType == null) {
        break missingId;
      }

      // Every lookup succeeded; the cast throws ClassCastException if the root is some other view
      // type.
      return new FragmentBalancePayBinding((ConstraintLayout) rootView, btnBalSure, etCouponCode,
          horizontalScrollView, ivPay, lnPriceLs, textView25, tvBalan, tvCoupon, tvPay, tvPayType);
    }
    // Reached only by a break; getResourceName renders the failed id in its package:type/entry
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
