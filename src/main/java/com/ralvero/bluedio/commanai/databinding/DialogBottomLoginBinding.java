/*
 * Holds typed references to the eight child views of the dialog_bottom_login layout, whose root is
 * a ConstraintLayout, so dialog code can reach its three Buttons and five TextViews without
 * repeated lookups. inflate(inflater) delegates to the three-argument inflate, which inflates the
 * layout and passes the root to bind. The constructor is private, so bind is the only place a
 * binding is built. All fields are final and set once, which ties each binding to the single view
 * tree it was made from.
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

public final class DialogBottomLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final Button tvAmazom;

  @NonNull
  public final Button tvBaidu;

  @NonNull
  public final Button tvCancle;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvIntellVoic;

  private DialogBottomLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textView, @NonNull TextView textView4, @NonNull TextView textView8,
      @NonNull Button tvAmazom, @NonNull Button tvBaidu, @NonNull Button tvCancle,
      @NonNull TextView tvHint, @NonNull TextView tvIntellVoic) {
    this.rootView = rootView;
    this.textView = textView;
    this.textView4 = textView4;
    this.textView8 = textView8;
    this.tvAmazom = tvAmazom;
    this.tvBaidu = tvBaidu;
    this.tvCancle = tvCancle;
    this.tvHint = tvHint;
    this.tvIntellVoic = tvIntellVoic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_bottom_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomLoginBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.textView;
      // findViewById matches the root or any of its descendants, so a view nested deep inside the
      // layout still passes the check.
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = rootView.findViewById(id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.tv_amazom;
      Button tvAmazom = rootView.findViewById(id);
      if (tvAmazom == null) {
        break missingId;
      }

      id = R.id.tv_baidu;
      Button tvBaidu = rootView.findViewById(id);
      if (tvBaidu == null) {
        break missingId;
      }

      id = R.id.tv_cancle;
      Button tvCancle = rootView.findViewById(id);
      if (tvCancle == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = rootView.findViewById(id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_intell_voic;
      TextView tvIntellVoic = rootView.findViewById(id);
      if (tvIntellVoic == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned views; the cast also requires the passed root
      // to be a ConstraintLayout.
      return new DialogBottomLoginBinding((ConstraintLayout) rootView, textView, textView4,
          textView8, tvAmazom, tvBaidu, tvCancle, tvHint, tvIntellVoic);
    }
    // id still holds the value assigned just before the failed lookup, which is why every step
    // sets id before calling findViewById.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
