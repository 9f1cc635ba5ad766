/*
 * Holds typed references to the twelve child views of the fragment_sport_per_info layout, whose
 * root is a ConstraintLayout. Either inflate overload builds the view tree and hands it to bind.
 * bind looks up each required view by ID and calls the private constructor only when all of them
 * are found. The constructor just stores what bind found, so every field is final and tied to that
 * one inflated tree, and getRoot returns its root.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.ralvero.bluedio.commanai.R;

public final class FragmentSportPerInfoBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and reachable only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final AppCompatImageView ivRank;

  @NonNull
  public final RecyclerView rcyRank;

  @NonNull
  public final TabLayout tabRank;

  @NonNull
  public final TextView tvArea;

  @NonNull
  public final TextView tvCalories;

  @NonNull
  public final TextView tvJourn;

  @NonNull
  public final TextView tvRank;

  @NonNull
  public final TextView tvStepTotal;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotalScore;

  /**
   * Called only from bind after every lookup has returned a non-null view, so no field here ever
   * holds null.
   */
  private FragmentSportPerInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout3, @NonNull AppCompatImageView ivRank,
      @NonNull RecyclerView rcyRank, @NonNull TabLayout tabRank, @NonNull TextView tvArea,
      @NonNull TextView tvCalories, @NonNull TextView tvJourn, @NonNull TextView tvRank,
      @NonNull TextView tvStepTotal, @NonNull TextView tvTime, @NonNull TextView tvTitle,
      @NonNull TextView tvTotalScore) {
    this.rootView = rootView;
    this.constraintLayout3 = constraintLayout3;
    this.ivRank = ivRank;
    this.rcyRank = rcyRank;
    this.tabRank = tabRank;
    this.tvArea = tvArea;
    this.tvCalories = tvCalories;
    this.tvJourn = tvJourn;
    this.tvRank = tvRank;
    this.tvStepTotal = tvStepTotal;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.tvTotalScore = tvTotalScore;
  }

  /**
   * Returns the same object bind received, already narrowed to ConstraintLayout by the cast in
   * bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so the root's layout attributes are not
   * resolved against any parent.
   */
  @NonNull
  public static FragmentSportPerInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSportPerInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the root's layout parameters are built for
    // that parent without adding it; the addView step below attaches it only when asked.
    View root = inflater.inflate(R.layout.fragment_sport_per_info, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a root inflated elsewhere, but that root must be a ConstraintLayout because of
   * the cast before construction.
   */
  @NonNull
  public static FragmentSportPerInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup records its ID in id and breaks out of this labeled block, skipping the
    // constructor and falling through to the shared error path; the first missing view in lookup
    // order is the one reported.
    missingId: {
      // findViewById searches the root and all its descendants, so these views may be nested at
      // any depth.
      ConstraintLayout constraintLayout3 = rootView.findViewById(R.id.constraintLayout3);
      if (constraintLayout3 == null) {
        id = R.id.constraintLayout3;
        break missingId;
      }
      AppCompatImageView ivRank = rootView.findViewById(R.id.iv_rank);
      if (ivRank == null) {
        id = R.id.iv_rank;
        break missingId;
      }
      RecyclerView rcyRank = rootView.findViewById(R.id.rcy_rank);
      if (rcyRank == null) {
        id = R.id.rcy_rank;
        break missingId;
      }
      TabLayout tabRank = rootView.findViewById(R.id.tab_rank);
      if (tabRank == null) {
        id = R.id.tab_rank;
        break missingId;
      }
      TextView tvArea = rootView.findViewById(R.id.tv_area);
      if (tvArea == null) {
        id = R.id.tv_area;
        break missingId;
      }
      TextView tvCalories = rootView.findViewById(R.id.tv_calories);
      if (tvCalories == null) {
        id = R.id.tv_calories;
        break missingId;
      }
      TextView tvJourn = rootView.findViewById(R.id.tv_journ);
      if (tvJourn == null) {
        id = R.id.tv_journ;
        break missingId;
      }
      TextView tvRank = rootView.findViewById(R.id.tv_rank);
      if (tvRank == null) {
        id = R.id.tv_rank;
        break missingId;
      }
      TextView tvStepTotal = rootView.findViewById(R.id.tv_step_total);
      if (tvStepTotal == null) {
        id = R.id.tv_step_total;
        break missingId;
      }
      TextView tvTime = rootView.findViewById(R.id.tv_time);
      if (tvTime == null) {
        id = R.id.tv_time;
        break missingId;
      }
      TextView tvTitle = rootView.findViewById(R.id.tv_title);
      if (tvTitle == null) {
        id = R.id.tv_title;
        break missingId;
      }
      TextView tvTotalScore = rootView.findViewById(R.id.tv_total_score);
      if (tvTotalScore == null) {
        id = R.id.tv_total_score;
        break missingId;
      }
      return new FragmentSportPerInfoBinding((ConstraintLayout) rootView, constraintLayout3, ivRank,
          rcyRank, tabRank, tvArea, tvCalories, tvJourn, tvRank, tvStepTotal, tvTime, tvTitle,
          tvTotalScore);
    }
    // getResourceName turns the numeric ID into a readable package:type/entry name; for example,
    // if tv_area is absent the message ends in :id/tv_area.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails at once with a NullPointerException instead of leaving a null field for
    // later code to trip on.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
