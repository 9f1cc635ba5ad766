/*
 * Binds fragment_music_play, a LinearLayoutCompat root with a RecyclerView and a reply text view,
 * to typed fields. inflate builds the tree and passes it to bind. bind takes lnMuPlay from the
 * root itself and looks up the other two views by id, throwing a NullPointerException that names
 * the first missing one.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class FragmentMusicPlayBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Is the root view itself, so it and getRoot return the same object.
   */
  @NonNull
  public final LinearLayoutCompat lnMuPlay;

  @NonNull
  public final RecyclerView rcyMusicCommeLs;

  @NonNull
  public final TextView tvMuReply;

  private FragmentMusicPlayBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat lnMuPlay, @NonNull RecyclerView rcyMusicCommeLs,
      @NonNull TextView tvMuReply) {
    this.rootView = rootView;
    this.lnMuPlay = lnMuPlay;
    this.rcyMusicCommeLs = rcyMusicCommeLs;
    this.tvMuReply = tvMuReply;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMusicPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMusicPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_music_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMusicPlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of the wrong type throws ClassCastException
      // even when both children exist; id is still unset here, but it is assigned before the first
      // break can occur.
      LinearLayoutCompat lnMuPlay = (LinearLayoutCompat) rootView;

      // Resolved first; if both the list and the reply view are absent, only this id appears in
      // the message.
      id = R.id.rcy_music_comme_ls;
      RecyclerView rcyMusicCommeLs = rootView.findViewById(id);
      if (rcyMusicCommeLs == null) {
        break missingId;
      }

      id = R.id.tv_mu_reply;
      TextView tvMuReply = rootView.findViewById(id);
      if (tvMuReply == null) {
        break missingId;
      }

      return new FragmentMusicPlayBinding((LinearLayoutCompat) rootView, lnMuPlay,
          rcyMusicCommeLs, tvMuReply);
    }
    // The numeric id is mapped back to its resource name so the exception reads, for instance, as
    // ending in id/tv_mu_reply.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
