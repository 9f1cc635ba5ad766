/*
 * Binds the fragment_burn_in_fragment_one layout, rooted at a ConstraintLayout, to one image view
 * and five text views found by id. inflate builds the view tree and passes it to bind, and bind
 * checks each view before calling the private constructor, so a returned binding never holds a
 * null field.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class FragmentBurnInFragmentOneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivBurnPlay;

  @NonNull
  public final TextView tvBurnExplain;

  @NonNull
  public final TextView tvBurnMuName;

  @NonNull
  public final TextView tvBurnMusic;

  @NonNull
  public final TextView tvBurnTime;

  @NonNull
  public final TextView tvHourSet;

  private FragmentBurnInFragmentOneBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivBurnPlay, @NonNull TextView tvBurnExplain,
      @NonNull TextView tvBurnMuName, @NonNull TextView tvBurnMusic, @NonNull TextView tvBurnTime,
      @NonNull TextView tvHourSet) {
    this.rootView = rootView;
    this.ivBurnPlay = ivBurnPlay;
    this.tvBurnExplain = tvBurnExplain;
    this.tvBurnMuName = tvBurnMuName;
    this.tvBurnMusic = tvBurnMusic;
    this.tvBurnTime = tvBurnTime;
    this.tvHourSet = tvHourSet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the longer overload with a null parent and no attaching.
   */
  @NonNull
  public static FragmentBurnInFragmentOneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Parent, when given, shapes the root's layout params; the inflater itself never attaches
   * because false is passed, and attachToRoot true with a null parent throws from addView.
   */
  @NonNull
  public static FragmentBurnInFragmentOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    View root = inflater.inflate(R.layout.fragment_burn_in_fragment_one, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBurnInFragmentOneBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Six lookups run in the order below, and the first null leaves the block with id naming that
    // view. For example, if only tv_burn_time is absent, the first four lookups succeed, id is
    // R.id.tv_burn_time at the break, and tv_hour_set is never looked up.
    missingId: {
      id = R.id.iv_burn_play;
      AppCompatImageView ivBurnPlay = rootView.findViewById(id);
      if (ivBurnPlay == null) {
        break missingId;
      }

      id = R.id.tv_burn_explain;
      TextView tvBurnExplain = rootView.findViewById(id);
      if (tvBurnExplain == null) {
        break missingId;
      }

      id = R.id.tv_burn_mu_name;
      TextView tvBurnMuName = rootView.findViewById(id);
      if (tvBurnMuName == null) {
        break missingId;
      }

      id = R.id.tv_burn_music;
      TextView tvBurnMusic = rootView.findViewById(id);
      if (tvBurnMusic == null) {
        break missingId;
      }

      id = R.id.tv_burn_time;
      TextView tvBurnTime = rootView.findViewById(id);
      if (tvBurnTime == null) {
        break missingId;
      }

      id = R.id.tv_hour_set;
      TextView tvHourSet = rootView.findViewById(id);
      if (tvHourSet == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a ConstraintLayout.
      return new FragmentBurnInFragmentOneBinding((ConstraintLayout) rootView, ivBurnPlay,
          tvBurnExplain, tvBurnMuName, tvBurnMusic, tvBurnTime, tvHourSet);
    }
    // The id left over from the failed step is turned into its resource name so the exception says
    // which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
