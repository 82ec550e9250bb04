/*
 * Binds the product catalog row layout, whose root is a LinearLayout, to seven child views: two
 * ImageViews and five TextViews held in public final fields. inflate builds the view tree and
 * hands it to bind, and bind can also wrap a tree inflated elsewhere. Instances exist only after
 * every lookup in bind has succeeded, so callers may read any field without a null check.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.braribex.premium.R;

public final class ItemProductCatalogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivProdIcon;

  @NonNull
  public final ImageView ivProdThumb;

  @NonNull
  public final TextView tvProdKitBadge;

  @NonNull
  public final TextView tvProdName;

  @NonNull
  public final TextView tvProdPrice;

  @NonNull
  public final TextView tvProdSku;

  @NonNull
  public final TextView tvProdStock;

  /**
   * Only bind calls this, and only after all seven lookups have returned non-null views.
   */
  private ItemProductCatalogBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivProdIcon,
      @NonNull ImageView ivProdThumb, @NonNull TextView tvProdKitBadge, @NonNull TextView tvProdName,
      @NonNull TextView tvProdPrice, @NonNull TextView tvProdSku, @NonNull TextView tvProdStock) {
    this.rootView = rootView;
    this.ivProdIcon = ivProdIcon;
    this.ivProdThumb = ivProdThumb;
    this.tvProdKitBadge = tvProdKitBadge;
    this.tvProdName = tvProdName;
    this.tvProdPrice = tvProdPrice;
    this.tvProdSku = tvProdSku;
    this.tvProdStock = tvProdStock;
  }

  /**
   * Returns the LinearLayout root that was given to bind, typed as LinearLayout rather than View.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the returned root is detached and has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. parent only shapes the root's layout
    // params, and the addView step below attaches the root when asked, which needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.item_product_catalog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductCatalogBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.ivProdIcon;
      // Each step sets id before it searches, so when a lookup fails and control breaks out, id
      // still holds the failing ID. For example, a row that lacks tvProdPrice passes four lookups,
      // fails on the fifth, and reports R.id.tvProdPrice.
      ImageView ivProdIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivProdIcon == null) {
        break missingId;
      }

      id = R.id.ivProdThumb;
      ImageView ivProdThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivProdThumb == null) {
        break missingId;
      }

      id = R.id.tvProdKitBadge;
      TextView tvProdKitBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvProdKitBadge == null) {
        break missingId;
      }

      id = R.id.tvProdName;
      TextView tvProdName = ViewBindings.findChildViewById(rootView, id);
      if (tvProdName == null) {
        break missingId;
      }

      id = R.id.tvProdPrice;
      TextView tvProdPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvProdPrice == null) {
        break missingId;
      }

      id = R.id.tvProdSku;
      TextView tvProdSku = ViewBindings.findChildViewById(rootView, id);
      if (tvProdSku == null) {
        break missingId;
      }

      id = R.id.tvProdStock;
      TextView tvProdStock = ViewBindings.findChildViewById(rootView, id);
      if (tvProdStock == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, even after all seven
      // children were found.
      return new ItemProductCatalogBinding((LinearLayout) rootView, ivProdIcon, ivProdThumb,
          tvProdKitBadge, tvProdName, tvProdPrice, tvProdSku, tvProdStock);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
