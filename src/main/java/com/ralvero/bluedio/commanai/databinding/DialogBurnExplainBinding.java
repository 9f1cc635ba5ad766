/*
 * Binds the dialog_burn_explain layout, a ScrollView containing three AppCompatImageViews and four
 * TextViews, to typed final fields. The two inflate overloads both end in bind, which finds every
 * child by id, builds the binding only when all seven are present, and otherwise throws with the
 * name of the first absent id. getRoot returns the ScrollView for use as the dialog's content
 * view.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class DialogBurnExplainBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which the ViewBinding interface requires; its type
   * is narrowed to ScrollView so callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatImageView imageView3;

  @NonNull
  public final AppCompatImageView imageView4;

  @NonNull
  public final AppCompatImageView imageView5;

  @NonNull
  public final TextView tvAll;

  @NonNull
  public final TextView tvFirst;

  @NonNull
  public final TextView tvSec;

  @NonNull
  public final TextView tvThird;

  private DialogBurnExplainBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatImageView imageView3, @NonNull AppCompatImageView imageView4,
      @NonNull AppCompatImageView imageView5, @NonNull TextView tvAll, @NonNull TextView tvFirst,
      @NonNull TextView tvSec, @NonNull TextView tvThird) {
    this.rootView = rootView;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.tvAll = tvAll;
    this.tvFirst = tvFirst;
    this.tvSec = tvSec;
    this.tvThird = tvThird;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBurnExplainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBurnExplainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_burn_explain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBurnExplainBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.imageView3;
      // findViewById returns its result typed to the variable, so a view with this id that is not
      // an AppCompatImageView throws ClassCastException here instead of breaking out of the block.
      AppCompatImageView imageView3 = rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      AppCompatImageView imageView4 = rootView.findViewById(id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.imageView5;
      AppCompatImageView imageView5 = rootView.findViewById(id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.tv_all;
      TextView tvAll = rootView.findViewById(id);
      if (tvAll == null) {
        break missingId;
      }

      id = R.id.tv_first;
      TextView tvFirst = rootView.findViewById(id);
      if (tvFirst == null) {
        break missingId;
      }

      id = R.id.tv_sec;
      TextView tvSec = rootView.findViewById(id);
      if (tvSec == null) {
        break missingId;
      }

      id = R.id.tv_third;
      TextView tvThird = rootView.findViewById(id);
      if (tvThird == null) {
        break missingId;
      }

      // Every local here is non-null, since each lookup above either broke out or fell through to
      // the next step.
      return new DialogBurnExplainBinding((ScrollView) rootView, imageView3, imageView4, imageView5,
          tvAll, tvFirst, tvSec, tvThird);
    }
    // Shared failure path for all seven lookups; getResourceName resolves id against the root's
    // own resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
