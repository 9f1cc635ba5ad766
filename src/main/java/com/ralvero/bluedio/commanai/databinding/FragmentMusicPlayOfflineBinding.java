/*
 * Binds fragment_music_play_offline, a ConstraintLayout root holding an image view and an image
 * button, to typed fields. inflate builds the tree and hands it to bind, which finds both children
 * by id or throws a NullPointerException naming the missing one.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class FragmentMusicPlayOfflineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivMu;

  /**
   * Typed as AppCompatImageButton even though its name matches the image-view field, so the view
   * under iv_play must be a button of that class.
   */
  @NonNull
  public final AppCompatImageButton ivPlay;

  private FragmentMusicPlayOfflineBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivMu, @NonNull AppCompatImageButton ivPlay) {
    this.rootView = rootView;
    this.ivMu = ivMu;
    this.ivPlay = ivPlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMusicPlayOfflineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMusicPlayOfflineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation; attaching is done separately so it can
    // be skipped.
    View root = inflater.inflate(R.layout.fragment_music_play_offline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMusicPlayOfflineBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_mu;
      AppCompatImageView ivMu = rootView.findViewById(id);
      if (ivMu == null) {
        break missingId;
      }

      id = R.id.iv_play;
      // The assignment casts the found view, so a plain ImageView under iv_play would throw
      // ClassCastException before the null check.
      AppCompatImageButton ivPlay = rootView.findViewById(id);
      if (ivPlay == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after both lookups succeed, so a missing child
      // is reported first.
      return new FragmentMusicPlayOfflineBinding((ConstraintLayout) rootView, ivMu, ivPlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
