/*
 * Binds the personal-info screen of fragment_per_info, a ConstraintLayout root, to thirteen typed
 * child fields: a CircleIV head image, five views typed only as View, and seven TextViews. inflate
 * builds the tree and passes it to bind; bind resolves every id in declaration order and throws a
 * NullPointerException naming the first one missing. Because the constructor is private, inflate
 * and bind are the only ways to obtain an instance, and a returned instance has every field set.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;
import com.ralvero.bluedio.commanai.ui.CircleIV;

public final class FragmentPerInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Has to be a CircleIV or a subclass of it, since bind's assignment casts to that type.
   */
  @NonNull
  public final CircleIV ivPerHead;

  /**
   * Typed as plain View, so any kind of view under textView12 passes bind; code that needs text
   * methods must cast it itself.
   */
  @NonNull
  public final View textView12;

  @NonNull
  public final View textView14;

  @NonNull
  public final View textView24;

  @NonNull
  public final View textView26;

  @NonNull
  public final View textView7;

  @NonNull
  public final TextView tvBurnPer;

  @NonNull
  public final TextView tvPayT;

  @NonNull
  public final TextView tvPerBalan;

  @NonNull
  public final TextView tvServic;

  @NonNull
  public final TextView tvSetting;

  @NonNull
  public final TextView tvSmartPer;

  @NonNull
  public final TextView tvUsrName;

  private FragmentPerInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleIV ivPerHead, @NonNull View textView12, @NonNull View textView14,
      @NonNull View textView24, @NonNull View textView26, @NonNull View textView7,
      @NonNull TextView tvBurnPer, @NonNull TextView tvPayT, @NonNull TextView tvPerBalan,
      @NonNull TextView tvServic, @NonNull TextView tvSetting, @NonNull TextView tvSmartPer,
      @NonNull TextView tvUsrName) {
    this.rootView = rootView;
    this.ivPerHead = ivPerHead;
    this.textView12 = textView12;
    this.textView14 = textView14;
    this.textView24 = textView24;
    this.textView26 = textView26;
    this.textView7 = textView7;
    this.tvBurnPer = tvBurnPer;
    this.tvPayT = tvPayT;
    this.tvPerBalan = tvPerBalan;
    this.tvServic = tvServic;
    this.tvSetting = tvSetting;
    this.tvSmartPer = tvSmartPer;
    this.tvUsrName = tvUsrName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPerInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPerInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses the parent only for layout params; attaching is a separate, optional addView.
    View root = inflater.inflate(R.layout.fragment_per_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPerInfoBinding bind(@NonNull View rootView) {
    // Tracks the id being searched so that the failure after the labeled block can report it.
    int id;
    missingId: {
      id = R.id.iv_per_head;
      // The generic lookup is cast to CircleIV on assignment, so a view of another class with this
      // id throws ClassCastException instead of the missing-id exception.
      CircleIV ivPerHead = rootView.findViewById(id);
      if (ivPerHead == null) {
        break missingId;
      }

      id = R.id.textView12;
      // Unlike the TextView fields, this lookup accepts any view type, so the only way it fails is
      // a missing id.
      View textView12 = rootView.findViewById(id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.textView14;
      View textView14 = rootView.findViewById(id);
      if (textView14 == null) {
        break missingId;
      }

      id = R.id.textView24;
      View textView24 = rootView.findViewById(id);
      if (textView24 == null) {
        break missingId;
      }

      id = R.id.textView26;
      View textView26 = rootView.findViewById(id);
      if (textView26 == null) {
        break missingId;
      }

      id = R.id.textView7;
      View textView7 = rootView.findViewById(id);
      if (textView7 == null) {
        break missingId;
      }

      // Checks from here on follow the field order; if tv_burn_per and tv_usr_name are both
      // absent, only tv_burn_per is reported.
      id = R.id.tv_burn_per;
      TextView tvBurnPer = rootView.findViewById(id);
      if (tvBurnPer == null) {
        break missingId;
      }

      id = R.id.tv_pay_t;
      TextView tvPayT = rootView.findViewById(id);
      if (tvPayT == null) {
        break missingId;
      }

      id = R.id.tv_per_balan;
      TextView tvPerBalan = rootView.findViewById(id);
      if (tvPerBalan == null) {
        break missingId;
      }

      id = R.id.tv_servic;
      TextView tvServic = rootView.findViewById(id);
      if (tvServic == null) {
        break missingId;
      }

      id = R.id.tv_setting;
      TextView tvSetting = rootView.findViewById(id);
      if (tvSetting == null) {
        break missingId;
      }

      id = R.id.tv_smart_per;
      TextView tvSmartPer = rootView.findViewById(id);
      if (tvSmartPer == null) {
        break missingId;
      }

      id = R.id.tv_usr_name;
      TextView tvUsrName = rootView.findViewById(id);
      if (tvUsrName == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all thirteen lookups succeed, so a wrong
      // root type is reported only when no child is missing.
      return new FragmentPerInfoBinding((ConstraintLayout) rootView, ivPerHead, textView12,
          textView14, textView24, textView26, textView7, tvBurnPer, tvPayT, tvPerBalan, tvServic,
          tvSetting, tvSmartPer, tvUsrName);
    }
    // getResourceName converts the failed id to its resource name, so the message names the entry,
    // for example one ending in id/tv_pay_t.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
