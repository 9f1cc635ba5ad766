/*
 * Wraps one inflated personal_item layout, whose LinearLayout root holds two TextViews that the
 * fields expose. Both inflate overloads pass the new root to bind, which finds both views in order
 * and builds the instance only when both exist. An absent view throws a NullPointerException
 * naming its resource.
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

public final class PersonalItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemData;

  @NonNull
  public final TextView itemTitle;

  private PersonalItemBinding(@NonNull LinearLayout rootView, @NonNull TextView itemData,
      @NonNull TextView itemTitle) {
    this.rootView = rootView;
    this.itemData = itemData;
    this.itemTitle = itemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonalItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PersonalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false in this call, so the parent only supplies layout parameters. The
    // addView below throws if attaching is asked for with a null parent.
    View root = inflater.inflate(R.layout.personal_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersonalItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    missingId: {
      // itemData is checked before itemTitle. If both are absent, only itemData is named in the
      // exception.
      id = R.id.itemData;
      TextView itemData = rootView.findViewById(id);
      if (itemData == null) {
        break missingId;
      }

      id = R.id.itemTitle;
      TextView itemTitle = rootView.findViewById(id);
      if (itemTitle == null) {
        break missingId;
      }

      // Reached only when both lookups succeed. The cast requires a LinearLayout root.
      return new PersonalItemBinding((LinearLayout) rootView, itemData, itemTitle);
    }
    // id holds the ID of whichever lookup broke out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
