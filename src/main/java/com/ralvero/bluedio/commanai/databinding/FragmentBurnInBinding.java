/*
 * Binds the fragment_burn_in layout, whose root is a ScrollView, to thirteen child views found by
 * id: three image buttons, two progress bars and eight text views. The inflate overloads create
 * the view tree and hand it to bind, which either fills every field or throws, so callers never
 * get a binding with a missing view. The fields are final and set once, while the views they point
 * to stay live and can be changed through them.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class FragmentBurnInBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, exposed through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatImageButton btnExplain;

  @NonNull
  public final AppCompatImageButton btnStart;

  @NonNull
  public final AppCompatImageButton btnZero;

  @NonNull
  public final ProgressBar pbRed;

  @NonNull
  public final ProgressBar pbWhite;

  @NonNull
  public final TextView tvFirst;

  @NonNull
  public final TextView tvPink;

  @NonNull
  public final TextView tvRedHour;

  @NonNull
  public final TextView tvRedMil;

  @NonNull
  public final TextView tvRedMin;

  @NonNull
  public final TextView tvWhHour;

  @NonNull
  public final TextView tvWhMil;

  @NonNull
  public final TextView tvWhMin;

  /**
   * Private so that bind, after checking all thirteen lookups, is the only caller; it stores the
   * references as given.
   */
  private FragmentBurnInBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatImageButton btnExplain, @NonNull AppCompatImageButton btnStart,
      @NonNull AppCompatImageButton btnZero, @NonNull ProgressBar pbRed,
      @NonNull ProgressBar pbWhite, @NonNull TextView tvFirst, @NonNull TextView tvPink,
      @NonNull TextView tvRedHour, @NonNull TextView tvRedMil, @NonNull TextView tvRedMin,
      @NonNull TextView tvWhHour, @NonNull TextView tvWhMil, @NonNull TextView tvWhMin) {
    this.rootView = rootView;
    this.btnExplain = btnExplain;
    this.btnStart = btnStart;
    this.btnZero = btnZero;
    this.pbRed = pbRed;
    this.pbWhite = pbWhite;
    this.tvFirst = tvFirst;
    this.tvPink = tvPink;
    this.tvRedHour = tvRedHour;
    this.tvRedMil = tvRedMil;
    this.tvRedMin = tvRedMin;
    this.tvWhHour = tvWhHour;
    this.tvWhMil = tvWhMil;
    this.tvWhMin = tvWhMin;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the returned root is detached and has no container-derived layout
   * params.
   */
  @NonNull
  public static FragmentBurnInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBurnInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // The false argument means the inflater never attaches; parent is used only to build the
    // root's layout params, and attaching is handled by the branch below.
    View root = inflater.inflate(R.layout.fragment_burn_in, parent, false);
    // Requires a non-null parent when true; a null parent with attachToRoot true fails in addView.
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBurnInBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // The labelled block lets any failed lookup jump straight to the error code below. Order
    // decides the message: with btn_explain, btn_start and btn_zero present but pb_red absent, id
    // is R.id.pb_red at the break and the eight later views are never searched, even if some of
    // them are also absent.
    missingId: {
      id = R.id.btn_explain;
      AppCompatImageButton btnExplain = rootView.findViewById(id);
      if (btnExplain == null) {
        break missingId;
      }

      id = R.id.btn_start;
      AppCompatImageButton btnStart = rootView.findViewById(id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.btn_zero;
      AppCompatImageButton btnZero = rootView.findViewById(id);
      if (btnZero == null) {
        break missingId;
      }

      id = R.id.pb_red;
      ProgressBar pbRed = rootView.findViewById(id);
      if (pbRed == null) {
        break missingId;
      }

      id = R.id.pb_white;
      ProgressBar pbWhite = rootView.findViewById(id);
      if (pbWhite == null) {
        break missingId;
      }

      id = R.id.tv_first;
      TextView tvFirst = rootView.findViewById(id);
      if (tvFirst == null) {
        break missingId;
      }

      id = R.id.tv_pink;
      TextView tvPink = rootView.findViewById(id);
      if (tvPink == null) {
        break missingId;
      }

      id = R.id.tv_red_hour;
      TextView tvRedHour = rootView.findViewById(id);
      if (tvRedHour == null) {
        break missingId;
      }

      id = R.id.tv_red_mil;
      TextView tvRedMil = rootView.findViewById(id);
      if (tvRedMil == null) {
        break missingId;
      }

      id = R.id.tv_red_min;
      TextView tvRedMin = rootView.findViewById(id);
      if (tvRedMin == null) {
        break missingId;
      }

      id = R.id.tv_wh_hour;
      TextView tvWhHour = rootView.findViewById(id);
      if (tvWhHour == null) {
        break missingId;
      }

      id = R.id.tv_wh_mil;
      TextView tvWhMil = rootView.findViewById(id);
      if (tvWhMil == null) {
        break missingId;
      }

      id = R.id.tv_wh_min;
      TextView tvWhMin = rootView.findViewById(id);
      if (tvWhMin == null) {
        break missingId;
      }

      // Reached only when all thirteen views were found; the cast requires the root itself to be a
      // ScrollView.
      return new FragmentBurnInBinding((ScrollView) rootView, btnExplain, btnStart, btnZero, pbRed,
          pbWhite, tvFirst, tvPink, tvRedHour, tvRedMil, tvRedMin, tvWhHour, tvWhMil, tvWhMin);
    }
    // getResourceName renders the id as package:type/entry text; a break is the only way to get
    // here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
