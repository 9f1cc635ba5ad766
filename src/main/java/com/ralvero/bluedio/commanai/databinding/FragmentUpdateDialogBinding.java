/*
 * Binds seven views of the fragment_update_dialog layout to final fields under a LinearLayout
 * root: two buttons, a ProgressBar, a RelativeLayout and three TextViews. inflate builds the tree
 * and passes it to bind. bind checks each ID and either constructs the binding or throws with the
 * name of the first ID it cannot find.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class FragmentUpdateDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancle;

  @NonNull
  public final Button btnUpdate;

  @NonNull
  public final ProgressBar downloadProgress;

  /**
   * findViewById searches the whole tree, so the two buttons are found whether or not they sit
   * inside this container.
   */
  @NonNull
  public final RelativeLayout rlBtn;

  @NonNull
  public final TextView tvDown;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvUpdateC;

  /**
   * Called only after bind has found every view, so no field is null.
   */
  private FragmentUpdateDialogBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancle,
      @NonNull Button btnUpdate, @NonNull ProgressBar downloadProgress,
      @NonNull RelativeLayout rlBtn, @NonNull TextView tvDown, @NonNull TextView tvInfo,
      @NonNull TextView tvUpdateC) {
    this.rootView = rootView;
    this.btnCancle = btnCancle;
    this.btnUpdate = btnUpdate;
    this.downloadProgress = downloadProgress;
    this.rlBtn = rlBtn;
    this.tvDown = tvDown;
    this.tvInfo = tvInfo;
    this.tvUpdateC = tvUpdateC;
  }

  /**
   * Returns the root LinearLayout passed to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpdateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the root's layout parameters here; attaching happens in the addView
    // step, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_update_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root passed in must be a LinearLayout, because it is cast when the binding is constructed.
   */
  @NonNull
  public static FragmentUpdateDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup sets id and breaks out of this labeled block, bypassing the constructor and
    // reaching the error path.
    missingId: {
      Button btnCancle = rootView.findViewById(R.id.btn_cancle);
      if (btnCancle == null) {
        id = R.id.btn_cancle;
        break missingId;
      }
      Button btnUpdate = rootView.findViewById(R.id.btn_update);
      if (btnUpdate == null) {
        id = R.id.btn_update;
        break missingId;
      }
      ProgressBar downloadProgress = rootView.findViewById(R.id.download_progress);
      if (downloadProgress == null) {
        id = R.id.download_progress;
        break missingId;
      }
      RelativeLayout rlBtn = rootView.findViewById(R.id.rl_btn);
      if (rlBtn == null) {
        id = R.id.rl_btn;
        break missingId;
      }
      TextView tvDown = rootView.findViewById(R.id.tv_down);
      if (tvDown == null) {
        id = R.id.tv_down;
        break missingId;
      }
      TextView tvInfo = rootView.findViewById(R.id.tv_info);
      if (tvInfo == null) {
        id = R.id.tv_info;
        break missingId;
      }
      TextView tvUpdateC = rootView.findViewById(R.id.tv_update_c);
      if (tvUpdateC == null) {
        id = R.id.tv_update_c;
        break missingId;
      }
      // All seven lookups succeeded, so the binding can be built.
      return new FragmentUpdateDialogBinding((LinearLayout) rootView, btnCancle, btnUpdate,
          downloadProgress, rlBtn, tvDown, tvInfo, tvUpdateC);
    }
    // Example: if btn_update is missing, id is R.id.btn_update and the resulting resource name
    // ends in :id/btn_update.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
