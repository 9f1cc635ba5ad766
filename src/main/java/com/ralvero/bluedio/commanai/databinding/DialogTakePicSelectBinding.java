/*
 * Holds the views of the dialog_take_pic_select layout: a ConstraintLayout root, the btVdTakeDia,
 * btnCancle and btnVdDia buttons and the textView2 and textView8 texts. The inflate overloads
 * inflate the layout, attach it only on request and pass it to bind. bind looks up all five
 * children by id and either builds the instance through the private constructor or throws
 * NullPointerException naming the first child it did not find, so every public field is non-null.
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

public final class DialogTakePicSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btVdTakeDia;

  @NonNull
  public final Button btnCancle;

  @NonNull
  public final Button btnVdDia;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView8;

  private DialogTakePicSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btVdTakeDia, @NonNull Button btnCancle, @NonNull Button btnVdDia,
      @NonNull TextView textView2, @NonNull TextView textView8) {
    this.rootView = rootView;
    this.btVdTakeDia = btVdTakeDia;
    this.btnCancle = btnCancle;
    this.btnVdDia = btnVdDia;
    this.textView2 = textView2;
    this.textView8 = textView8;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTakePicSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, leaving the caller to place getRoot() into a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTakePicSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent but false here lets the root take layout parameters from the parent while
    // the decision to attach stays with the addView below, where a null parent with attachToParent
    // true throws.
    View root = inflater.inflate(R.layout.dialog_take_pic_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTakePicSelectBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Only the first absent view is reported: if bt_vd_take_dia is found and both btn_cancle and
    // textView8 are absent, the message names btn_cancle.
    missingId: {
      id = R.id.bt_vd_take_dia;
      Button btVdTakeDia = rootView.findViewById(id);
      if (btVdTakeDia == null) {
        break missingId;
      }

      id = R.id.btn_cancle;
      Button btnCancle = rootView.findViewById(id);
      if (btnCancle == null) {
        break missingId;
      }

      id = R.id.btn_vd_dia;
      Button btnVdDia = rootView.findViewById(id);
      if (btnVdDia == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = rootView.findViewById(id);
      if (textView8 == null) {
        break missingId;
      }

      // All five children exist at this point; a root that is not a ConstraintLayout makes this
      // cast throw ClassCastException.
      return new DialogTakePicSelectBinding((ConstraintLayout) rootView, btVdTakeDia, btnCancle,
          btnVdDia, textView2, textView8);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
