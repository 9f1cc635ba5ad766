/*
 * Binds the login screen of fragment_login, whose root is a LinearLayoutCompat, to typed fields:
 * email and password inputs, a sign-in button, a scroll form, a progress bar and two text views.
 * inflate builds the tree and passes it to bind, which resolves each child by id in declaration
 * order and throws a NullPointerException naming the first id it cannot find. One field, lnLogin,
 * is the root itself rather than a looked-up child, so the binding carries the same object twice.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AutoCompleteTextView email;

  @NonNull
  public final AppCompatButton emailSignInButton;

  /**
   * Refers to the same object as rootView, because bind fills it from the root instead of
   * searching by id.
   */
  @NonNull
  public final LinearLayoutCompat lnLogin;

  @NonNull
  public final ScrollView loginForm;

  @NonNull
  public final ProgressBar loginProgress;

  @NonNull
  public final AppCompatEditText password;

  @NonNull
  public final TextView tvPsw;

  @NonNull
  public final TextView tvReg;

  private FragmentLoginBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AutoCompleteTextView email, @NonNull AppCompatButton emailSignInButton,
      @NonNull LinearLayoutCompat lnLogin, @NonNull ScrollView loginForm,
      @NonNull ProgressBar loginProgress, @NonNull AppCompatEditText password,
      @NonNull TextView tvPsw, @NonNull TextView tvReg) {
    this.rootView = rootView;
    this.email = email;
    this.emailSignInButton = emailSignInButton;
    this.lnLogin = lnLogin;
    this.loginForm = loginForm;
    this.loginProgress = loginProgress;
    this.password = password;
    this.tvPsw = tvPsw;
    this.tvReg = tvReg;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while leaving attach false lets the inflater size the root for that
    // parent; the optional addView then attaches it exactly once.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Starts unset, but each break follows an assignment, so the throw always reads a valid id.
    int id;
    missingId: {
      id = R.id.email;
      // The generic findViewById result is cast to AutoCompleteTextView on assignment, so a view
      // of another type under this id throws ClassCastException rather than reaching the null
      // check.
      AutoCompleteTextView email = rootView.findViewById(id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_sign_in_button;
      AppCompatButton emailSignInButton = rootView.findViewById(id);
      if (emailSignInButton == null) {
        break missingId;
      }

      // No lookup and no null check are needed because the root is taken directly; id keeps the
      // email button's value here, but no break happens before the next assignment.
      LinearLayoutCompat lnLogin = (LinearLayoutCompat) rootView;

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

      id = R.id.tv_psw;
      TextView tvPsw = rootView.findViewById(id);
      if (tvPsw == null) {
        break missingId;
      }

      id = R.id.tv_reg;
      TextView tvReg = rootView.findViewById(id);
      if (tvReg == null) {
        break missingId;
      }

      // The root is cast a second time here, so rootView and lnLogin end up as the same
      // LinearLayoutCompat instance.
      return new FragmentLoginBinding((LinearLayoutCompat) rootView, email, emailSignInButton,
          lnLogin, loginForm, loginProgress, password, tvPsw, tvReg);
    }
    // When password is missing, for example, the message ends in id/password because id was set
    // just before that lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
