/*
 * Wraps the fragment_service_item layout, whose FrameLayout root holds a single WebView. Either
 * inflate method leads to bind, which finds the WebView by id and throws with the resource name if
 * it is absent, so a returned binding always has it.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class FragmentServiceItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView wbServiceAggreement;

  private FragmentServiceItemBinding(@NonNull FrameLayout rootView,
      @NonNull WebView wbServiceAggreement) {
    this.rootView = rootView;
    this.wbServiceAggreement = wbServiceAggreement;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServiceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServiceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies LayoutParams here; attaching is left to the addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_service_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServiceItemBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.wb_service_aggreement;
      WebView wbServiceAggreement = rootView.findViewById(id);
      if (wbServiceAggreement == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a different root type fails with ClassCastException.
      return new FragmentServiceItemBinding((FrameLayout) rootView, wbServiceAggreement);
    }
    // This is reached only when the single lookup failed, so id always holds wb_service_aggreement
    // here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
