/*
 * Inflates cardmusiclist_item and keeps its LinearLayout root and the three text views
 * musicAritst, musicName and musicTime. inflate delegates to bind, which finds them in that order
 * and constructs the object. If one is missing, bind throws a NullPointerException naming the
 * first view not found under the root.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class CardmusiclistItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView musicAritst;

  @NonNull
  public final TextView musicName;

  @NonNull
  public final TextView musicTime;

  private CardmusiclistItemBinding(@NonNull LinearLayout rootView, @NonNull TextView musicAritst,
      @NonNull TextView musicName, @NonNull TextView musicTime) {
    this.rootView = rootView;
    this.musicAritst = musicAritst;
    this.musicName = musicName;
    this.musicTime = musicTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardmusiclistItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardmusiclistItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done after inflation rather than by the inflater; attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.cardmusiclist_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardmusiclistItemBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup lets the error path report exactly which view was missing.
    missingId: {
      id = R.id.musicAritst;
      TextView musicAritst = rootView.findViewById(id);
      if (musicAritst == null) {
        break missingId;
      }

      id = R.id.musicName;
      TextView musicName = rootView.findViewById(id);
      if (musicName == null) {
        break missingId;
      }

      id = R.id.musicTime;
      TextView musicTime = rootView.findViewById(id);
      if (musicTime == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new CardmusiclistItemBinding((LinearLayout) rootView, musicAritst, musicName,
          musicTime);
    }
    // getResourceName converts the leftover id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
