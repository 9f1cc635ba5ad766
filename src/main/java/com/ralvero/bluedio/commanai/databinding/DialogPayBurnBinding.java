/*
 * Wraps the dialog_pay_burn layout in a holder of typed view references, so callers reach its pay
 * button and text views through fields rather than repeated lookups. Both inflate overloads build
 * the view tree and pass its root to bind, which can also wrap a tree inflated elsewhere. bind
 * resolves every required id under that root and either returns a fully populated instance or
 * throws, so an instance never exists with a missing view and each field is set once in the
 * private constructor.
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

public final class DialogPayBurnBinding implements ViewBinding {
  /**
   * The same object bind received, cast to ConstraintLayout; getRoot hands it back so the caller
   * can display or attach the whole layout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnPay;

  /**
   * Stored as plain View, as is textView33, so TextView calls such as setText need a cast by the
   * caller.
   */
  @NonNull
  public final View textView2;

  @NonNull
  public final View textView33;

  @NonNull
  public final TextView textView34;

  @NonNull
  public final TextView tvMuPrice;

  @NonNull
  public final TextView tvMuType;

  @NonNull
  public final TextView tvPrev;

  @NonNull
  public final TextView tvPriceVal;

  @NonNull
  public final TextView tvSum;

  private DialogPayBurnBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnPay,
      @NonNull View textView2, @NonNull View textView33, @NonNull TextView textView34,
      @NonNull TextView tvMuPrice, @NonNull TextView tvMuType, @NonNull TextView tvPrev,
      @NonNull TextView tvPriceVal, @NonNull TextView tvSum) {
    this.rootView = rootView;
    this.btnPay = btnPay;
    this.textView2 = textView2;
    this.textView33 = textView33;
    this.textView34 = textView34;
    this.tvMuPrice = tvMuPrice;
    this.tvMuType = tvMuType;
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
  public static DialogPayBurnBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, layout_ attributes on the layout's root are not applied and the root
    // stays unattached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPayBurnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root itself; the parent, if given, still
    // supplies the LayoutParams for that root.
    View root = inflater.inflate(R.layout.dialog_pay_burn, parent, false);
    // Attaching happens here instead; passing true with a null parent throws NullPointerException
    // at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPayBurnBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.btn_pay;
      Button btnPay = rootView.findViewById(id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.textView2;
      View textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView33;
      View textView33 = rootView.findViewById(id);
      if (textView33 == null) {
        break missingId;
      }

      id = R.id.textView34;
      TextView textView34 = rootView.findViewById(id);
      if (textView34 == null) {
        break missingId;
      }

      id = R.id.tv_mu_price;
      TextView tvMuPrice = rootView.findViewById(id);
      if (tvMuPrice == null) {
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

      id = R.id.tv_sum;
      TextView tvSum = rootView.findViewById(id);
      if (tvSum == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound tree's root is not a ConstraintLayout.
      return new DialogPayBurnBinding((ConstraintLayout) rootView, btnPay, textView2, textView33,
          textView34, tvMuPrice, tvMuType, tvPrev, tvPriceVal, tvSum);
    }
    // Runs only after a break, with id holding the first failed lookup: if btn_pay is found but
    // textView2 is not, textView2 is named and later ids go unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
