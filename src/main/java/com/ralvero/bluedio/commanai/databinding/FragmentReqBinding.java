/*
 * Wraps the fragment_req layout: a LinearLayoutCompat root holding an auto-complete text field,
 * three edit texts, a checkbox, a button, a progress bar, a scroll view and two text views.
 * Callers either inflate it with one of the two inflate methods or pass an existing tree to bind,
 * and every path ends in bind. bind finds all ten child views by id and only then builds the
 * binding. If a layout change drops or renames one of these ids, bind throws at runtime rather
 * than returning a partial binding.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class FragmentReqBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatAutoCompleteTextView email;

  @NonNull
  public final Button emailSignInButton;

  @NonNull
  public final AppCompatEditText etUsrName;

  /**
   * loginForm is a ScrollView found by its own id inside the root; it is not the root itself.
   */
  @NonNull
  public final ScrollView loginForm;

  @NonNull
  public final ProgressBar loginProgress;

  @NonNull
  public final AppCompatEditText password;

  @NonNull
  public final AppCompatEditText passwordTwo;

  @NonNull
  public final AppCompatCheckBox rbServiceItm;

  @NonNull
  public final TextView tvServcieItm;

  @NonNull
  public final TextView tvToLogin;

  private FragmentReqBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatAutoCompleteTextView email, @NonNull Button emailSignInButton,
      @NonNull AppCompatEditText etUsrName, @NonNull ScrollView loginForm,
      @NonNull ProgressBar loginProgress, @NonNull AppCompatEditText password,
      @NonNull AppCompatEditText passwordTwo, @NonNull AppCompatCheckBox rbServiceItm,
      @NonNull TextView tvServcieItm, @NonNull TextView tvToLogin) {
    this.rootView = rootView;
    this.email = email;
    this.emailSignInButton = emailSignInButton;
    this.etUsrName = etUsrName;
    this.loginForm = loginForm;
    this.loginProgress = loginProgress;
    this.password = password;
    this.passwordTwo = passwordTwo;
    this.rbServiceItm = rbServiceItm;
    this.tvServcieItm = tvServcieItm;
    this.tvToLogin = tvToLogin;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReqBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no LayoutParams from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater; it happens only through the addView below,
    // which dereferences parent, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_req, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReqBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Lookups run in a fixed order and stop at the first null, so only the first missing id is
    // reported; for example, if both password and tv_to_login are absent, the message names
    // password.
    missingId: {
      id = R.id.email;
      AppCompatAutoCompleteTextView email = rootView.findViewById(id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_sign_in_button;
      Button emailSignInButton = rootView.findViewById(id);
      if (emailSignInButton == null) {
        break missingId;
      }

      id = R.id.et_usr_name;
      AppCompatEditText etUsrName = rootView.findViewById(id);
      if (etUsrName == null) {
        break missingId;
      }

      id = R.id.login_form;
      ScrollView loginForm = rootView.findViewById(id);
      if (loginForm == null) {
        break missingId;
      }

      id = R.id.login_progress;
      ProgressBar loginProgress = rootView.findViewById(id);
      if (loginProgress == null) {
        break missingId;
      }

      id = R.id.password;
      AppCompatEditText password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_two;
      AppCompatEditText passwordTwo = rootView.findViewById(id);
      if (passwordTwo == null) {
        break missingId;
      }

      id = R.id.rb_service_itm;
      AppCompatCheckBox rbServiceItm = rootView.findViewById(id);
      if (rbServiceItm == null) {
        break missingId;
      }

      id = R.id.tv_servcie_itm;
      TextView tvServcieItm = rootView.findViewById(id);
      if (tvServcieItm == null) {
        break missingId;
      }

      id = R.id.tv_to_login;
      TextView tvToLogin = rootView.findViewById(id);
      if (tvToLogin == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat rather than looked up, so calling bind on a tree
      // whose top view is another type fails with ClassCastException after all lookups succeed.
      return new FragmentReqBinding((LinearLayoutCompat) rootView, email, emailSignInButton,
          etUsrName, loginForm, loginProgress, password, passwordTwo, rbServiceItm, tvServcieItm,
          tvToLogin);
    }
    // getResourceName turns the int id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
