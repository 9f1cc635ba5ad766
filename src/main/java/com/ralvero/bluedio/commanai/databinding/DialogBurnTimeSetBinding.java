/*
 * Binds the dialog_burn_time_set layout, rooted in a ConstraintLayout, to a LinearLayout, two
 * NumberPickerView widgets and four TextViews. inflate builds the tree and calls bind, which finds
 * each child by id and returns a fully filled binding or throws naming the first absent id. Every
 * field is final and public, so dialog code reads views straight off the binding.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;
import com.ralvero.bluedio.commanai.ui.NumberPickerView;

public final class DialogBurnTimeSetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * Typed with the app's own NumberPickerView class, so bind needs that exact class, or a
   * subclass, at this id.
   */
  @NonNull
  public final NumberPickerView npH;

  @NonNull
  public final NumberPickerView npMinu;

  @NonNull
  public final TextView tvBurnWht;

  /**
   * The same R.id.tv_cancle id is a Button in other layouts but a TextView here; each binding only
   * searches its own root, so the ids do not collide.
   */
  @NonNull
  public final TextView tvCancle;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final TextView tvZero;

  private DialogBurnTimeSetBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout linearLayout, @NonNull NumberPickerView npH,
      @NonNull NumberPickerView npMinu, @NonNull TextView tvBurnWht, @NonNull TextView tvCancle,
      @NonNull TextView tvSure, @NonNull TextView tvZero) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.npH = npH;
    this.npMinu = npMinu;
    this.tvBurnWht = tvBurnWht;
    this.tvCancle = tvCancle;
    this.tvSure = tvSure;
    this.tvZero = tvZero;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBurnTimeSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBurnTimeSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_burn_time_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBurnTimeSetBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.np_h;
      // findViewById casts to the variable's type, so a plain view at np_h throws
      // ClassCastException instead of taking the missing-view path.
      NumberPickerView npH = rootView.findViewById(id);
      if (npH == null) {
        break missingId;
      }

      id = R.id.np_minu;
      NumberPickerView npMinu = rootView.findViewById(id);
      if (npMinu == null) {
        break missingId;
      }

      id = R.id.tv_burn_wht;
      TextView tvBurnWht = rootView.findViewById(id);
      if (tvBurnWht == null) {
        break missingId;
      }

      id = R.id.tv_cancle;
      TextView tvCancle = rootView.findViewById(id);
      if (tvCancle == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = rootView.findViewById(id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.tv_zero;
      TextView tvZero = rootView.findViewById(id);
      if (tvZero == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the root must also be a ConstraintLayout for
      // the cast to pass.
      return new DialogBurnTimeSetBinding((ConstraintLayout) rootView, linearLayout, npH, npMinu,
          tvBurnWht, tvCancle, tvSure, tvZero);
    }
    // id is the one whose lookup just failed, turned into a readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
