/*
 * Inflates activity_full_img and holds its root FrameLayout and the PhotoView pv_control. inflate
 * delegates to bind, which finds pv_control under the root and throws a NullPointerException
 * carrying its resource name if it is absent.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.chrisbanes.photoview.PhotoView;
import com.ralvero.bluedio.commanai.R;

public final class ActivityFullImgBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PhotoView pvControl;

  private ActivityFullImgBinding(@NonNull FrameLayout rootView, @NonNull PhotoView pvControl) {
    this.rootView = rootView;
    this.pvControl = pvControl;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_full_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullImgBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pv_control;
      PhotoView pvControl = rootView.findViewById(id);
      if (pvControl == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new ActivityFullImgBinding((FrameLayout) rootView, pvControl);
    }
    // Resolves the numeric id left by the failed lookup to its resource name for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
