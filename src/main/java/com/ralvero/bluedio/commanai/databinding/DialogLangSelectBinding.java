/*
 * Binds the dialog_lang_select layout, a ScrollView whose only bound child is the
 * LinearLayoutCompat lnDia, to typed fields. inflate builds the tree and calls bind, which returns
 * a binding or throws naming ln_dia when it is absent.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class DialogLangSelectBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The only child the binding exposes; any other views in the layout are reached through getRoot
   * or lnDia.
   */
  @NonNull
  public final LinearLayoutCompat lnDia;

  private DialogLangSelectBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayoutCompat lnDia) {
    this.rootView = rootView;
    this.lnDia = lnDia;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLangSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLangSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_lang_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLangSelectBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.ln_dia;
      LinearLayoutCompat lnDia = rootView.findViewById(id);
      if (lnDia == null) {
        break missingId;
      }

      return new DialogLangSelectBinding((ScrollView) rootView, lnDia);
    }
    // Only ln_dia is looked up, so this always reports that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
