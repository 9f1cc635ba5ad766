/*
 * Binds the dialog_sport_push_msg layout, a ConstraintLayout with a CircleIV and a TextView, to
 * typed fields. inflate builds the tree and calls bind, which looks up both ids and returns a
 * holder only when both exist, otherwise throwing with the missing id's resource name.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;
import com.ralvero.bluedio.commanai.ui.CircleIV;

public final class DialogSportPushMsgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleIV civHead;

  @NonNull
  public final TextView tvHead;

  private DialogSportPushMsgBinding(@NonNull ConstraintLayout rootView, @NonNull CircleIV civHead,
      @NonNull TextView tvHead) {
    this.rootView = rootView;
    this.civHead = civHead;
    this.tvHead = tvHead;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSportPushMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSportPushMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the ConstraintLayout root is returned; attaching with a null parent
    // would throw at addView.
    View root = inflater.inflate(R.layout.dialog_sport_push_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSportPushMsgBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.civ_head;
      // The found view must be a CircleIV, otherwise the implicit cast from findViewById throws
      // ClassCastException.
      CircleIV civHead = rootView.findViewById(id);
      if (civHead == null) {
        break missingId;
      }

      id = R.id.tv_head;
      TextView tvHead = rootView.findViewById(id);
      if (tvHead == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding a tree with another root type fails here.
      return new DialogSportPushMsgBinding((ConstraintLayout) rootView, civHead, tvHead);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
