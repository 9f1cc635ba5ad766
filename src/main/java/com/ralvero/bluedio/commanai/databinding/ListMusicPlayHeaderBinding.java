/*
 * Wraps one inflated list_music_play_header layout and holds its seven named children as final
 * fields: a button, an image view, a plain View and four TextViews. Both inflate overloads pass
 * the new root to bind. bind resolves the children in a fixed order and builds the instance only
 * when every one is found. A child that cannot be found ends binding with a NullPointerException
 * carrying that child's resource name.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;
import com.ralvero.bluedio.commanai.ui.PanoramaImageView;

public final class ListMusicPlayHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton imbPlay;

  @NonNull
  public final PanoramaImageView ivPlayCover;

  /**
   * Held as a plain View even though its ID suggests text, so calling any subclass method on it
   * needs a cast.
   */
  @NonNull
  public final View textView3;

  @NonNull
  public final TextView tvAllCritic;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvDown;

  @NonNull
  public final TextView tvLikeMusic;

  private ListMusicPlayHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton imbPlay, @NonNull PanoramaImageView ivPlayCover,
      @NonNull View textView3, @NonNull TextView tvAllCritic, @NonNull TextView tvDesc,
      @NonNull TextView tvDown, @NonNull TextView tvLikeMusic) {
    this.rootView = rootView;
    this.imbPlay = imbPlay;
    this.ivPlayCover = ivPlayCover;
    this.textView3 = textView3;
    this.tvAllCritic = tvAllCritic;
    this.tvDesc = tvDesc;
    this.tvDown = tvDown;
    this.tvLikeMusic = tvLikeMusic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListMusicPlayHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent from which to take layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListMusicPlayHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout parameters, because attaching is always false in this
    // call. The manual addView below does the attaching, and it throws if attachToParent is true
    // while parent is null.
    View root = inflater.inflate(R.layout.list_music_play_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListMusicPlayHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    missingId: {
      // Lookups run in field order, and the first absent view ends the block. If both imb_play and
      // tv_desc are absent, only imb_play is reported.
      id = R.id.imb_play;
      AppCompatImageButton imbPlay = rootView.findViewById(id);
      if (imbPlay == null) {
        break missingId;
      }

      id = R.id.iv_play_cover;
      PanoramaImageView ivPlayCover = rootView.findViewById(id);
      if (ivPlayCover == null) {
        break missingId;
      }

      id = R.id.textView3;
      // findViewById matches the root itself as well as its descendants, so an ID placed on the
      // root would also satisfy this check.
      View textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.tv_all_critic;
      TextView tvAllCritic = rootView.findViewById(id);
      if (tvAllCritic == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_down;
      TextView tvDown = rootView.findViewById(id);
      if (tvDown == null) {
        break missingId;
      }

      id = R.id.tv_like_music;
      TextView tvLikeMusic = rootView.findViewById(id);
      if (tvLikeMusic == null) {
        break missingId;
      }

      // Every field is now non-null. The cast to ConstraintLayout throws if the layout's root has
      // another type.
      return new ListMusicPlayHeaderBinding((ConstraintLayout) rootView, imbPlay, ivPlayCover,
          textView3, tvAllCritic, tvDesc, tvDown, tvLikeMusic);
    }
    // At this point id holds the ID of the lookup that broke out, and its resource name goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
