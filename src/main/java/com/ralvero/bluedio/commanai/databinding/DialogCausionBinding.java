/*
 * Binds the dialog_causion layout, a ConstraintLayout with two Buttons and three TextViews, to
 * typed final fields. Callers get a binding from inflate or bind; inflate always ends in bind,
 * which checks each child id in turn and throws with the first missing one. The binding holds no
 * state beyond these view references, which are set once in the private constructor.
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

public final class DialogCausionBinding implements ViewBinding {
  /**
   * Returned by getRoot; holding it as ConstraintLayout is why bind casts the passed root to that
   * class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDiaNo;

  @NonNull
  public final Button btnDiaYes;

  @NonNull
  public final TextView textView48;

  @NonNull
  public final TextView tvDiaContent;

  @NonNull
  public final TextView tvTitle;

  private DialogCausionBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDiaNo,
      @NonNull Button btnDiaYes, @NonNull TextView textView48, @NonNull TextView tvDiaContent,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnDiaNo = btnDiaNo;
    this.btnDiaYes = btnDiaYes;
    this.textView48 = textView48;
    this.tvDiaContent = tvDiaContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCausionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCausionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_causion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCausionBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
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

      id = R.id.textView48;
      TextView textView48 = rootView.findViewById(id);
      if (textView48 == null) {
        break missingId;
      }

      id = R.id.tv_dia_content;
      TextView tvDiaContent = rootView.findViewById(id);
      if (tvDiaContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Runs only when no lookup broke out, so all five arguments are non-null.
      return new DialogCausionBinding((ConstraintLayout) rootView, btnDiaNo, btnDiaYes, textView48,
          tvDiaContent, tvTitle);
    }
    // Builds the message from the resource name of the failed id rather than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
