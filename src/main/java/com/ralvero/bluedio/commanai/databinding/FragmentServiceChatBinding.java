/*
 * Wraps the fragment_service_chat layout: a ConstraintLayout root holding a RecyclerView, an edit
 * text, an image button, a button and a LinearLayout. Both inflate overloads delegate to bind, and
 * bind can also adopt a tree inflated elsewhere. It resolves the five children by id in order and
 * builds the binding only if all are found; otherwise it throws, naming the first absent id.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class FragmentServiceChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnSend;

  @NonNull
  public final AppCompatEditText etInput;

  @NonNull
  public final AppCompatImageButton ibAdd;

  @NonNull
  public final LinearLayout lnBtn;

  @NonNull
  public final RecyclerView rcyChats;

  private FragmentServiceChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnSend, @NonNull AppCompatEditText etInput,
      @NonNull AppCompatImageButton ibAdd, @NonNull LinearLayout lnBtn,
      @NonNull RecyclerView rcyChats) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.etInput = etInput;
    this.ibAdd = ibAdd;
    this.lnBtn = lnBtn;
    this.rcyChats = rcyChats;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServiceChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload for inflating with no container; the view gets no parent LayoutParams
    // and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServiceChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_service_chat, parent, false);
    // Attaching is done here rather than by the inflater, so parent must be non-null whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServiceChatBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Leaving this labelled block early via break skips the constructor and falls through to the
    // exception below, with id still set to the lookup that failed.
    missingId: {
      id = R.id.btn_send;
      AppCompatButton btnSend = rootView.findViewById(id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.et_input;
      AppCompatEditText etInput = rootView.findViewById(id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.ib_add;
      AppCompatImageButton ibAdd = rootView.findViewById(id);
      if (ibAdd == null) {
        break missingId;
      }

      id = R.id.ln_btn;
      LinearLayout lnBtn = rootView.findViewById(id);
      if (lnBtn == null) {
        break missingId;
      }

      id = R.id.rcy_chats;
      RecyclerView rcyChats = rootView.findViewById(id);
      if (rcyChats == null) {
        break missingId;
      }

      // rootView is cast, so the top view must be a ConstraintLayout or this throws
      // ClassCastException.
      return new FragmentServiceChatBinding((ConstraintLayout) rootView, btnSend, etInput, ibAdd,
          lnBtn, rcyChats);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
