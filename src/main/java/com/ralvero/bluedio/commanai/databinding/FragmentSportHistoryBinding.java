/*
 * Gives typed access to the six views below the LinearLayout root of fragment_sport_history. Both
 * inflate methods build the layout and delegate to bind. bind finds each view by id under the root
 * and stops at the first absent one with a NullPointerException naming it; otherwise it passes all
 * of them to the private constructor.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

/**
 * Views of fragment_sport_history. Once bind returns, every field is non-null.
 */
public final class FragmentSportHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout found inside the root, a different view from rootView.
   */
  @NonNull
  public final LinearLayout lnMonth;

  @NonNull
  public final RecyclerView rcyStepHistory;

  @NonNull
  public final TextView tvCalories;

  @NonNull
  public final TextView tvNoHistry;

  @NonNull
  public final TextView tvStepNum;

  @NonNull
  public final TextView tvTotalJournal;

  /**
   * Argument order must match the call in bind. The four text views share a type, so a swap would
   * compile and silently mix up fields.
   */
  private FragmentSportHistoryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout lnMonth,
      @NonNull RecyclerView rcyStepHistory, @NonNull TextView tvCalories,
      @NonNull TextView tvNoHistry, @NonNull TextView tvStepNum, @NonNull TextView tvTotalJournal) {
    this.rootView = rootView;
    this.lnMonth = lnMonth;
    this.rcyStepHistory = rcyStepHistory;
    this.tvCalories = tvCalories;
    this.tvNoHistry = tvNoHistry;
    this.tvStepNum = tvStepNum;
    this.tvTotalJournal = tvTotalJournal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSportHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the caller adds getRoot where it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSportHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attachToRoot false, so bind sees the layout root itself; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sport_history, parent, false);
    if (attachToParent) {
      // This runs before bind, so a missing view throws after the root has already joined parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSportHistoryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one is named in the exception.
    int id;
    missingId: {
      id = R.id.ln_month;
      LinearLayout lnMonth = rootView.findViewById(id);
      if (lnMonth == null) {
        break missingId;
      }

      id = R.id.rcy_step_history;
      RecyclerView rcyStepHistory = rootView.findViewById(id);
      if (rcyStepHistory == null) {
        break missingId;
      }

      id = R.id.tv_calories;
      // R.id.tv_calories is one app-wide id; searching only below this root keeps it from matching
      // a view with the same id in another layout.
      TextView tvCalories = rootView.findViewById(id);
      if (tvCalories == null) {
        break missingId;
      }

      id = R.id.tv_no_histry;
      TextView tvNoHistry = rootView.findViewById(id);
      if (tvNoHistry == null) {
        break missingId;
      }

      id = R.id.tv_step_num;
      TextView tvStepNum = rootView.findViewById(id);
      if (tvStepNum == null) {
        break missingId;
      }

      id = R.id.tv_total_journal;
      TextView tvTotalJournal = rootView.findViewById(id);
      if (tvTotalJournal == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here.
      return new FragmentSportHistoryBinding((LinearLayout) rootView, lnMonth, rcyStepHistory,
          tvCalories, tvNoHistry, tvStepNum, tvTotalJournal);
    }
    // Reached only by a break, so id names the first failed lookup; the ids after it are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
