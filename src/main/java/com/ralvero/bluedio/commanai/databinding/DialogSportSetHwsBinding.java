/*
 * Holds the views of the dialog_sport_set_hws layout: a ConstraintLayout root, the rvWeight
 * RulerValuePicker, the tvCancle and tvSure buttons and the tvTitle and tvVal texts. Either
 * inflate overload inflates the layout and calls bind, which finds all five children by id or
 * throws before any object is built. Since bind is the only caller of the private constructor, no
 * instance ever holds a null field, and getRoot returns the same root on every call.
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

import com.kevalpatel2106.rulerpicker.RulerValuePicker;
import com.ralvero.bluedio.commanai.R;

public final class DialogSportSetHwsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RulerValuePicker rvWeight;

  @NonNull
  public final Button tvCancle;

  @NonNull
  public final Button tvSure;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVal;

  private DialogSportSetHwsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RulerValuePicker rvWeight, @NonNull Button tvCancle, @NonNull Button tvSure,
      @NonNull TextView tvTitle, @NonNull TextView tvVal) {
    this.rootView = rootView;
    this.rvWeight = rvWeight;
    this.tvCancle = tvCancle;
    this.tvSure = tvSure;
    this.tvTitle = tvTitle;
    this.tvVal = tvVal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSportSetHwsBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates without a container and never attaches, so callers add
    // getRoot() to a parent themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSportSetHwsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout parameters that suit
    // the parent; the explicit addView then attaches it, and a null parent with attachToParent
    // true fails there with NullPointerException.
    View root = inflater.inflate(R.layout.dialog_sport_set_hws, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSportSetHwsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each id is stored before its lookup, so when, say, rv_weight is found but tv_cancle is not,
    // the exception names tv_cancle and no later id is tried.
    missingId: {
      id = R.id.rv_weight;
      RulerValuePicker rvWeight = rootView.findViewById(id);
      if (rvWeight == null) {
        break missingId;
      }

      id = R.id.tv_cancle;
      Button tvCancle = rootView.findViewById(id);
      if (tvCancle == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      Button tvSure = rootView.findViewById(id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_val;
      TextView tvVal = rootView.findViewById(id);
      if (tvVal == null) {
        break missingId;
      }

      // All five lookups succeeded here; the root itself must be a ConstraintLayout or this cast
      // throws ClassCastException.
      return new DialogSportSetHwsBinding((ConstraintLayout) rootView, rvWeight, tvCancle, tvSure,
          tvTitle, tvVal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
