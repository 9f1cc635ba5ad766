/*
 * Wraps the fragment_personal layout so callers get typed, non-null references to its root
 * LinearLayout, its nextButton and its personalView RecyclerView. Both inflate methods end in
 * bind, which can also be called on an existing view tree. bind resolves every child by id before
 * building the binding, so an instance never holds a missing view.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class FragmentPersonalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final RecyclerView personalView;

  private FragmentPersonalBinding(@NonNull LinearLayout rootView, @NonNull Button nextButton,
      @NonNull RecyclerView personalView) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.personalView = personalView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPersonalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPersonalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets parent's LayoutParams apply to the root, while
    // attaching stays under attachToParent; when that flag is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_personal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPersonalBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.nextButton;
      Button nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.personalView;
      RecyclerView personalView = rootView.findViewById(id);
      if (personalView == null) {
        break missingId;
      }

      // The root itself is cast rather than looked up, so a root that is not a LinearLayout throws
      // ClassCastException.
      return new FragmentPersonalBinding((LinearLayout) rootView, nextButton, personalView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
