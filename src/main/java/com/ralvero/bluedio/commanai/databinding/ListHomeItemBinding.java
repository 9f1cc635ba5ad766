/*
 * Binds the list_home_item layout, whose ConstraintLayout root also serves as the lnHomeItem
 * field. bind looks up the lock image and three text views by id and throws with the name of the
 * first that is absent. Otherwise it returns a binding in which rootView and lnHomeItem are the
 * same object.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class ListHomeItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivLock;

  @NonNull
  public final ConstraintLayout lnHomeItem;

  @NonNull
  public final TextView tvHomeLsAuthor;

  @NonNull
  public final TextView tvHomeLsLike;

  @NonNull
  public final TextView tvHomeLsTitle;

  private ListHomeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivLock, @NonNull ConstraintLayout lnHomeItem,
      @NonNull TextView tvHomeLsAuthor, @NonNull TextView tvHomeLsLike,
      @NonNull TextView tvHomeLsTitle) {
    this.rootView = rootView;
    this.ivLock = ivLock;
    this.lnHomeItem = lnHomeItem;
    this.tvHomeLsAuthor = tvHomeLsAuthor;
    this.tvHomeLsLike = tvHomeLsLike;
    this.tvHomeLsTitle = tvHomeLsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListHomeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListHomeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. addView below attaches the root, so parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.list_home_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListHomeItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_lock;
      AppCompatImageView ivLock = rootView.findViewById(id);
      if (ivLock == null) {
        break missingId;
      }

      // lnHomeItem is the root itself, so it needs no lookup and cannot be reported missing, and
      // id is not updated for it. The cast fails with ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout lnHomeItem = (ConstraintLayout) rootView;

      id = R.id.tv_home_ls_author;
      TextView tvHomeLsAuthor = rootView.findViewById(id);
      if (tvHomeLsAuthor == null) {
        break missingId;
      }

      id = R.id.tv_home_ls_like;
      TextView tvHomeLsLike = rootView.findViewById(id);
      if (tvHomeLsLike == null) {
        break missingId;
      }

      id = R.id.tv_home_ls_title;
      TextView tvHomeLsTitle = rootView.findViewById(id);
      if (tvHomeLsTitle == null) {
        break missingId;
      }

      // Passing the root twice means getRoot() and lnHomeItem return the same view, so a change
      // made through one is seen through the other.
      return new ListHomeItemBinding((ConstraintLayout) rootView, ivLock, lnHomeItem,
          tvHomeLsAuthor, tvHomeLsLike, tvHomeLsTitle);
    }
    // Only a failed lookup of iv_lock or one of the three text ids can reach this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
