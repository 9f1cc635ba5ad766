/*
 * Holds the views of the dialog_vip_nav_ann layout: a ConstraintLayout root, the btnPay button,
 * three children kept only as plain View (textView2, textView27, tv8) and seven TextView fields
 * for balance, price, title, type and related texts. The inflate overloads inflate the layout and
 * pass it to bind, which looks up all eleven children by id in a fixed order. Only when every
 * lookup succeeds does bind call the private constructor, so an instance never carries a null
 * field; otherwise it throws NullPointerException naming the first id not found.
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

public final class DialogVipNavAnnBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnPay;

  /**
   * Typed as View rather than TextView, so only View methods are reachable through this field and
   * the two after it without a cast.
   */
  @NonNull
  public final View textView2;

  @NonNull
  public final View textView27;

  @NonNull
  public final View tv8;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvMuPrice;

  @NonNull
  public final TextView tvMuTitle;

  @NonNull
  public final TextView tvMuType;

  @NonNull
  public final TextView tvPrev;

  @NonNull
  public final TextView tvPriceVal;

  @NonNull
  public final TextView tvTt;

  private DialogVipNavAnnBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnPay,
      @NonNull View textView2, @NonNull View textView27, @NonNull View tv8,
      @NonNull TextView tvBalance, @NonNull TextView tvMuPrice, @NonNull TextView tvMuTitle,
      @NonNull TextView tvMuType, @NonNull TextView tvPrev, @NonNull TextView tvPriceVal,
      @NonNull TextView tvTt) {
    this.rootView = rootView;
    this.btnPay = btnPay;
    this.textView2 = textView2;
    this.textView27 = textView27;
    this.tv8 = tv8;
    this.tvBalance = tvBalance;
    this.tvMuPrice = tvMuPrice;
    this.tvMuTitle = tvMuTitle;
    this.tvMuType = tvMuType;
    this.tvPrev = tvPrev;
    this.tvPriceVal = tvPriceVal;
    this.tvTt = tvTt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVipNavAnnBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the returned root stands alone until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVipNavAnnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout parameters; addView below does the attaching
    // and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_vip_nav_ann, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVipNavAnnBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // With eleven lookups in sequence, the reported id is the earliest absent one in this list;
    // for example, if tv_balance and tv_tt are both absent, tv_balance is named and tv_mu_price
    // onward are never looked up.
    missingId: {
      id = R.id.btn_pay;
      Button btnPay = rootView.findViewById(id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.textView2;
      // findViewById infers its return type from the variable, so these three lookups succeed for
      // any kind of view with the matching id.
      View textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView27;
      View textView27 = rootView.findViewById(id);
      if (textView27 == null) {
        break missingId;
      }

      id = R.id.tv8;
      View tv8 = rootView.findViewById(id);
      if (tv8 == null) {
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

      id = R.id.tv_tt;
      TextView tvTt = rootView.findViewById(id);
      if (tvTt == null) {
        break missingId;
      }

      // Every one of the eleven views was found; the cast throws ClassCastException if the root is
      // not a ConstraintLayout.
      return new DialogVipNavAnnBinding((ConstraintLayout) rootView, btnPay, textView2, textView27,
          tv8, tvBalance, tvMuPrice, tvMuTitle, tvMuType, tvPrev, tvPriceVal, tvTt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
