/*
 * Binds the list_music_comment_child layout and exposes three text views under a ConstraintLayout
 * root. bind looks up textView30, tv_ls_come_usr and tv_mus_comment in that order. The first
 * absent one ends the lookup and its resource name goes into the thrown message; otherwise all
 * three are wrapped together with the root.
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

public final class ListMusicCommentChildBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textView30;

  @NonNull
  public final TextView tvLsComeUsr;

  @NonNull
  public final TextView tvMusComment;

  private ListMusicCommentChildBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textView30, @NonNull TextView tvLsComeUsr,
      @NonNull TextView tvMusComment) {
    this.rootView = rootView;
    this.textView30 = textView30;
    this.tvLsComeUsr = tvLsComeUsr;
    this.tvMusComment = tvMusComment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListMusicCommentChildBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached row with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListMusicCommentChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching. addView below needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.list_music_comment_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListMusicCommentChildBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A layout missing only tv_mus_comment still runs the first two lookups before breaking, and
    // the message then names tv_mus_comment.
    missingId: {
      id = R.id.textView30;
      TextView textView30 = rootView.findViewById(id);
      if (textView30 == null) {
        break missingId;
      }

      id = R.id.tv_ls_come_usr;
      TextView tvLsComeUsr = rootView.findViewById(id);
      if (tvLsComeUsr == null) {
        break missingId;
      }

      id = R.id.tv_mus_comment;
      TextView tvMusComment = rootView.findViewById(id);
      if (tvMusComment == null) {
        break missingId;
      }

      // The layout's root must be a ConstraintLayout for this cast to succeed.
      return new ListMusicCommentChildBinding((ConstraintLayout) rootView, textView30, tvLsComeUsr,
          tvMusComment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
