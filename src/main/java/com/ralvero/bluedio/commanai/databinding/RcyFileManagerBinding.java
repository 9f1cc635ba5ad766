/*
 * Wraps one inflated rcy_file_manager layout, whose LinearLayout root holds a checkbox and a text
 * view that the fields expose. Both inflate overloads send the new root to bind. bind resolves
 * both children in order and calls the private constructor only when both are present. If either
 * is absent, binding stops with a NullPointerException naming that view's resource.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class RcyFileManagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbFile;

  @NonNull
  public final AppCompatTextView tvFileName;

  private RcyFileManagerBinding(@NonNull LinearLayout rootView, @NonNull AppCompatCheckBox cbFile,
      @NonNull AppCompatTextView tvFileName) {
    this.rootView = rootView;
    this.cbFile = cbFile;
    this.tvFileName = tvFileName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RcyFileManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no container layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RcyFileManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters, because attaching is always false in this call.
    // The manual addView below attaches the root and fails on a null parent.
    View root = inflater.inflate(R.layout.rcy_file_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcyFileManagerBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    missingId: {
      // cb_file is looked up first. A layout lacking both views reports cb_file alone.
      id = R.id.cb_file;
      AppCompatCheckBox cbFile = rootView.findViewById(id);
      if (cbFile == null) {
        break missingId;
      }

      id = R.id.tv_file_name;
      AppCompatTextView tvFileName = rootView.findViewById(id);
      if (tvFileName == null) {
        break missingId;
      }

      // All children are found. The cast throws if the root is not a LinearLayout.
      return new RcyFileManagerBinding((LinearLayout) rootView, cbFile, tvFileName);
    }
    // The message uses the resource name of the ID whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
