/*
 * Holds typed references to the four total-value text views of the fragment_history_all_layout
 * layout, whose root is a LinearLayout. inflate builds the view tree and hands it to bind, and
 * callers that already have a tree can call bind directly. bind looks up each child by id and
 * throws if one is absent, so a returned binding never has a null field.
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

public final class FragmentHistoryAllLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView allTotalDistance;

  @NonNull
  public final TextView allTotalHeat;

  @NonNull
  public final TextView allTotalSteps;

  @NonNull
  public final TextView allTotalTime;

  private FragmentHistoryAllLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView allTotalDistance, @NonNull TextView allTotalHeat,
      @NonNull TextView allTotalSteps, @NonNull TextView allTotalTime) {
    this.rootView = rootView;
    this.allTotalDistance = allTotalDistance;
    this.allTotalHeat = allTotalHeat;
    this.allTotalSteps = allTotalSteps;
    this.allTotalTime = allTotalTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryAllLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryAllLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can still build layout params
    // that fit the parent's type, while attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_history_all_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryAllLayoutBinding bind(@NonNull View rootView) {
    // id always holds the id currently being looked up, so leaving the labeled block early lets
    // the exception name the view that was not found; a tree without all_total_heat gives a
    // message ending in id/all_total_heat.
    int id;
    missingId: {
      id = R.id.all_total_distance;
      TextView allTotalDistance = rootView.findViewById(id);
      if (allTotalDistance == null) {
        break missingId;
      }

      id = R.id.all_total_heat;
      TextView allTotalHeat = rootView.findViewById(id);
      if (allTotalHeat == null) {
        break missingId;
      }

      id = R.id.all_total_steps;
      TextView allTotalSteps = rootView.findViewById(id);
      if (allTotalSteps == null) {
        break missingId;
      }

      id = R.id.all_total_time;
      TextView allTotalTime = rootView.findViewById(id);
      if (allTotalTime == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a missing child is reported before a
      // root of the wrong type could raise ClassCastException.
      return new FragmentHistoryAllLayoutBinding((LinearLayout) rootView, allTotalDistance,
          allTotalHeat, allTotalSteps, allTotalTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
