/*
 * Binds the dialog_coupon_fill layout, a LinearLayout holding one Button and one EditText, to
 * typed final fields. Either inflate overload calls bind, which returns the binding only when both
 * children exist and otherwise throws naming the missing id.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class DialogCouponFillBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, so bind requires the root it is given to be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSure;

  @NonNull
  public final EditText etInputCoupon;

  private DialogCouponFillBinding(@NonNull LinearLayout rootView, @NonNull Button btnSure,
      @NonNull EditText etInputCoupon) {
    this.rootView = rootView;
    this.btnSure = btnSure;
    this.etInputCoupon = etInputCoupon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCouponFillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCouponFillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_coupon_fill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCouponFillBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.btn_sure;
      Button btnSure = rootView.findViewById(id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.et_input_coupon;
      // A view at et_input_coupon that is not an EditText throws ClassCastException here.
      EditText etInputCoupon = rootView.findViewById(id);
      if (etInputCoupon == null) {
        break missingId;
      }

      return new DialogCouponFillBinding((LinearLayout) rootView, btnSure, etInputCoupon);
    }
    // Reached by either break; id holds whichever of the two lookups failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
