/*
 * Inflates bluetoothdevice_item and holds its LinearLayout root plus the device name and state
 * text views, an image view and a state image button. Both inflate overloads lead to bind, which
 * resolves the four views in a fixed order and builds the object only when all of them exist. The
 * first missing view ends the search and is named in a NullPointerException. Each inflation
 * creates a new binding, so every inflated item gets its own set of references.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class BluetoothdeviceItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bluetoothDeviceName;

  @NonNull
  public final TextView bluetoothDeviceState;

  @NonNull
  public final ImageView bluetoothImageView;

  @NonNull
  public final ImageButton stateImageButton;

  /**
   * Private, and bind is its only caller, so every field is non-null once the object is
   * constructed.
   */
  private BluetoothdeviceItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bluetoothDeviceName, @NonNull TextView bluetoothDeviceState,
      @NonNull ImageView bluetoothImageView, @NonNull ImageButton stateImageButton) {
    this.rootView = rootView;
    this.bluetoothDeviceName = bluetoothDeviceName;
    this.bluetoothDeviceState = bluetoothDeviceState;
    this.bluetoothImageView = bluetoothImageView;
    this.stateImageButton = stateImageButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BluetoothdeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BluetoothdeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout parameters and the view is added by hand below; a null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.bluetoothdevice_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BluetoothdeviceItemBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still holding the missing view's id, which the code after
    // the block reports.
    missingId: {
      id = R.id.bluetoothDeviceName;
      TextView bluetoothDeviceName = rootView.findViewById(id);
      if (bluetoothDeviceName == null) {
        break missingId;
      }

      id = R.id.bluetoothDeviceState;
      TextView bluetoothDeviceState = rootView.findViewById(id);
      if (bluetoothDeviceState == null) {
        break missingId;
      }

      id = R.id.bluetoothImageView;
      ImageView bluetoothImageView = rootView.findViewById(id);
      if (bluetoothImageView == null) {
        break missingId;
      }

      id = R.id.stateImageButton;
      ImageButton stateImageButton = rootView.findViewById(id);
      if (stateImageButton == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout; any other type makes this cast throw.
      return new BluetoothdeviceItemBinding((LinearLayout) rootView, bluetoothDeviceName,
          bluetoothDeviceState, bluetoothImageView, stateImageButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
