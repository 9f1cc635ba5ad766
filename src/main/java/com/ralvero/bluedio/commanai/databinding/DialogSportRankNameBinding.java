/*
 * Binds the dialog_sport_rank_name layout to typed fields for two buttons, an image view, a text
 * view, one more looked-up view and the root ConstraintLayout. inflate creates the tree and calls
 * bind, which checks five ids and builds the holder only when all are found; otherwise it throws
 * with the first missing id's name. The root is exposed twice, through getRoot and through cry,
 * which are the same object.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;
import com.ralvero.bluedio.commanai.ui.BoomView;

public final class DialogSportRankNameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnShare;

  @NonNull
  public final Button btnSure;

  @NonNull
  public final BoomView bv;

  /**
   * Refers to the same ConstraintLayout as rootView and getRoot, not to a separate child.
   */
  @NonNull
  public final ConstraintLayout cry;

  @NonNull
  public final AppCompatImageView ivSportName;

  @NonNull
  public final TextView tvRankName;

  private DialogSportRankNameBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnShare,
      @NonNull Button btnSure, @NonNull BoomView bv, @NonNull ConstraintLayout cry,
      @NonNull AppCompatImageView ivSportName, @NonNull TextView tvRankName) {
    this.rootView = rootView;
    this.btnShare = btnShare;
    this.btnSure = btnSure;
    this.bv = bv;
    this.cry = cry;
    this.ivSportName = ivSportName;
    this.tvRankName = tvRankName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSportRankNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSportRankNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the ConstraintLayout root is returned; any parent only provides
    // LayoutParams for it.
    View root = inflater.inflate(R.layout.dialog_sport_rank_name, parent, false);
    // true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSportRankNameBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.btn_share;
      Button btnShare = rootView.findViewById(id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btn_sure;
      Button btnSure = rootView.findViewById(id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.bv;
      BoomView bv = rootView.findViewById(id);
      if (bv == null) {
        break missingId;
      }

      // Taken from the root itself rather than by lookup, so it needs no null check and never
      // triggers the missing-id path.
      ConstraintLayout cry = (ConstraintLayout) rootView;

      id = R.id.iv_sport_name;
      AppCompatImageView ivSportName = rootView.findViewById(id);
      if (ivSportName == null) {
        break missingId;
      }

      id = R.id.tv_rank_name;
      TextView tvRankName = rootView.findViewById(id);
      if (tvRankName == null) {
        break missingId;
      }

      // rootView is cast again here; both casts throw ClassCastException if the root is not a
      // ConstraintLayout, the one above first.
      return new DialogSportRankNameBinding((ConstraintLayout) rootView, btnShare, btnSure, bv, cry,
          ivSportName, tvRankName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
