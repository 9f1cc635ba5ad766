/*
 * Inflates activity_swipeback and keeps its LinearLayout root and the swipe_fragment FrameLayout.
 * inflate passes the view to bind, which builds the object once swipe_fragment is found under the
 * root. Otherwise bind throws a NullPointerException with that view's resource name.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class ActivitySwipebackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout swipeFragment;

  private ActivitySwipebackBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout swipeFragment) {
    this.rootView = rootView;
    this.swipeFragment = swipeFragment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySwipebackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySwipebackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_swipeback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySwipebackBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.swipe_fragment;
      // findViewById searches the root and all its descendants, so the FrameLayout may sit at any
      // depth.
      FrameLayout swipeFragment = rootView.findViewById(id);
      if (swipeFragment == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws.
      return new ActivitySwipebackBinding((LinearLayout) rootView, swipeFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
