/*
 * Binds the nine child views of the fragment_sport_per_set layout, under a ConstraintLayout root,
 * to final fields: two SwitchCompat toggles, four TextViews and three views typed only as View.
 * inflate creates the tree and passes it to bind. bind resolves each ID in turn and builds the
 * object only when all are present; otherwise it throws, naming the first absent ID.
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

public final class FragmentSportPerSetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchCompat swiBarrage;

  @NonNull
  public final SwitchCompat swiRank;

  /**
   * Typed as plain View, so only View methods are reachable on it without a cast.
   */
  @NonNull
  public final View textView72;

  @NonNull
  public final View textView73;

  @NonNull
  public final TextView textView74;

  @NonNull
  public final View textView75;

  @NonNull
  public final TextView textView76;

  @NonNull
  public final TextView tvBI;

  @NonNull
  public final TextView tvLoc;

  /**
   * Reached only from bind, once every lookup has succeeded.
   */
  private FragmentSportPerSetBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchCompat swiBarrage, @NonNull SwitchCompat swiRank, @NonNull View textView72,
      @NonNull View textView73, @NonNull TextView textView74, @NonNull View textView75,
      @NonNull TextView textView76, @NonNull TextView tvBI, @NonNull TextView tvLoc) {
    this.rootView = rootView;
    this.swiBarrage = swiBarrage;
    this.swiRank = swiRank;
    this.textView72 = textView72;
    this.textView73 = textView73;
    this.textView74 = textView74;
    this.textView75 = textView75;
    this.textView76 = textView76;
    this.tvBI = tvBI;
    this.tvLoc = tvLoc;
  }

  /**
   * Gives callers the root to hand to the fragment or container that displays it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent, leaving the root detached.
   */
  @NonNull
  public static FragmentSportPerSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSportPerSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching lets the root's layout parameters match it; a parent
    // is required only when attachToParent is true, since addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_sport_per_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The given root must be a ConstraintLayout, since it is cast before construction.
   */
  @NonNull
  public static FragmentSportPerSetBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup stores its ID and jumps out of this block past the return, so the code after
    // the block runs only on failure.
    missingId: {
      SwitchCompat swiBarrage = rootView.findViewById(R.id.swi_barrage);
      if (swiBarrage == null) {
        id = R.id.swi_barrage;
        break missingId;
      }
      SwitchCompat swiRank = rootView.findViewById(R.id.swi_rank);
      if (swiRank == null) {
        id = R.id.swi_rank;
        break missingId;
      }
      // Looked up as View, so any view carrying this ID passes the null check regardless of its
      // class.
      View textView72 = rootView.findViewById(R.id.textView72);
      if (textView72 == null) {
        id = R.id.textView72;
        break missingId;
      }
      View textView73 = rootView.findViewById(R.id.textView73);
      if (textView73 == null) {
        id = R.id.textView73;
        break missingId;
      }
      TextView textView74 = rootView.findViewById(R.id.textView74);
      if (textView74 == null) {
        id = R.id.textView74;
        break missingId;
      }
      View textView75 = rootView.findViewById(R.id.textView75);
      if (textView75 == null) {
        id = R.id.textView75;
        break missingId;
      }
      TextView textView76 = rootView.findViewById(R.id.textView76);
      if (textView76 == null) {
        id = R.id.textView76;
        break missingId;
      }
      TextView tvBI = rootView.findViewById(R.id.tv_b_i);
      if (tvBI == null) {
        id = R.id.tv_b_i;
        break missingId;
      }
      TextView tvLoc = rootView.findViewById(R.id.tv_loc);
      if (tvLoc == null) {
        id = R.id.tv_loc;
        break missingId;
      }
      // Every local here is known non-null at this point, which is why the constructor's NonNull
      // contract holds.
      return new FragmentSportPerSetBinding((ConstraintLayout) rootView, swiBarrage, swiRank, textView72,
          textView73, textView74, textView75, textView76, tvBI, tvLoc);
    }
    // Example: if swi_barrage is present but swi_rank is absent, id holds R.id.swi_rank and its
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
