/*
 * Wraps one inflated volumelayout, whose LinearLayout root holds an ImageView and a SeekBar that
 * the fields expose, with the root itself also exposed as volumeLayout. Both inflate overloads
 * send the new root to bind. bind finds the two children in order and calls the private
 * constructor only when both are present. An absent child throws a NullPointerException naming its
 * resource.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class VolumelayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView batteryImage;

  /**
   * Refers to the same object as rootView, because bind passes the root for both.
   */
  @NonNull
  public final LinearLayout volumeLayout;

  @NonNull
  public final SeekBar volumeSeekbar;

  private VolumelayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView batteryImage,
      @NonNull LinearLayout volumeLayout, @NonNull SeekBar volumeSeekbar) {
    this.rootView = rootView;
    this.batteryImage = batteryImage;
    this.volumeLayout = volumeLayout;
    this.volumeSeekbar = volumeSeekbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VolumelayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VolumelayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters. Attaching is done by hand below and throws on
    // a null parent.
    View root = inflater.inflate(R.layout.volumelayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VolumelayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    missingId: {
      // batteryImage is checked first, so a layout lacking both children reports batteryImage.
      id = R.id.batteryImage;
      ImageView batteryImage = rootView.findViewById(id);
      if (batteryImage == null) {
        break missingId;
      }

      // The root is taken as volumeLayout without a lookup, and id is left unchanged. A failure
      // can therefore only name batteryImage or volumeSeekbar.
      LinearLayout volumeLayout = (LinearLayout) rootView;

      id = R.id.volumeSeekbar;
      SeekBar volumeSeekbar = rootView.findViewById(id);
      if (volumeSeekbar == null) {
        break missingId;
      }

      // Reached once both children are found. The root appears twice, as rootView and as
      // volumeLayout.
      return new VolumelayoutBinding((LinearLayout) rootView, batteryImage, volumeLayout,
          volumeSeekbar);
    }
    // id holds the ID of the lookup that failed, and it is turned into a resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
