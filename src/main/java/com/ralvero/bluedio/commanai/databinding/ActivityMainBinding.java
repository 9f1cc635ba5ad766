/*
 * Inflates activity_main and exposes typed fields for its bottom navigation, frame, particles
 * view, progress bar and its text, toolbar and its shimmer title, and view pager, plus the
 * FrameLayout root. Each inflate overload ends in bind, which looks the views up in a fixed order
 * under the root. The first view not found stops the search and is reported by name in a
 * NullPointerException, so the views after it are not checked. Only a fully resolved layout
 * produces an instance, which is why every field can be marked non-null.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.valtefen.particlesdrawable.ParticlesView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralvero.bluedio.commanai.R;
import com.ralvero.bluedio.commanai.ui.ShimmerTextView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BottomNavigationView bnv;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ParticlesView ivMain;

  @NonNull
  public final ProgressBar pbPercent;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final ShimmerTextView toolbarTitle;

  @NonNull
  public final TextView tvPb;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private, so instances come only from bind, after every view was found.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull BottomNavigationView bnv,
      @NonNull FrameLayout frame, @NonNull ParticlesView ivMain, @NonNull ProgressBar pbPercent,
      @NonNull Toolbar toolBar, @NonNull ShimmerTextView toolbarTitle, @NonNull TextView tvPb,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.bnv = bnv;
    this.frame = frame;
    this.ivMain = ivMain;
    this.pbPercent = pbPercent;
    this.toolBar = toolBar;
    this.toolbarTitle = toolbarTitle;
    this.tvPb = tvPb;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so the root's layout parameters are created for it, while
    // attaching is done by hand below. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup break to the single error path below, with id still
    // holding that view's id.
    missingId: {
      id = R.id.bnv;
      BottomNavigationView bnv = rootView.findViewById(id);
      if (bnv == null) {
        break missingId;
      }

      id = R.id.frame;
      FrameLayout frame = rootView.findViewById(id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.iv_main;
      ParticlesView ivMain = rootView.findViewById(id);
      if (ivMain == null) {
        break missingId;
      }

      id = R.id.pb_percent;
      ProgressBar pbPercent = rootView.findViewById(id);
      if (pbPercent == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      Toolbar toolBar = rootView.findViewById(id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      ShimmerTextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.tv_pb;
      TextView tvPb = rootView.findViewById(id);
      if (tvPb == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; a different root type throws
      // ClassCastException.
      return new ActivityMainBinding((FrameLayout) rootView, bnv, frame, ivMain, pbPercent,
          toolBar, toolbarTitle, tvPb, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
