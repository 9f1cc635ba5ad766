/*
 * Finds the eleven views of the fragment_sport_body_static layout by id once and keeps them in
 * final fields, so callers reach them without further lookups. inflate builds the layout from XML
 * and hands its root to bind. bind checks every id in turn and creates the object only if all are
 * present; otherwise it throws, naming the first missing id. getRoot returns the same LinearLayout
 * that bind was given.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

/**
 * Views of fragment_sport_body_static: a label and a value view for each body figure, and the
 * save button.
 */
public final class FragmentSportBodyStaticBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSav;

  @NonNull
  public final TextView tvB;

  @NonNull
  public final TextView tvBR;

  @NonNull
  public final TextView tvH;

  @NonNull
  public final TextView tvHR;

  @NonNull
  public final TextView tvS;

  @NonNull
  public final TextView tvSR;

  @NonNull
  public final TextView tvSs;

  @NonNull
  public final TextView tvSsR;

  @NonNull
  public final TextView tvW;

  @NonNull
  public final TextView tvWR;

  /**
   * Private, so bind is the only way to get an instance, and it passes in only views it has
   * already checked for null.
   */
  private FragmentSportBodyStaticBinding(@NonNull LinearLayout rootView, @NonNull Button btnSav,
      @NonNull TextView tvB, @NonNull TextView tvBR, @NonNull TextView tvH, @NonNull TextView tvHR,
      @NonNull TextView tvS, @NonNull TextView tvSR, @NonNull TextView tvSs,
      @NonNull TextView tvSsR, @NonNull TextView tvW, @NonNull TextView tvWR) {
    this.rootView = rootView;
    this.btnSav = btnSav;
    this.tvB = tvB;
    this.tvBR = tvBR;
    this.tvH = tvH;
    this.tvHR = tvHR;
    this.tvS = tvS;
    this.tvSR = tvSR;
    this.tvSs = tvSs;
    this.tvSsR = tvSsR;
    this.tvW = tvW;
    this.tvWR = tvWR;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSportBodyStaticBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent type to build LayoutParams from, so the root's
    // XML layout_ attributes are dropped and a parent it joins later gives it default params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSportBodyStaticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attachToRoot false, so bind sees the layout root itself; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sport_body_static, parent, false);
    if (attachToParent) {
      // addView runs before bind, so if bind then throws, the root stays attached to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSportBodyStaticBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one is named in the exception.
    int id;
    missingId: {
      id = R.id.btn_sav;
      // findViewById searches the root and all its descendants. A view with this id but another
      // class fails with ClassCastException at this assignment instead of reaching the null check.
      Button btnSav = rootView.findViewById(id);
      if (btnSav == null) {
        break missingId;
      }

      // Ids are checked in the listed order. After a missing view is added back, bind may next
      // report a later one.
      id = R.id.tv_b;
      TextView tvB = rootView.findViewById(id);
      if (tvB == null) {
        break missingId;
      }

      id = R.id.tv_b_r;
      TextView tvBR = rootView.findViewById(id);
      if (tvBR == null) {
        break missingId;
      }

      id = R.id.tv_h;
      TextView tvH = rootView.findViewById(id);
      if (tvH == null) {
        break missingId;
      }

      id = R.id.tv_h_r;
      TextView tvHR = rootView.findViewById(id);
      if (tvHR == null) {
        break missingId;
      }

      id = R.id.tv_s;
      TextView tvS = rootView.findViewById(id);
      if (tvS == null) {
        break missingId;
      }

      id = R.id.tv_s_r;
      TextView tvSR = rootView.findViewById(id);
      if (tvSR == null) {
        break missingId;
      }

      id = R.id.tv_ss;
      TextView tvSs = rootView.findViewById(id);
      if (tvSs == null) {
        break missingId;
      }

      id = R.id.tv_ss_r;
      TextView tvSsR = rootView.findViewById(id);
      if (tvSsR == null) {
        break missingId;
      }

      id = R.id.tv_w;
      TextView tvW = rootView.findViewById(id);
      if (tvW == null) {
        break missingId;
      }

      id = R.id.tv_w_r;
      TextView tvWR = rootView.findViewById(id);
      if (tvWR == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here.
      return new FragmentSportBodyStaticBinding((LinearLayout) rootView, btnSav, tvB, tvBR, tvH,
          tvHR, tvS, tvSR, tvSs, tvSsR, tvW, tvWR);
    }
    // Reached only through a break, so id is the first lookup that came back null; getResourceName
    // gives it in the form package:id/entry, for example ending in :id/tv_w.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
