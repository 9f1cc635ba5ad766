/*
 * Wraps the fragment_shop_detail layout, whose LinearLayoutCompat root holds a rating bar, two
 * buttons, two LinearLayoutCompat containers, two RecyclerViews and eight TextViews. Callers get a
 * binding either by inflating through one of the inflate methods or by passing an existing tree to
 * bind. bind resolves all fifteen children by id in declaration order and constructs the binding
 * only when every one is found. The first missing id stops the search and is reported in a
 * NullPointerException.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

public final class FragmentShopDetailBinding implements ViewBinding {
  /**
   * The root is kept private and exposed through getRoot, which narrows the ViewBinding return
   * type to LinearLayoutCompat.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatRatingBar arb;

  @NonNull
  public final Button btnAddCart;

  @NonNull
  public final Button btnBuy;

  /**
   * lnProDetaiImg and lnProSkuCol share the root's class but are looked up by their own ids,
   * separately from the root field.
   */
  @NonNull
  public final LinearLayoutCompat lnProDetaiImg;

  @NonNull
  public final LinearLayoutCompat lnProSkuCol;

  @NonNull
  public final RecyclerView rcyCritic;

  @NonNull
  public final RecyclerView rcyShopImg;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvCritNum;

  @NonNull
  public final TextView tvDec;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvProDetail;

  @NonNull
  public final TextView tvProName;

  @NonNull
  public final TextView tvProPrice;

  @NonNull
  public final TextView tvSto;

  private FragmentShopDetailBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatRatingBar arb, @NonNull Button btnAddCart, @NonNull Button btnBuy,
      @NonNull LinearLayoutCompat lnProDetaiImg, @NonNull LinearLayoutCompat lnProSkuCol,
      @NonNull RecyclerView rcyCritic, @NonNull RecyclerView rcyShopImg, @NonNull TextView tvAdd,
      @NonNull TextView tvCritNum, @NonNull TextView tvDec, @NonNull TextView tvNum,
      @NonNull TextView tvProDetail, @NonNull TextView tvProName, @NonNull TextView tvProPrice,
      @NonNull TextView tvSto) {
    this.rootView = rootView;
    this.arb = arb;
    this.btnAddCart = btnAddCart;
    this.btnBuy = btnBuy;
    this.lnProDetaiImg = lnProDetaiImg;
    this.lnProSkuCol = lnProSkuCol;
    this.rcyCritic = rcyCritic;
    this.rcyShopImg = rcyShopImg;
    this.tvAdd = tvAdd;
    this.tvCritNum = tvCritNum;
    this.tvDec = tvDec;
    this.tvNum = tvNum;
    this.tvProDetail = tvProDetail;
    this.tvProName = tvProName;
    this.tvProPrice = tvProPrice;
    this.tvSto = tvSto;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShopDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root carries no parent LayoutParams and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShopDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the addView below does so when asked, using the
    // LayoutParams already taken from parent during inflation, so parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_shop_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShopDetailBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Each failed check breaks out with id still set to that lookup. For example, if rcy_critic is
    // absent, the five lookups before it have succeeded, id equals R.id.rcy_critic, and the views
    // after it are never searched.
    missingId: {
      id = R.id.arb;
      AppCompatRatingBar arb = rootView.findViewById(id);
      if (arb == null) {
        break missingId;
      }

      id = R.id.btn_add_cart;
      Button btnAddCart = rootView.findViewById(id);
      if (btnAddCart == null) {
        break missingId;
      }

      id = R.id.btn_buy;
      Button btnBuy = rootView.findViewById(id);
      if (btnBuy == null) {
        break missingId;
      }

      id = R.id.ln_pro_detai_img;
      LinearLayoutCompat lnProDetaiImg = rootView.findViewById(id);
      if (lnProDetaiImg == null) {
        break missingId;
      }

      id = R.id.ln_pro_sku_col;
      LinearLayoutCompat lnProSkuCol = rootView.findViewById(id);
      if (lnProSkuCol == null) {
        break missingId;
      }

      id = R.id.rcy_critic;
      RecyclerView rcyCritic = rootView.findViewById(id);
      if (rcyCritic == null) {
        break missingId;
      }

      id = R.id.rcy_shop_img;
      RecyclerView rcyShopImg = rootView.findViewById(id);
      if (rcyShopImg == null) {
        break missingId;
      }

      id = R.id.tv_add;
      TextView tvAdd = rootView.findViewById(id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tv_crit_num;
      TextView tvCritNum = rootView.findViewById(id);
      if (tvCritNum == null) {
        break missingId;
      }

      id = R.id.tv_dec;
      TextView tvDec = rootView.findViewById(id);
      if (tvDec == null) {
        break missingId;
      }

      id = R.id.tv_num;
      TextView tvNum = rootView.findViewById(id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tv_pro_detail;
      TextView tvProDetail = rootView.findViewById(id);
      if (tvProDetail == null) {
        break missingId;
      }

      id = R.id.tv_pro_name;
      TextView tvProName = rootView.findViewById(id);
      if (tvProName == null) {
        break missingId;
      }

      id = R.id.tv_pro_price;
      TextView tvProPrice = rootView.findViewById(id);
      if (tvProPrice == null) {
        break missingId;
      }

      id = R.id.tv_sto;
      TextView tvSto = rootView.findViewById(id);
      if (tvSto == null) {
        break missingId;
      }

      // This is reached only after all fifteen lookups return non-null; the root is cast, so a
      // root that is not a LinearLayoutCompat throws ClassCastException here.
      return new FragmentShopDetailBinding((LinearLayoutCompat) rootView, arb, btnAddCart, btnBuy,
          lnProDetaiImg, lnProSkuCol, rcyCritic, rcyShopImg, tvAdd, tvCritNum, tvDec, tvNum,
          tvProDetail, tvProName, tvProPrice, tvSto);
    }
    // getResourceName gives the package:type/entry form of the failing id, and throws
    // Resources.NotFoundException if the id has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
