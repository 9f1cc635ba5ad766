/*
 * Binds the list_item_sport_histry layout and gives typed access to the six text views of one row
 * under a ConstraintLayout root. inflate creates the tree and optionally attaches it. bind
 * resolves tv_calori, tv_distan, tv_steps, tv_time, tv_week and tv_y_m_d in that order and throws
 * on the first one that is absent.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class ListItemSportHistryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvCalori;

  @NonNull
  public final TextView tvDistan;

  @NonNull
  public final TextView tvSteps;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvWeek;

  @NonNull
  public final TextView tvYMD;

  private ListItemSportHistryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvCalori, @NonNull TextView tvDistan, @NonNull TextView tvSteps,
      @NonNull TextView tvTime, @NonNull TextView tvWeek, @NonNull TextView tvYMD) {
    this.rootView = rootView;
    this.tvCalori = tvCalori;
    this.tvDistan = tvDistan;
    this.tvSteps = tvSteps;
    this.tvTime = tvTime;
    this.tvWeek = tvWeek;
    this.tvYMD = tvYMD;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSportHistryBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached row with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSportHistryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching. addView below does the attaching and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_sport_histry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSportHistryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Order matters only for the error message. If tv_steps and tv_week are both missing, the
    // message names tv_steps, because it is checked third and tv_week fifth.
    missingId: {
      id = R.id.tv_calori;
      TextView tvCalori = rootView.findViewById(id);
      if (tvCalori == null) {
        break missingId;
      }

      id = R.id.tv_distan;
      TextView tvDistan = rootView.findViewById(id);
      if (tvDistan == null) {
        break missingId;
      }

      id = R.id.tv_steps;
      TextView tvSteps = rootView.findViewById(id);
      if (tvSteps == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_week;
      TextView tvWeek = rootView.findViewById(id);
      if (tvWeek == null) {
        break missingId;
      }

      // The id tv_y_m_d feeds the field tvYMD, so renaming either the id or the field means
      // updating this lookup.
      id = R.id.tv_y_m_d;
      TextView tvYMD = rootView.findViewById(id);
      if (tvYMD == null) {
        break missingId;
      }

      // The layout's root must be a ConstraintLayout, or this cast throws.
      return new ListItemSportHistryBinding((ConstraintLayout) rootView, tvCalori, tvDistan,
          tvSteps, tvTime, tvWeek, tvYMD);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
