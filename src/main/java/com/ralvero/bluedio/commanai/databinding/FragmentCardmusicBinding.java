/*
 * Binds the fragment_cardmusic layout, rooted at a LinearLayout, to twelve child views: a
 * ViewPager, a LinearLayout, five image buttons, four text views and a seek bar. Views reach the
 * binding along one path, from inflate to bind to the private constructor, and bind will not
 * construct an instance unless every lookup found its view. All fields are final and set once, so
 * the references stay tied to the tree they were found in; a second inflate produces a separate
 * binding over a new tree.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.ralvero.bluedio.commanai.R;

public final class FragmentCardmusicBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view that was handed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager advancedViewPager;

  @NonNull
  public final TextView artistNameText;

  @NonNull
  public final LinearLayout dotGroup;

  @NonNull
  public final TextView musicCurrentText;

  @NonNull
  public final TextView musicDurationText;

  @NonNull
  public final ImageButton musicEQButton;

  @NonNull
  public final ImageButton musicLoopModeButton;

  @NonNull
  public final TextView musicNameText;

  @NonNull
  public final ImageButton musicNextButton;

  @NonNull
  public final ImageButton musicPlayPauseButton;

  @NonNull
  public final ImageButton musicPreviousButton;

  @NonNull
  public final SeekBar musicSeekBar;

  /**
   * Called only from bind once all twelve lookups have succeeded, so it stores its arguments
   * without further checks.
   */
  private FragmentCardmusicBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager advancedViewPager, @NonNull TextView artistNameText,
      @NonNull LinearLayout dotGroup, @NonNull TextView musicCurrentText,
      @NonNull TextView musicDurationText, @NonNull ImageButton musicEQButton,
      @NonNull ImageButton musicLoopModeButton, @NonNull TextView musicNameText,
      @NonNull ImageButton musicNextButton, @NonNull ImageButton musicPlayPauseButton,
      @NonNull ImageButton musicPreviousButton, @NonNull SeekBar musicSeekBar) {
    this.rootView = rootView;
    this.advancedViewPager = advancedViewPager;
    this.artistNameText = artistNameText;
    this.dotGroup = dotGroup;
    this.musicCurrentText = musicCurrentText;
    this.musicDurationText = musicDurationText;
    this.musicEQButton = musicEQButton;
    this.musicLoopModeButton = musicLoopModeButton;
    this.musicNameText = musicNameText;
    this.musicNextButton = musicNextButton;
    this.musicPlayPauseButton = musicPlayPauseButton;
    this.musicPreviousButton = musicPreviousButton;
    this.musicSeekBar = musicSeekBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToRoot false, giving a detached root with no container
   * layout params.
   */
  @NonNull
  public static FragmentCardmusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCardmusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // Inflating with attach set to false lets parent supply layout params without attaching; the
    // manual addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.fragment_cardmusic, parent, false);
    // parent must not be null when this is true, because addView is called on it directly.
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCardmusicBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // The first null breaks out of the labelled block with that lookup's id still stored. If
    // advancedViewPager and artistNameText are found but dotGroup is not, the error names dotGroup
    // and the nine later lookups are skipped; only the first absent view is ever reported.
    missingId: {
      id = R.id.advancedViewPager;
      ViewPager advancedViewPager = rootView.findViewById(id);
      if (advancedViewPager == null) {
        break missingId;
      }

      id = R.id.artistNameText;
      TextView artistNameText = rootView.findViewById(id);
      if (artistNameText == null) {
        break missingId;
      }

      id = R.id.dotGroup;
      LinearLayout dotGroup = rootView.findViewById(id);
      if (dotGroup == null) {
        break missingId;
      }

      id = R.id.musicCurrentText;
      TextView musicCurrentText = rootView.findViewById(id);
      if (musicCurrentText == null) {
        break missingId;
      }

      id = R.id.musicDurationText;
      TextView musicDurationText = rootView.findViewById(id);
      if (musicDurationText == null) {
        break missingId;
      }

      id = R.id.musicEQButton;
      ImageButton musicEQButton = rootView.findViewById(id);
      if (musicEQButton == null) {
        break missingId;
      }

      id = R.id.musicLoopModeButton;
      ImageButton musicLoopModeButton = rootView.findViewById(id);
      if (musicLoopModeButton == null) {
        break missingId;
      }

      id = R.id.musicNameText;
      TextView musicNameText = rootView.findViewById(id);
      if (musicNameText == null) {
        break missingId;
      }

      id = R.id.musicNextButton;
      ImageButton musicNextButton = rootView.findViewById(id);
      if (musicNextButton == null) {
        break missingId;
      }

      id = R.id.musicPlayPauseButton;
      ImageButton musicPlayPauseButton = rootView.findViewById(id);
      if (musicPlayPauseButton == null) {
        break missingId;
      }

      id = R.id.musicPreviousButton;
      ImageButton musicPreviousButton = rootView.findViewById(id);
      if (musicPreviousButton == null) {
        break missingId;
      }

      id = R.id.musicSeekBar;
      SeekBar musicSeekBar = rootView.findViewById(id);
      if (musicSeekBar == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the root passed to bind has another
      // type, even with every child present.
      return new FragmentCardmusicBinding((LinearLayout) rootView, advancedViewPager, artistNameText,
          dotGroup, musicCurrentText, musicDurationText, musicEQButton, musicLoopModeButton,
          musicNameText, musicNextButton, musicPlayPauseButton, musicPreviousButton, musicSeekBar);
    }
    // getResourceName gives the package:type/entry form of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
