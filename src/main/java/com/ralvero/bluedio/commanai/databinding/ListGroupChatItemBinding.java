/*
 * Binds the list_group_chat_item layout, a row whose views come in left and right pairs
 * (container, message text, time text, image) plus two CircleIV views and an unread-count text.
 * inflate creates the view tree, and bind resolves all eleven children by id in a fixed order
 * before building the binding over the LinearLayout root. Every child is required: one absent id
 * aborts the whole bind with an exception naming it. A layout that drops either side therefore
 * cannot be bound with this class.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;
import com.ralvero.bluedio.commanai.ui.CircleIV;

public final class ListGroupChatItemBinding implements ViewBinding {
  /**
   * The root stays private and is reached through getRoot; the public fields are views inside it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleIV headDf;

  @NonNull
  public final AppCompatImageView iv;

  @NonNull
  public final AppCompatImageView ivRight;

  @NonNull
  public final CircleIV ivRightHead;

  @NonNull
  public final RelativeLayout leftLayout;

  @NonNull
  public final TextView leftMsg;

  @NonNull
  public final RelativeLayout rightLayout;

  @NonNull
  public final TextView rightMsg;

  @NonNull
  public final TextView tvTimeLeft;

  @NonNull
  public final TextView tvTimeRight;

  @NonNull
  public final TextView tvUnreadMsg;

  private ListGroupChatItemBinding(@NonNull LinearLayout rootView, @NonNull CircleIV headDf,
      @NonNull AppCompatImageView iv, @NonNull AppCompatImageView ivRight,
      @NonNull CircleIV ivRightHead, @NonNull RelativeLayout leftLayout, @NonNull TextView leftMsg,
      @NonNull RelativeLayout rightLayout, @NonNull TextView rightMsg,
      @NonNull TextView tvTimeLeft, @NonNull TextView tvTimeRight,
      @NonNull TextView tvUnreadMsg) {
    this.rootView = rootView;
    this.headDf = headDf;
    this.iv = iv;
    this.ivRight = ivRight;
    this.ivRightHead = ivRightHead;
    this.leftLayout = leftLayout;
    this.leftMsg = leftMsg;
    this.rightLayout = rightLayout;
    this.rightMsg = rightMsg;
    this.tvTimeLeft = tvTimeLeft;
    this.tvTimeRight = tvTimeRight;
    this.tvUnreadMsg = tvUnreadMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListGroupChatItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached row with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListGroupChatItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params here. Attaching happens through addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_group_chat_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListGroupChatItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // id is overwritten before every lookup, which lets the code after this block report the right
    // name after a break.
    missingId: {
      id = R.id.head_df;
      // findViewById searches the root and its descendants and returns the first match, so if the
      // layout repeats an id, only the first occurrence is bound.
      CircleIV headDf = rootView.findViewById(id);
      if (headDf == null) {
        break missingId;
      }

      id = R.id.iv;
      AppCompatImageView iv = rootView.findViewById(id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.iv_right;
      AppCompatImageView ivRight = rootView.findViewById(id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.iv_right_head;
      CircleIV ivRightHead = rootView.findViewById(id);
      if (ivRightHead == null) {
        break missingId;
      }

      id = R.id.left_layout;
      RelativeLayout leftLayout = rootView.findViewById(id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.left_msg;
      TextView leftMsg = rootView.findViewById(id);
      if (leftMsg == null) {
        break missingId;
      }

      id = R.id.right_layout;
      RelativeLayout rightLayout = rootView.findViewById(id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.right_msg;
      TextView rightMsg = rootView.findViewById(id);
      if (rightMsg == null) {
        break missingId;
      }

      id = R.id.tv_time_left;
      TextView tvTimeLeft = rootView.findViewById(id);
      if (tvTimeLeft == null) {
        break missingId;
      }

      id = R.id.tv_time_right;
      TextView tvTimeRight = rootView.findViewById(id);
      if (tvTimeRight == null) {
        break missingId;
      }

      id = R.id.tv_unread_msg;
      TextView tvUnreadMsg = rootView.findViewById(id);
      if (tvUnreadMsg == null) {
        break missingId;
      }

      // Casting to LinearLayout requires the layout's root to be of that type.
      return new ListGroupChatItemBinding((LinearLayout) rootView, headDf, iv, ivRight, ivRightHead,
          leftLayout, leftMsg, rightLayout, rightMsg, tvTimeLeft, tvTimeRight, tvUnreadMsg);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
