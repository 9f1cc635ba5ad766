/*
 * Wraps the fragment_setting layout: a ConstraintLayout root with a SwitchCompat, four TextViews
 * and three children held only as plain View. The two inflate methods inflate the layout and hand
 * the root to bind, which can also be used on an existing tree. bind looks up the eight children
 * by id in a fixed order and throws on the first one missing, so a binding is never built with a
 * gap.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class FragmentSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchCompat swiVolum;

  /**
   * textView11, textView20 and textView32 are typed as plain View, so only View methods are
   * available on them without a cast.
   */
  @NonNull
  public final View textView11;

  @NonNull
  public final View textView20;

  @NonNull
  public final View textView32;

  @NonNull
  public final TextView tvClearStoryge;

  @NonNull
  public final TextView tvLogout;

  @NonNull
  public final TextView tvSilent;

  @NonNull
  public final TextView tvVersion;

  private FragmentSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchCompat swiVolum, @NonNull View textView11, @NonNull View textView20,
      @NonNull View textView32, @NonNull TextView tvClearStoryge, @NonNull TextView tvLogout,
      @NonNull TextView tvSilent, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.swiVolum = swiVolum;
    this.textView11 = textView11;
    this.textView20 = textView20;
    this.textView32 = textView32;
    this.tvClearStoryge = tvClearStoryge;
    this.tvLogout = tvLogout;
    this.tvSilent = tvSilent;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and calling addView only when asked means that attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Order matters only for the error: with swi_volum present but textView20 and tv_logout
    // absent, id is textView20 when the break happens, so the message names it.
    missingId: {
      id = R.id.swi_volum;
      SwitchCompat swiVolum = rootView.findViewById(id);
      if (swiVolum == null) {
        break missingId;
      }

      id = R.id.textView11;
      View textView11 = rootView.findViewById(id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.textView20;
      View textView20 = rootView.findViewById(id);
      if (textView20 == null) {
        break missingId;
      }

      id = R.id.textView32;
      View textView32 = rootView.findViewById(id);
      if (textView32 == null) {
        break missingId;
      }

      id = R.id.tv_clear_storyge;
      TextView tvClearStoryge = rootView.findViewById(id);
      if (tvClearStoryge == null) {
        break missingId;
      }

      id = R.id.tv_logout;
      TextView tvLogout = rootView.findViewById(id);
      if (tvLogout == null) {
        break missingId;
      }

      id = R.id.tv_silent;
      TextView tvSilent = rootView.findViewById(id);
      if (tvSilent == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = rootView.findViewById(id);
      if (tvVersion == null) {
        break missingId;
      }

      // The cast requires the top view to be a ConstraintLayout; otherwise ClassCastException
      // follows after all lookups have succeeded.
      return new FragmentSettingBinding((ConstraintLayout) rootView, swiVolum, textView11,
          textView20, textView32, tvClearStoryge, tvLogout, tvSilent, tvVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
