/*
 * Gives a fragment typed access to nine views of the fragment_sports_layout layout, under a
 * LinearLayout root: a ToggleButton, an ImageButton, a CircularImageView from the app's
 * sports.widget package, and six TextViews. Inflating goes through bind, which checks each ID in a
 * fixed order and constructs the binding only when none is missing. A missing ID ends the lookup
 * early with an exception naming it, so a returned binding never has an absent view.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;
import com.ralvero.bluedio.commanai.sports.widget.CircularImageView;

public final class FragmentSportsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToggleButton buttonStartRecord;

  @NonNull
  public final ImageButton cardMusicButton;

  /**
   * Found by ID like the framework views; bind requires it to be present, as it does every other
   * field.
   */
  @NonNull
  public final CircularImageView curCircleImagView;

  @NonNull
  public final TextView textviewCurrentTotalStep;

  @NonNull
  public final TextView textviewDistance;

  @NonNull
  public final TextView textviewHeartRate;

  @NonNull
  public final TextView textviewHeatComsume;

  @NonNull
  public final TextView textviewSpeed;

  @NonNull
  public final TextView textviewTotalTime;

  /**
   * Only bind calls this, after confirming each argument is non-null.
   */
  private FragmentSportsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ToggleButton buttonStartRecord, @NonNull ImageButton cardMusicButton,
      @NonNull CircularImageView curCircleImagView, @NonNull TextView textviewCurrentTotalStep,
      @NonNull TextView textviewDistance, @NonNull TextView textviewHeartRate,
      @NonNull TextView textviewHeatComsume, @NonNull TextView textviewSpeed,
      @NonNull TextView textviewTotalTime) {
    this.rootView = rootView;
    this.buttonStartRecord = buttonStartRecord;
    this.cardMusicButton = cardMusicButton;
    this.curCircleImagView = curCircleImagView;
    this.textviewCurrentTotalStep = textviewCurrentTotalStep;
    this.textviewDistance = textviewDistance;
    this.textviewHeartRate = textviewHeartRate;
    this.textviewHeatComsume = textviewHeatComsume;
    this.textviewSpeed = textviewSpeed;
    this.textviewTotalTime = textviewTotalTime;
  }

  /**
   * Returns the root LinearLayout that bind was given.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching; the caller adds the root to a container itself.
   */
  @NonNull
  public static FragmentSportsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSportsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater only shapes the root's layout parameters for the
    // parent; attaching is done explicitly below.
    View root = inflater.inflate(R.layout.fragment_sports_layout, parent, false);
    // With attachToParent true, parent must not be null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already-inflated tree whose root is a LinearLayout; the cast before construction
   * depends on that.
   */
  @NonNull
  public static FragmentSportsLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every lookup a single exit: a null result sets id and breaks out,
    // skipping the return and reaching the throw.
    missingId: {
      // The lookups run in declaration order, so when several IDs are missing only the earliest,
      // here button_start_record first, appears in the error.
      ToggleButton buttonStartRecord = rootView.findViewById(R.id.button_start_record);
      if (buttonStartRecord == null) {
        id = R.id.button_start_record;
        break missingId;
      }
      ImageButton cardMusicButton = rootView.findViewById(R.id.cardMusicButton);
      if (cardMusicButton == null) {
        id = R.id.cardMusicButton;
        break missingId;
      }
      CircularImageView curCircleImagView = rootView.findViewById(R.id.curCircleImagView);
      if (curCircleImagView == null) {
        id = R.id.curCircleImagView;
        break missingId;
      }
      TextView textviewCurrentTotalStep = rootView.findViewById(R.id.textview_current_total_step);
      if (textviewCurrentTotalStep == null) {
        id = R.id.textview_current_total_step;
        break missingId;
      }
      TextView textviewDistance = rootView.findViewById(R.id.textview_distance);
      if (textviewDistance == null) {
        id = R.id.textview_distance;
        break missingId;
      }
      TextView textviewHeartRate = rootView.findViewById(R.id.textview_heart_rate);
      if (textviewHeartRate == null) {
        id = R.id.textview_heart_rate;
        break missingId;
      }
      TextView textviewHeatComsume = rootView.findViewById(R.id.textview_heat_comsume);
      if (textviewHeatComsume == null) {
        id = R.id.textview_heat_comsume;
        break missingId;
      }
      TextView textviewSpeed = rootView.findViewById(R.id.textview_speed);
      if (textviewSpeed == null) {
        id = R.id.textview_speed;
        break missingId;
      }
      TextView textviewTotalTime = rootView.findViewById(R.id.textview_total_time);
      if (textviewTotalTime == null) {
        id = R.id.textview_total_time;
        break missingId;
      }
      // Reaching this line means all nine lookups succeeded.
      return new FragmentSportsLayoutBinding((LinearLayout) rootView, buttonStartRecord,
          cardMusicButton, curCircleImagView, textviewCurrentTotalStep, textviewDistance,
          textviewHeartRate, textviewHeatComsume, textviewSpeed, textviewTotalTime);
    }
    // Converts the failed ID to its resource name, e.g. a missing textview_speed yields a name
    // ending in :id/textview_speed.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails immediately with a NullPointerException rather than returning a binding with a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
