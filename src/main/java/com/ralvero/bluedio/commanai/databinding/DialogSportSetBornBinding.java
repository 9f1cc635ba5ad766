/*
 * Holds the views of the dialog_sport_set_born layout: a ConstraintLayout root, the npM and npY
 * NumberPickerView pickers, the tvCancle and tvSure buttons and the tvTitle text. Both inflate
 * overloads build the view tree and pass it to bind, which looks up each child by id and creates
 * the object only when all five are found. The constructor is private, so bind is the only way to
 * get an instance, and every public field is non-null once one exists.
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
import com.ralvero.bluedio.commanai.ui.NumberPickerView;

public final class DialogSportSetBornBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NumberPickerView npM;

  @NonNull
  public final NumberPickerView npY;

  @NonNull
  public final Button tvCancle;

  @NonNull
  public final Button tvSure;

  @NonNull
  public final TextView tvTitle;

  private DialogSportSetBornBinding(@NonNull ConstraintLayout rootView, @NonNull NumberPickerView npM,
      @NonNull NumberPickerView npY, @NonNull Button tvCancle, @NonNull Button tvSure,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.npM = npM;
    this.npY = npY;
    this.tvCancle = tvCancle;
    this.tvSure = tvSure;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSportSetBornBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to derive layout parameters from, so
    // layout_ attributes on the layout's root element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSportSetBornBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout parameters of the parent's type; attaching
    // is the separate addView step, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_sport_set_born, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSportSetBornBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in this fixed order, so if both np_m and np_y are absent the block is left at
    // np_m and only that name is reported.
    missingId: {
      id = R.id.np_m;
      NumberPickerView npM = rootView.findViewById(id);
      if (npM == null) {
        break missingId;
      }

      id = R.id.np_y;
      NumberPickerView npY = rootView.findViewById(id);
      if (npY == null) {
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

      // The cast throws ClassCastException if the view passed to bind is not a ConstraintLayout.
      return new DialogSportSetBornBinding((ConstraintLayout) rootView, npM, npY, tvCancle, tvSure,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
