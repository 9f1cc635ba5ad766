/*
 * Wraps the views of the dialog_bottom_img_save layout, a ConstraintLayout holding one TextView
 * and two Buttons, in one object with typed fields. Callers either inflate the layout through
 * inflate, which then calls bind, or pass an existing view tree straight to bind. bind looks up
 * each child by id and either returns a complete binding or throws, so no field is ever left null.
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

public final class DialogBottomImgSaveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final Button tvCancle;

  @NonNull
  public final Button tvSave;

  private DialogBottomImgSaveBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textView, @NonNull Button tvCancle, @NonNull Button tvSave) {
    this.rootView = rootView;
    this.textView = textView;
    this.tvCancle = tvCancle;
    this.tvSave = tvSave;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomImgSaveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomImgSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_bottom_img_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomImgSaveBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tv_cancle;
      Button tvCancle = rootView.findViewById(id);
      if (tvCancle == null) {
        break missingId;
      }

      id = R.id.tv_save;
      Button tvSave = rootView.findViewById(id);
      if (tvSave == null) {
        break missingId;
      }

      return new DialogBottomImgSaveBinding((ConstraintLayout) rootView, textView, tvCancle,
          tvSave);
    }
    // Turns the int id into its full resource name, in the form package:id/tv_save when only the
    // save button is absent, so the message names the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
