/*
 * Binds the item_stock_matrix card, exposing four TextViews for name, category, SKU/UOM, total
 * quantity and total value, together with the llWarehouseBreakdown LinearLayout. inflate builds
 * the view from the layout and passes it to bind, which resolves all six children before
 * constructing the holder. A missing child aborts bind with a NullPointerException naming its id,
 * so a returned holder never carries null references. Nothing here fills in text or adds rows; the
 * class only exposes references.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.braribex.premium.R;

public final class ItemStockMatrixBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Exposed as a container rather than a leaf view; this class adds no children to it and bind
   * checks only that it exists.
   */
  @NonNull
  public final LinearLayout llWarehouseBreakdown;

  @NonNull
  public final TextView tvStockCategory;

  @NonNull
  public final TextView tvStockName;

  @NonNull
  public final TextView tvStockSkuUom;

  @NonNull
  public final TextView tvStockTotalQty;

  @NonNull
  public final TextView tvStockTotalVal;

  /**
   * Private and unchecked: it trusts bind to have rejected any null before calling, and it takes
   * the root already cast to MaterialCardView.
   */
  private ItemStockMatrixBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout llWarehouseBreakdown, @NonNull TextView tvStockCategory,
      @NonNull TextView tvStockName, @NonNull TextView tvStockSkuUom,
      @NonNull TextView tvStockTotalQty, @NonNull TextView tvStockTotalVal) {
    this.rootView = rootView;
    this.llWarehouseBreakdown = llWarehouseBreakdown;
    this.tvStockCategory = tvStockCategory;
    this.tvStockName = tvStockName;
    this.tvStockSkuUom = tvStockSkuUom;
    this.tvStockTotalQty = tvStockTotalQty;
    this.tvStockTotalVal = tvStockTotalVal;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStockMatrixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStockMatrixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only shapes layout params; attachment, if
    // requested, happens below with addView. A true flag with a null parent throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.item_stock_matrix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStockMatrixBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      // The six lookups run in this fixed order and stop at the first null, so later ids are never
      // checked once one is missing.
      id = R.id.llWarehouseBreakdown;
      LinearLayout llWarehouseBreakdown = ViewBindings.findChildViewById(rootView, id);
      if (llWarehouseBreakdown == null) {
        break missingId;
      }

      id = R.id.tvStockCategory;
      TextView tvStockCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvStockCategory == null) {
        break missingId;
      }

      id = R.id.tvStockName;
      TextView tvStockName = ViewBindings.findChildViewById(rootView, id);
      if (tvStockName == null) {
        break missingId;
      }

      id = R.id.tvStockSkuUom;
      TextView tvStockSkuUom = ViewBindings.findChildViewById(rootView, id);
      if (tvStockSkuUom == null) {
        break missingId;
      }

      id = R.id.tvStockTotalQty;
      TextView tvStockTotalQty = ViewBindings.findChildViewById(rootView, id);
      if (tvStockTotalQty == null) {
        break missingId;
      }

      id = R.id.tvStockTotalVal;
      TextView tvStockTotalVal = ViewBindings.findChildViewById(rootView, id);
      if (tvStockTotalVal == null) {
        break missingId;
      }

      // The root is cast only here, after every child is found, so a root of the wrong class
      // surfaces as ClassCastException, not as the missing-view error.
      return new ItemStockMatrixBinding((MaterialCardView) rootView, llWarehouseBreakdown,
          tvStockCategory, tvStockName, tvStockSkuUom, tvStockTotalQty, tvStockTotalVal);
    }
    // Turns the numeric id back into its resource name. If tvStockName and tvStockTotalVal are
    // both missing, id still holds tvStockName's value, so only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
