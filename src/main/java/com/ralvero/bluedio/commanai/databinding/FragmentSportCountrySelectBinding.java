/*
 * Binds the fragment_sport_country_select layout. inflate creates it and passes the root to bind.
 * bind looks up one list and two text views by id and returns them with the LinearLayout root, or
 * throws NullPointerException naming the first id it cannot find.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

/**
 * Views of fragment_sport_country_select. Once bind returns, every field is non-null.
 */
public final class FragmentSportCountrySelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rcyCountry;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView tvCountryS;

  /**
   * Called only from bind, after each argument has passed its null check.
   */
  private FragmentSportCountrySelectBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rcyCountry, @NonNull TextView tvCountry, @NonNull TextView tvCountryS) {
    this.rootView = rootView;
    this.rcyCountry = rcyCountry;
    this.tvCountry = tvCountry;
    this.tvCountryS = tvCountryS;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSportCountrySelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root; the caller must add getRoot to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSportCountrySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attachToRoot false, so bind sees the layout root itself; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sport_country_select, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so a failing bind still leaves it inside parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSportCountrySelectBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one is named in the exception.
    int id;
    missingId: {
      id = R.id.rcy_country;
      // The view under this id must be a RecyclerView or a subclass; another class throws
      // ClassCastException on assignment.
      RecyclerView rcyCountry = rootView.findViewById(id);
      if (rcyCountry == null) {
        break missingId;
      }

      id = R.id.tv_country;
      TextView tvCountry = rootView.findViewById(id);
      if (tvCountry == null) {
        break missingId;
      }

      id = R.id.tv_country_s;
      TextView tvCountryS = rootView.findViewById(id);
      if (tvCountryS == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here.
      return new FragmentSportCountrySelectBinding((LinearLayout) rootView, rcyCountry, tvCountry,
          tvCountryS);
    }
    // Reached only through a break, with id still set to the failed lookup, for example
    // rcy_country when the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
