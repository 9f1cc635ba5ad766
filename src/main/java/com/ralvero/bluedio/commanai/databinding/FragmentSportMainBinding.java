/*
 * Exposes the thirteen views of fragment_sport_main with their concrete types, including the
 * RaySpeedometer custom view. inflate creates the layout and calls bind. bind finds the views by
 * id in order and stops with a NullPointerException naming the first absent one; otherwise it
 * builds the binding. constraintLayout2 is never searched for: bind takes the root it was given,
 * so that field and getRoot always return the same object.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;
import com.ralvero.bluedio.commanai.mySport.RaySpeedometer;

/**
 * Views of fragment_sport_main. constraintLayout2 is the root itself; btnPause is a direct child
 * of it, so it takes ConstraintLayout.LayoutParams.
 */
public final class FragmentSportMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnPause;

  @NonNull
  public final Button btnStartStep;

  @NonNull
  public final Button btnStop;

  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * Always the same object as rootView, since bind passes the root for both.
   */
  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final RaySpeedometer raySpeedometer;

  @NonNull
  public final TextView tvCalories;

  @NonNull
  public final TextView tvJournay;

  @NonNull
  public final TextView tvMoreRecord;

  @NonNull
  public final TextView tvThis;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvToday;

  /**
   * Buttons, constraint layouts and text views each share a type, so the argument order here must
   * match bind's call exactly; a swap still compiles.
   */
  private FragmentSportMainBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnPause,
      @NonNull Button btnStartStep, @NonNull Button btnStop,
      @NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout constraintLayout2,
      @NonNull RaySpeedometer raySpeedometer, @NonNull TextView tvCalories,
      @NonNull TextView tvJournay, @NonNull TextView tvMoreRecord, @NonNull TextView tvThis,
      @NonNull TextView tvTime, @NonNull TextView tvToday) {
    this.rootView = rootView;
    this.btnPause = btnPause;
    this.btnStartStep = btnStartStep;
    this.btnStop = btnStop;
    this.constraintLayout = constraintLayout;
    this.constraintLayout2 = constraintLayout2;
    this.raySpeedometer = raySpeedometer;
    this.tvCalories = tvCalories;
    this.tvJournay = tvJournay;
    this.tvMoreRecord = tvMoreRecord;
    this.tvThis = tvThis;
    this.tvTime = tvTime;
    this.tvToday = tvToday;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSportMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout_ attributes are not turned into LayoutParams, so a
    // parent added later supplies its default ones.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSportMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attachToRoot false, so bind sees the layout root itself; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sport_main, parent, false);
    if (attachToParent) {
      // addView runs before bind, so a bind failure leaves the root inside parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSportMainBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one is named in the exception.
    int id;
    missingId: {
      id = R.id.btn_pause;
      Button btnPause = rootView.findViewById(id);
      if (btnPause == null) {
        break missingId;
      }

      id = R.id.btn_start_step;
      Button btnStartStep = rootView.findViewById(id);
      if (btnStartStep == null) {
        break missingId;
      }

      id = R.id.btn_stop;
      Button btnStop = rootView.findViewById(id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      // Found by id at or below the root, unlike constraintLayout2, which is the root itself and
      // needs no lookup.
      ConstraintLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      // The root stands in for constraintLayout2 without a lookup. A root that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout constraintLayout2 = (ConstraintLayout) rootView;

      id = R.id.raySpeedometer;
      // The XML tag for this id must be RaySpeedometer or a subclass; any other class throws
      // ClassCastException at this assignment.
      RaySpeedometer raySpeedometer = rootView.findViewById(id);
      if (raySpeedometer == null) {
        break missingId;
      }

      id = R.id.tv_calories;
      // R.id.tv_calories is a single app-wide id, and the search covers only this root's tree.
      TextView tvCalories = rootView.findViewById(id);
      if (tvCalories == null) {
        break missingId;
      }

      id = R.id.tv_journay;
      TextView tvJournay = rootView.findViewById(id);
      if (tvJournay == null) {
        break missingId;
      }

      id = R.id.tv_more_record;
      TextView tvMoreRecord = rootView.findViewById(id);
      if (tvMoreRecord == null) {
        break missingId;
      }

      id = R.id.tv_this;
      TextView tvThis = rootView.findViewById(id);
      if (tvThis == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_today;
      TextView tvToday = rootView.findViewById(id);
      if (tvToday == null) {
        break missingId;
      }

      // This second cast of rootView cannot fail, since the same cast already succeeded above.
      return new FragmentSportMainBinding((ConstraintLayout) rootView, btnPause, btnStartStep,
          btnStop, constraintLayout, constraintLayout2, raySpeedometer, tvCalories, tvJournay,
          tvMoreRecord, tvThis, tvTime, tvToday);
    }
    // Reached only through a break, and id still holds the first lookup that returned null, such
    // as tv_today when only that view is gone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
