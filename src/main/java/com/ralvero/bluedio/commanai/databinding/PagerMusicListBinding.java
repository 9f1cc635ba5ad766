/*
 * Wraps one inflated pager_music_list layout and exposes its single ListView. Both inflate
 * overloads end in bind, which checks that the list is present before calling the private
 * constructor.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class PagerMusicListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView musicList;

  private PagerMusicListBinding(@NonNull LinearLayout rootView, @NonNull ListView musicList) {
    this.rootView = rootView;
    this.musicList = musicList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerMusicListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerMusicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Attaching happens by hand below and throws if
    // parent is null.
    View root = inflater.inflate(R.layout.pager_music_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerMusicListBinding bind(@NonNull View rootView) {
    // There is only one required child, so no labeled block is used. The ID is read again only on
    // the failure path to build the message.
    ListView musicList = rootView.findViewById(R.id.music_list);
    if (musicList == null) {
      int id = R.id.music_list;
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a LinearLayout or this cast throws ClassCastException.
    return new PagerMusicListBinding((LinearLayout) rootView, musicList);
  }
}
