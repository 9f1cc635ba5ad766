/*
 * Collects the four today-total text views of fragment_history_today_layout, under a LinearLayout
 * root, into one object so callers skip repeated id lookups. inflate creates the tree and
 * delegates to bind; bind resolves every id or throws, naming the first missing one. getRoot
 * returns the LinearLayout that a fragment would hand back as its view.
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

public final class FragmentHistoryTodayLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView todayTotalDistance;

  @NonNull
  public final TextView todayTotalHeat;

  @NonNull
  public final TextView todayTotalSteps;

  @NonNull
  public final TextView todayTotalTime;

  private FragmentHistoryTodayLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView todayTotalDistance, @NonNull TextView todayTotalHeat,
      @NonNull TextView todayTotalSteps, @NonNull TextView todayTotalTime) {
    this.rootView = rootView;
    this.todayTotalDistance = todayTotalDistance;
    this.todayTotalHeat = todayTotalHeat;
    this.todayTotalSteps = todayTotalSteps;
    this.todayTotalTime = todayTotalTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryTodayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryTodayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the parent is only consulted for layout params, so a null parent
    // is fine in that case, as the one-argument overload relies on.
    View root = inflater.inflate(R.layout.fragment_history_today_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryTodayLayoutBinding bind(@NonNull View rootView) {
    // Every break below jumps past the return to the throw at the end, carrying the id assigned
    // just before that lookup.
    int id;
    missingId: {
      id = R.id.today_total_distance;
      TextView todayTotalDistance = rootView.findViewById(id);
      if (todayTotalDistance == null) {
        break missingId;
      }

      id = R.id.today_total_heat;
      TextView todayTotalHeat = rootView.findViewById(id);
      if (todayTotalHeat == null) {
        break missingId;
      }

      id = R.id.today_total_steps;
      TextView todayTotalSteps = rootView.findViewById(id);
      if (todayTotalSteps == null) {
        break missingId;
      }

      id = R.id.today_total_time;
      TextView todayTotalTime = rootView.findViewById(id);
      if (todayTotalTime == null) {
        break missingId;
      }

      // The cast to LinearLayout assumes the layout's top element is of that type; any other root
      // throws ClassCastException here.
      return new FragmentHistoryTodayLayoutBinding((LinearLayout) rootView, todayTotalDistance,
          todayTotalHeat, todayTotalSteps, todayTotalTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
