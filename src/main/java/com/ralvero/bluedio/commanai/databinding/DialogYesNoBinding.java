/*
 * Holds the views of the dialog_yes_no layout: a ConstraintLayout root, the btnDiaNo and btnDiaYes
 * buttons and the tvDiaContent text. Both inflate overloads end in bind, which finds the three
 * children by id and builds the instance through the private constructor, or throws
 * NullPointerException with the name of the first absent id, so no field of a built instance is
 * null.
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

public final class DialogYesNoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDiaNo;

  @NonNull
  public final Button btnDiaYes;

  @NonNull
  public final TextView tvDiaContent;

  private DialogYesNoBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDiaNo,
      @NonNull Button btnDiaYes, @NonNull TextView tvDiaContent) {
    this.rootView = rootView;
    this.btnDiaNo = btnDiaNo;
    this.btnDiaYes = btnDiaYes;
    this.tvDiaContent = tvDiaContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogYesNoBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching; the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogYesNoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying the parent here only affects the root's layout parameters; addView attaches it
    // afterwards, and that step fails if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.dialog_yes_no, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogYesNoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Reporting follows this order: if btn_dia_no is found but btn_dia_yes and tv_dia_content are
    // both absent, only btn_dia_yes appears in the message.
    missingId: {
      id = R.id.btn_dia_no;
      Button btnDiaNo = rootView.findViewById(id);
      if (btnDiaNo == null) {
        break missingId;
      }

      id = R.id.btn_dia_yes;
      Button btnDiaYes = rootView.findViewById(id);
      if (btnDiaYes == null) {
        break missingId;
      }

      id = R.id.tv_dia_content;
      TextView tvDiaContent = rootView.findViewById(id);
      if (tvDiaContent == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new DialogYesNoBinding((ConstraintLayout) rootView, btnDiaNo, btnDiaYes,
          tvDiaContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
