/*
 * Gives typed access to the views of the dialog_pay_mu layout: a pay button, two views typed as
 * plain View, and a set of text views. inflate builds the tree from the layout resource and
 * delegates to bind, which may also be called directly on a tree that already exists. bind must
 * find every listed id under the root or it throws, so the private constructor only ever receives
 * non-null views and the final fields never change after construction.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class DialogPayMuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnPay;

  /**
   * textView2 and textView27 are typed as View, so only View methods are available on them without
   * a cast.
   */
  @NonNull
  public final View textView2;

  @NonNull
  public final View textView27;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvMuPrice;

  @NonNull
  public final TextView tvMuTitle;

  @NonNull
  public final TextView tvMuType;

  @NonNull
  public final TextView tvPayT;

  @NonNull
  public final TextView tvPrev;

  @NonNull
  public final TextView tvPriceVal;

  @NonNull
  public final TextView tvSum;

  private DialogPayMuBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnPay,
      @NonNull View textView2, @NonNull View textView27, @NonNull TextView tvBalance,
      @NonNull TextView tvMuPrice, @NonNull TextView tvMuTitle, @NonNull TextView tvMuType,
      @NonNull TextView tvPayT, @NonNull TextView tvPrev, @NonNull TextView tvPriceVal,
      @NonNull TextView tvSum) {
    this.rootView = rootView;
    this.btnPay = btnPay;
    this.textView2 = textView2;
    this.textView27 = textView27;
    this.tvBalance = tvBalance;
    this.tvMuPrice = tvMuPrice;
    this.tvMuTitle = tvMuTitle;
    this.tvMuType = tvMuType;
    this.tvPayT = tvPayT;
    this.tvPrev = tvPrev;
    this.tvPriceVal = tvPriceVal;
    this.tvSum = tvSum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPayMuBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument overload with no parent and no attaching; the caller
    // decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPayMuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the returned view is the layout root, not the parent; a non-null parent
    // only contributes LayoutParams for it.
    View root = inflater.inflate(R.layout.dialog_pay_mu, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, otherwise addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPayMuBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.btn_pay;
      // findViewById searches the root and all its descendants; a view found under this id but of
      // another class makes the assignment throw ClassCastException.
      Button btnPay = rootView.findViewById(id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.textView2;
      View textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView27;
      View textView27 = rootView.findViewById(id);
      if (textView27 == null) {
        break missingId;
      }

      id = R.id.tv_balance;
      TextView tvBalance = rootView.findViewById(id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tv_mu_price;
      TextView tvMuPrice = rootView.findViewById(id);
      if (tvMuPrice == null) {
        break missingId;
      }

      id = R.id.tv_mu_title;
      TextView tvMuTitle = rootView.findViewById(id);
      if (tvMuTitle == null) {
        break missingId;
      }

      id = R.id.tv_mu_type;
      TextView tvMuType = rootView.findViewById(id);
      if (tvMuType == null) {
        break missingId;
      }

      id = R.id.tv_pay_t;
      TextView tvPayT = rootView.findViewById(id);
      if (tvPayT == null) {
        break missingId;
      }

      id = R.id.tv_prev;
      TextView tvPrev = rootView.findViewById(id);
      if (tvPrev == null) {
        break missingId;
      }

      id = R.id.tv_price_val;
      TextView tvPriceVal = rootView.findViewById(id);
      if (tvPriceVal == null) {
        break missingId;
      }

      id = R.id.tv_sum;
      TextView tvSum = rootView.findViewById(id);
      if (tvSum == null) {
        break missingId;
      }

      // Reached only if all eleven lookups succeeded; the cast to ConstraintLayout fails with
      // ClassCastException for any other root type.
      return new DialogPayMuBinding((ConstraintLayout) rootView, btnPay, textView2, textView27,
          tvBalance, tvMuPrice, tvMuTitle, tvMuType, tvPayT, tvPrev, tvPriceVal, tvSum);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message, and it
    // is called only on this failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
