/*
 * Binds the fragment_file_manager layout, rooted at a LinearLayoutCompat, to four AppCompat
 * buttons and a RecyclerView. inflate produces the view tree and passes it to bind, which checks
 * the five ids in order and builds the binding through the private constructor only when all are
 * present, so no field is ever null.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class FragmentFileManagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatButton btnChatRm;

  @NonNull
  public final AppCompatButton btnFileAll;

  @NonNull
  public final AppCompatButton btnFileRever;

  @NonNull
  public final AppCompatButton btnFileRm;

  @NonNull
  public final RecyclerView rcyFile;

  private FragmentFileManagerBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatButton btnChatRm, @NonNull AppCompatButton btnFileAll,
      @NonNull AppCompatButton btnFileRever, @NonNull AppCompatButton btnFileRm,
      @NonNull RecyclerView rcyFile) {
    this.rootView = rootView;
    this.btnChatRm = btnChatRm;
    this.btnFileAll = btnFileAll;
    this.btnFileRever = btnFileRever;
    this.btnFileRm = btnFileRm;
    this.rcyFile = rcyFile;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFileManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFileManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // Passing false means the inflater never attaches; parent only shapes layout params, and
    // attaching happens in the branch below, which needs a non-null parent when attachToRoot is
    // true.
    View root = inflater.inflate(R.layout.fragment_file_manager, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFileManagerBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // The first lookup to return null breaks out of this block. If btn_chat_rm and btn_file_all
    // exist but btn_file_rever does not, the exception names btn_file_rever, and neither
    // btn_file_rm nor rcy_file is searched.
    missingId: {
      id = R.id.btn_chat_rm;
      AppCompatButton btnChatRm = rootView.findViewById(id);
      if (btnChatRm == null) {
        break missingId;
      }

      id = R.id.btn_file_all;
      AppCompatButton btnFileAll = rootView.findViewById(id);
      if (btnFileAll == null) {
        break missingId;
      }

      id = R.id.btn_file_rever;
      AppCompatButton btnFileRever = rootView.findViewById(id);
      if (btnFileRever == null) {
        break missingId;
      }

      id = R.id.btn_file_rm;
      AppCompatButton btnFileRm = rootView.findViewById(id);
      if (btnFileRm == null) {
        break missingId;
      }

      id = R.id.rcy_file;
      RecyclerView rcyFile = rootView.findViewById(id);
      if (rcyFile == null) {
        break missingId;
      }

      // Throws ClassCastException if the root handed to bind is not a LinearLayoutCompat.
      return new FragmentFileManagerBinding((LinearLayoutCompat) rootView, btnChatRm, btnFileAll,
          btnFileRever, btnFileRm, rcyFile);
    }
    // Reached only by a break; the id is rendered as its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
