/*
 * Binds the dialog_burn_sel_mu layout, rooted in a LinearLayoutCompat, to one Button and six
 * TextViews held in final public fields. inflate creates the view tree and hands it to bind; bind
 * can also wrap a tree inflated elsewhere. bind either returns a binding with every field set or
 * throws NullPointerException naming the first missing id, so holders of a binding never need null
 * checks.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class DialogBurnSelMuBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as LinearLayoutCompat, so bind casts the passed view to
   * that class.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView tvMu;

  @NonNull
  public final TextView tvMuSay;

  /**
   * The one Button in this layout; the other six views are plain TextViews.
   */
  @NonNull
  public final Button tvMuSel;

  @NonNull
  public final TextView tvPink;

  @NonNull
  public final TextView tvPinkSay;

  @NonNull
  public final TextView tvWhite;

  @NonNull
  public final TextView tvWhiteSay;

  private DialogBurnSelMuBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView tvMu,
      @NonNull TextView tvMuSay, @NonNull Button tvMuSel, @NonNull TextView tvPink,
      @NonNull TextView tvPinkSay, @NonNull TextView tvWhite, @NonNull TextView tvWhiteSay) {
    this.rootView = rootView;
    this.tvMu = tvMu;
    this.tvMuSay = tvMuSay;
    this.tvMuSel = tvMuSel;
    this.tvPink = tvPink;
    this.tvPinkSay = tvPinkSay;
    this.tvWhite = tvWhite;
    this.tvWhiteSay = tvWhiteSay;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBurnSelMuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBurnSelMuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_burn_sel_mu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBurnSelMuBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.tv_mu;
      TextView tvMu = rootView.findViewById(id);
      if (tvMu == null) {
        break missingId;
      }

      id = R.id.tv_mu_say;
      TextView tvMuSay = rootView.findViewById(id);
      if (tvMuSay == null) {
        break missingId;
      }

      id = R.id.tv_mu_sel;
      Button tvMuSel = rootView.findViewById(id);
      if (tvMuSel == null) {
        break missingId;
      }

      id = R.id.tv_pink;
      TextView tvPink = rootView.findViewById(id);
      if (tvPink == null) {
        break missingId;
      }

      id = R.id.tv_pink_say;
      TextView tvPinkSay = rootView.findViewById(id);
      if (tvPinkSay == null) {
        break missingId;
      }

      id = R.id.tv_white;
      TextView tvWhite = rootView.findViewById(id);
      if (tvWhite == null) {
        break missingId;
      }

      id = R.id.tv_white_say;
      TextView tvWhiteSay = rootView.findViewById(id);
      if (tvWhiteSay == null) {
        break missingId;
      }

      // The cast to LinearLayoutCompat runs only after all seven children were found, so a root of
      // the wrong type fails with ClassCastException rather than the missing-view message.
      return new DialogBurnSelMuBinding((LinearLayoutCompat) rootView, tvMu, tvMuSay, tvMuSel,
          tvPink, tvPinkSay, tvWhite, tvWhiteSay);
    }
    // getResourceName yields the package-qualified id name for the message instead of the raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
