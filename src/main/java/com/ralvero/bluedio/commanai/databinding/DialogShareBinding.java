/*
 * Collects typed references to the views of the dialog_share layout, whose root is a ScrollView: a
 * button, a LinearLayoutCompat container, three text views and four image buttons. Either inflate
 * overload builds the tree and passes it to bind, and bind can also wrap a tree that was inflated
 * by other code. bind resolves all nine ids under the root in a fixed order and returns an
 * instance only when every one is present; otherwise it throws naming the first missing id.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class DialogShareBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as ScrollView to match the cast in bind.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton btnToVip;

  @NonNull
  public final LinearLayoutCompat linearLayoutCompat2;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final TextView textView9;

  /**
   * These four fields are AppCompatImageButton instances although their names start with tv; bind
   * accepts only that type under these ids.
   */
  @NonNull
  public final AppCompatImageButton tvFb;

  @NonNull
  public final AppCompatImageButton tvMore;

  @NonNull
  public final AppCompatImageButton tvTw;

  @NonNull
  public final AppCompatImageButton tvWx;

  private DialogShareBinding(@NonNull ScrollView rootView, @NonNull AppCompatButton btnToVip,
      @NonNull LinearLayoutCompat linearLayoutCompat2, @NonNull TextView textView13,
      @NonNull TextView textView16, @NonNull TextView textView9, @NonNull AppCompatImageButton tvFb,
      @NonNull AppCompatImageButton tvMore, @NonNull AppCompatImageButton tvTw,
      @NonNull AppCompatImageButton tvWx) {
    this.rootView = rootView;
    this.btnToVip = btnToVip;
    this.linearLayoutCompat2 = linearLayoutCompat2;
    this.textView13 = textView13;
    this.textView16 = textView16;
    this.textView9 = textView9;
    this.tvFb = tvFb;
    this.tvMore = tvMore;
    this.tvTw = tvTw;
    this.tvWx = tvWx;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the ScrollView itself is returned; the parent, when
    // given, supplies its LayoutParams.
    View root = inflater.inflate(R.layout.dialog_share, parent, false);
    // With true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.btn_to_vip;
      AppCompatButton btnToVip = rootView.findViewById(id);
      if (btnToVip == null) {
        break missingId;
      }

      id = R.id.linearLayoutCompat2;
      // A LinearLayoutCompat is looked up by id like the leaf views, so it must also carry an id
      // in the layout.
      LinearLayoutCompat linearLayoutCompat2 = rootView.findViewById(id);
      if (linearLayoutCompat2 == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = rootView.findViewById(id);
      if (textView13 == null) {
        break missingId;
      }

      id = R.id.textView16;
      TextView textView16 = rootView.findViewById(id);
      if (textView16 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = rootView.findViewById(id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.tv_fb;
      AppCompatImageButton tvFb = rootView.findViewById(id);
      if (tvFb == null) {
        break missingId;
      }

      id = R.id.tv_more;
      AppCompatImageButton tvMore = rootView.findViewById(id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_tw;
      AppCompatImageButton tvTw = rootView.findViewById(id);
      if (tvTw == null) {
        break missingId;
      }

      id = R.id.tv_wx;
      AppCompatImageButton tvWx = rootView.findViewById(id);
      if (tvWx == null) {
        break missingId;
      }

      // Every lookup succeeded; casting to ScrollView throws ClassCastException if the tree's root
      // is some other view.
      return new DialogShareBinding((ScrollView) rootView, btnToVip, linearLayoutCompat2,
          textView13, textView16, textView9, tvFb, tvMore, tvTw, tvWx);
    }
    // Only reached via break; id is the first lookup that failed, e.g. a missing tv_fb is reported
    // even if tv_more, tv_tw and tv_wx are also missing, as they are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
