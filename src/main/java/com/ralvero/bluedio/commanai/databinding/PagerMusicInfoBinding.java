/*
 * Wraps one inflated pager_music_info layout, whose LinearLayout root holds five TextViews that
 * the fields expose. Both inflate overloads pass the new root to bind. bind finds each TextView in
 * order and calls the private constructor only when all five are present. The first absent view
 * stops binding with a NullPointerException naming its resource.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class PagerMusicInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from the view whose ID is R.id.musicAblumText. The field and the ID use the same
   * spelling, so renaming one without the other breaks the lookup.
   */
  @NonNull
  public final TextView musicAblumText;

  @NonNull
  public final TextView musicArtistText;

  @NonNull
  public final TextView musicGenreText;

  @NonNull
  public final TextView musicMimeTypeText;

  @NonNull
  public final TextView musicTitleText;

  private PagerMusicInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView musicAblumText,
      @NonNull TextView musicArtistText, @NonNull TextView musicGenreText,
      @NonNull TextView musicMimeTypeText, @NonNull TextView musicTitleText) {
    this.rootView = rootView;
    this.musicAblumText = musicAblumText;
    this.musicArtistText = musicArtistText;
    this.musicGenreText = musicGenreText;
    this.musicMimeTypeText = musicMimeTypeText;
    this.musicTitleText = musicTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerMusicInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerMusicInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here. The parent only supplies layout parameters, and the manual
    // addView below throws if attaching is requested with a null parent.
    View root = inflater.inflate(R.layout.pager_music_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerMusicInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    missingId: {
      // The checks go album, artist, genre, MIME type, title. A layout that lacks genre and title
      // reports only genre, because the first break ends the block.
      id = R.id.musicAblumText;
      TextView musicAblumText = rootView.findViewById(id);
      if (musicAblumText == null) {
        break missingId;
      }

      id = R.id.musicArtistText;
      TextView musicArtistText = rootView.findViewById(id);
      if (musicArtistText == null) {
        break missingId;
      }

      id = R.id.musicGenreText;
      TextView musicGenreText = rootView.findViewById(id);
      if (musicGenreText == null) {
        break missingId;
      }

      id = R.id.musicMimeTypeText;
      TextView musicMimeTypeText = rootView.findViewById(id);
      if (musicMimeTypeText == null) {
        break missingId;
      }

      id = R.id.musicTitleText;
      TextView musicTitleText = rootView.findViewById(id);
      if (musicTitleText == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. The root must be a LinearLayout or the cast
      // throws.
      return new PagerMusicInfoBinding((LinearLayout) rootView, musicAblumText, musicArtistText,
          musicGenreText, musicMimeTypeText, musicTitleText);
    }
    // id still holds the ID that failed, and it is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
