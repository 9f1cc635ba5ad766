/*
 * Wraps one inflated list_music_comment_item layout and exposes its six named child views as final
 * fields, so callers do not repeat findViewById lookups. Both inflate overloads pass the new root
 * to bind, which finds each child in a fixed order and then calls the private constructor. bind
 * can also be called alone on a view that was inflated elsewhere. If a child is absent, binding
 * stops with a NullPointerException that names that child's resource, and a root that is not a
 * ConstraintLayout fails the cast.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;
import com.ralvero.bluedio.commanai.ui.CircleIV;

public final class ListMusicCommentItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleIV ivHeadCom;

  @NonNull
  public final LinearLayout lnCommentChid;

  @NonNull
  public final LinearLayoutCompat lnItmImg;

  @NonNull
  public final TextView tvLsComeDate;

  @NonNull
  public final TextView tvLsComeUsr;

  @NonNull
  public final TextView tvMusComment;

  private ListMusicCommentItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleIV ivHeadCom, @NonNull LinearLayout lnCommentChid,
      @NonNull LinearLayoutCompat lnItmImg, @NonNull TextView tvLsComeDate,
      @NonNull TextView tvLsComeUsr, @NonNull TextView tvMusComment) {
    this.rootView = rootView;
    this.ivHeadCom = ivHeadCom;
    this.lnCommentChid = lnCommentChid;
    this.lnItmImg = lnItmImg;
    this.tvLsComeDate = tvLsComeDate;
    this.tvLsComeUsr = tvLsComeUsr;
    this.tvMusComment = tvMusComment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListMusicCommentItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach request, so the root gets no layout parameters from a
    // container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListMusicCommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for it. Attaching here
    // is always false and is done by hand below, so bind sees the same root either way. With
    // attachToParent true and a null parent, the addView call throws.
    View root = inflater.inflate(R.layout.list_music_comment_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListMusicCommentItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    missingId: {
      // Each lookup stores its ID in id before searching, so after a break the name lookup below
      // reports the view that failed. For example, a tree without ln_comment_chid passes the first
      // check and leaves the block holding R.id.ln_comment_chid.
      id = R.id.iv_head_com;
      CircleIV ivHeadCom = rootView.findViewById(id);
      if (ivHeadCom == null) {
        break missingId;
      }

      id = R.id.ln_comment_chid;
      LinearLayout lnCommentChid = rootView.findViewById(id);
      if (lnCommentChid == null) {
        break missingId;
      }

      id = R.id.ln_itm_img;
      LinearLayoutCompat lnItmImg = rootView.findViewById(id);
      if (lnItmImg == null) {
        break missingId;
      }

      id = R.id.tv_ls_come_date;
      TextView tvLsComeDate = rootView.findViewById(id);
      if (tvLsComeDate == null) {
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

      // Reached only when all six lookups found a view. The cast throws ClassCastException if the
      // root is some other type.
      return new ListMusicCommentItemBinding((ConstraintLayout) rootView, ivHeadCom, lnCommentChid,
          lnItmImg, tvLsComeDate, tvLsComeUsr, tvMusComment);
    }
    // Turns the numeric ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
