/*
 * Wraps one inflated pager_music_lyric layout and exposes its single LyricView. Both inflate
 * overloads pass the new root to bind, which checks that this view is present before building the
 * instance.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;
import com.ralvero.bluedio.commanai.sports.widget.lyric.LyricView;

public final class PagerMusicLyricBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LyricView musicLyricView;

  private PagerMusicLyricBinding(@NonNull LinearLayout rootView, @NonNull LyricView musicLyricView) {
    this.rootView = rootView;
    this.musicLyricView = musicLyricView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerMusicLyricBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerMusicLyricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters. The manual addView below attaches the root
    // and throws when parent is null.
    View root = inflater.inflate(R.layout.pager_music_lyric, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerMusicLyricBinding bind(@NonNull View rootView) {
    // The single lookup needs no labeled block. If the view is absent, the branch below rebuilds
    // the ID and throws with its resource name.
    LyricView musicLyricView = rootView.findViewById(R.id.musicLyricView);
    if (musicLyricView == null) {
      int id = R.id.musicLyricView;
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Succeeds only when the layout root is a LinearLayout. Any other root type throws on the
    // cast.
    return new PagerMusicLyricBinding((LinearLayout) rootView, musicLyricView);
  }
}
