/*
 * Binds the dialog_ry_commen_nusic layout, whose root is a LinearLayoutCompat holding an
 * AppCompatButton and an AppCompatEditText, to a small holder with typed fields. inflate creates
 * the tree and passes it to bind; bind checks both ids and either returns a populated holder or
 * throws before any instance is built.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class DialogRyCommenNusicBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatButton btnMusComSub;

  @NonNull
  public final AppCompatEditText etMusCom;

  private DialogRyCommenNusicBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatButton btnMusComSub, @NonNull AppCompatEditText etMusCom) {
    this.rootView = rootView;
    this.btnMusComSub = btnMusComSub;
    this.etMusCom = etMusCom;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRyCommenNusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRyCommenNusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so the returned view is the layout root; any parent only
    // lends its LayoutParams.
    View root = inflater.inflate(R.layout.dialog_ry_commen_nusic, parent, false);
    // Needs a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRyCommenNusicBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.btn_mus_com_sub;
      AppCompatButton btnMusComSub = rootView.findViewById(id);
      if (btnMusComSub == null) {
        break missingId;
      }

      id = R.id.et_mus_com;
      AppCompatEditText etMusCom = rootView.findViewById(id);
      if (etMusCom == null) {
        break missingId;
      }

      // Both views found; the root must be a LinearLayoutCompat or this cast throws
      // ClassCastException.
      return new DialogRyCommenNusicBinding((LinearLayoutCompat) rootView, btnMusComSub, etMusCom);
    }
    // id still holds whichever of the two lookups failed first, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
