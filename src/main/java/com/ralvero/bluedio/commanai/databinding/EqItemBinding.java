/*
 * Holds the views of the eq_item layout: a LinearLayout root, the itemTitle text and the
 * settingSwitch SwitchButton. The inflate overloads inflate the layout and call bind, which finds
 * both children by id; the private constructor runs only after both are found, so each field of an
 * instance is non-null, and a failed lookup throws NullPointerException naming the absent id.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;
import com.ralvero.bluedio.commanai.sports.widget.SwitchButton;

public final class EqItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final SwitchButton settingSwitch;

  private EqItemBinding(@NonNull LinearLayout rootView, @NonNull TextView itemTitle,
      @NonNull SwitchButton settingSwitch) {
    this.rootView = rootView;
    this.itemTitle = itemTitle;
    this.settingSwitch = settingSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EqItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EqItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout parameters for the root; attaching is the separate addView
    // step, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.eq_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EqItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // item_title is checked first, so if both children are absent the message names item_title
    // rather than settingSwitch.
    missingId: {
      id = R.id.item_title;
      TextView itemTitle = rootView.findViewById(id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.settingSwitch;
      SwitchButton settingSwitch = rootView.findViewById(id);
      if (settingSwitch == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new EqItemBinding((LinearLayout) rootView, itemTitle, settingSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
