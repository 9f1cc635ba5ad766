/*
 * Binds the fragment_main tree, a LinearLayoutCompat root with a RecyclerView and a
 * SwipeRefreshLayout, to typed fields. inflate creates the tree, attaches it when asked, and
 * delegates to bind. bind checks the list first and the refresh layout second, throwing on the
 * first absent id, so a returned binding has both views.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class FragmentMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView rcyMainLs;

  @NonNull
  public final SwipeRefreshLayout swrfHome;

  private FragmentMainBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView rcyMainLs, @NonNull SwipeRefreshLayout swrfHome) {
    this.rootView = rootView;
    this.rcyMainLs = rcyMainLs;
    this.swrfHome = swrfHome;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so that the attach step below happens only when the
    // caller requests it.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // Holds the id of the view being searched, so the error after the block can name it.
    int id;
    missingId: {
      id = R.id.rcy_main_ls;
      RecyclerView rcyMainLs = rootView.findViewById(id);
      if (rcyMainLs == null) {
        break missingId;
      }

      id = R.id.swrf_home;
      SwipeRefreshLayout swrfHome = rootView.findViewById(id);
      if (swrfHome == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat only after both children are found; another root
      // type throws ClassCastException here.
      return new FragmentMainBinding((LinearLayoutCompat) rootView, rcyMainLs, swrfHome);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
