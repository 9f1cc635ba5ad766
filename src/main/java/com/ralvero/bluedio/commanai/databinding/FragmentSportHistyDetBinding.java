/*
 * Wraps fragment_sport_histy_det, whose LinearLayout root holds one RecyclerView. bind finds that
 * list by id and fails with a NullPointerException naming the id when it is missing; the inflate
 * methods build the layout and then call bind.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

/**
 * Holds the one list of fragment_sport_histy_det.
 */
public final class FragmentSportHistyDetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rcyHDetail;

  /**
   * Only bind calls this, after the list lookup returned non-null.
   */
  private FragmentSportHistyDetBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rcyHDetail) {
    this.rootView = rootView;
    this.rcyHDetail = rcyHDetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSportHistyDetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSportHistyDetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attachToRoot false, so bind sees the layout root itself; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sport_histy_det, parent, false);
    if (attachToParent) {
      // Attaching comes before bind, so the root remains in parent if bind throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSportHistyDetBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one is named in the exception.
    int id;
    missingId: {
      id = R.id.rcy_h_detail;
      // A view with this id that is not a RecyclerView throws ClassCastException on this
      // assignment.
      RecyclerView rcyHDetail = rootView.findViewById(id);
      if (rcyHDetail == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here.
      return new FragmentSportHistyDetBinding((LinearLayout) rootView, rcyHDetail);
    }
    // Reached only when the single lookup above came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
