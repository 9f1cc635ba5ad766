/*
 * Gives typed access to the four month-total text views of fragment_history_month_layout, under a
 * LinearLayout root. Both inflate overloads end in bind, which is also the entry point for a tree
 * inflated elsewhere. bind checks the ids in a fixed order (distance, heat, steps, time) and stops
 * at the first one it cannot find. The fields are final, so each binding stays tied to the tree it
 * was built from.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class FragmentHistoryMonthLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView monthTotalDistance;

  @NonNull
  public final TextView monthTotalHeat;

  @NonNull
  public final TextView monthTotalSteps;

  @NonNull
  public final TextView monthTotalTime;

  private FragmentHistoryMonthLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView monthTotalDistance, @NonNull TextView monthTotalHeat,
      @NonNull TextView monthTotalSteps, @NonNull TextView monthTotalTime) {
    this.rootView = rootView;
    this.monthTotalDistance = monthTotalDistance;
    this.monthTotalHeat = monthTotalHeat;
    this.monthTotalSteps = monthTotalSteps;
    this.monthTotalTime = monthTotalTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryMonthLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryMonthLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied through addView rather than by the inflater, so bind always
    // receives the inflated layout root itself and never the parent.
    View root = inflater.inflate(R.layout.fragment_history_month_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryMonthLayoutBinding bind(@NonNull View rootView) {
    // Each lookup stores its id here before searching; after a break, id is the one that failed.
    // If both heat and time are absent, only heat is reported because the block exits at the first
    // miss.
    int id;
    missingId: {
      id = R.id.month_total_distance;
      TextView monthTotalDistance = rootView.findViewById(id);
      if (monthTotalDistance == null) {
        break missingId;
      }

      id = R.id.month_total_heat;
      TextView monthTotalHeat = rootView.findViewById(id);
      if (monthTotalHeat == null) {
        break missingId;
      }

      id = R.id.month_total_steps;
      TextView monthTotalSteps = rootView.findViewById(id);
      if (monthTotalSteps == null) {
        break missingId;
      }

      id = R.id.month_total_time;
      TextView monthTotalTime = rootView.findViewById(id);
      if (monthTotalTime == null) {
        break missingId;
      }

      return new FragmentHistoryMonthLayoutBinding((LinearLayout) rootView, monthTotalDistance,
          monthTotalHeat, monthTotalSteps, monthTotalTime);
    }
    // getResourceName turns the numeric id back into its resource name, so the message shows a
    // readable name such as one ending in id/month_total_steps.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
