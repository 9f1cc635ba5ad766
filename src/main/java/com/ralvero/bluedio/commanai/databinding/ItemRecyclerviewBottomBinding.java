/*
 * Holds typed references to the views of the item_recyclerview_bottom layout: a retry button and
 * its container, a progress bar and three status texts. Both inflate overloads build the view tree
 * and pass it to bind. bind finds each required child by id and throws with the resource name of
 * the first one that is absent. Otherwise it wraps the root and the children in one binding whose
 * final fields always match the tree it was built from.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class ItemRecyclerviewBottomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonRetry;

  @NonNull
  public final LinearLayout layoutRetry;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView textMoreItem;

  @NonNull
  public final TextView textNoMoreItem;

  @NonNull
  public final TextView tvFailed;

  private ItemRecyclerviewBottomBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonRetry, @NonNull LinearLayout layoutRetry,
      @NonNull ProgressBar progress, @NonNull TextView textMoreItem,
      @NonNull TextView textNoMoreItem, @NonNull TextView tvFailed) {
    this.rootView = rootView;
    this.buttonRetry = buttonRetry;
    this.layoutRetry = layoutRetry;
    this.progress = progress;
    this.textMoreItem = textMoreItem;
    this.textNoMoreItem = textNoMoreItem;
    this.tvFailed = tvFailed;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecyclerviewBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecyclerviewBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that layout params can be made for the root. Attaching is done
    // separately below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_recyclerview_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecyclerviewBottomBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each lookup sets id first, so a break out of this labelled block leaves id naming the view
    // that was not found. Lookups run in field order, so if two views are missing the one checked
    // first is reported.
    missingId: {
      id = R.id.button_retry;
      Button buttonRetry = rootView.findViewById(id);
      if (buttonRetry == null) {
        break missingId;
      }

      id = R.id.layout_retry;
      LinearLayout layoutRetry = rootView.findViewById(id);
      if (layoutRetry == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.text_more_item;
      TextView textMoreItem = rootView.findViewById(id);
      if (textMoreItem == null) {
        break missingId;
      }

      id = R.id.text_no_more_item;
      TextView textNoMoreItem = rootView.findViewById(id);
      if (textNoMoreItem == null) {
        break missingId;
      }

      id = R.id.tv_failed;
      TextView tvFailed = rootView.findViewById(id);
      if (tvFailed == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout. Any other root type fails here
      // with ClassCastException rather than with the missing-view error.
      return new ItemRecyclerviewBottomBinding((RelativeLayout) rootView, buttonRetry,
          layoutRetry, progress, textMoreItem, textNoMoreItem, tvFailed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
