/*
 * Gives typed access to one purchase-order line card: two image views and six text views under a
 * MaterialCardView root. Either inflate overload loads R.layout.item_po_line, optionally attaches
 * the root, and calls bind. bind resolves the eight children by id in field order and passes them
 * to the private constructor. A missing child stops the lookup and produces an exception naming
 * that child's resource.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.braribex.premium.R;

/**
 * Only bind constructs instances, and only after all eight lookups succeed, so no public field is
 * ever null.
 */
public final class ItemPoLineBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The remove control is held as a TextView, so only TextView members are available on it without
   * a cast.
   */
  @NonNull
  public final TextView btnPoLineRemove;

  /**
   * The icon and thumbnail are both ImageView fields. A view with either id that is not an
   * ImageView fails the typed lookup with ClassCastException.
   */
  @NonNull
  public final ImageView ivPoLineIcon;

  @NonNull
  public final ImageView ivPoLineThumb;

  @NonNull
  public final TextView tvPoLineName;

  @NonNull
  public final TextView tvPoLineQty;

  @NonNull
  public final TextView tvPoLineSku;

  @NonNull
  public final TextView tvPoLineSubtotal;

  @NonNull
  public final TextView tvPoLineUnitCost;

  private ItemPoLineBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView btnPoLineRemove, @NonNull ImageView ivPoLineIcon,
      @NonNull ImageView ivPoLineThumb, @NonNull TextView tvPoLineName,
      @NonNull TextView tvPoLineQty, @NonNull TextView tvPoLineSku,
      @NonNull TextView tvPoLineSubtotal, @NonNull TextView tvPoLineUnitCost) {
    this.rootView = rootView;
    this.btnPoLineRemove = btnPoLineRemove;
    this.ivPoLineIcon = ivPoLineIcon;
    this.ivPoLineThumb = ivPoLineThumb;
    this.tvPoLineName = tvPoLineName;
    this.tvPoLineQty = tvPoLineQty;
    this.tvPoLineSku = tvPoLineSku;
    this.tvPoLineSubtotal = tvPoLineSubtotal;
    this.tvPoLineUnitCost = tvPoLineUnitCost;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPoLineBinding inflate(@NonNull LayoutInflater inflater) {
    // A detached inflate: no parent supplies layout params, and the caller must add getRoot()
    // somewhere before it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPoLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params, because attach is always false
    // here. The addView that follows performs the attachment and throws if parent is null while
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_po_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPoLineBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error below.
    int id;
    // The eight lookups run from btnPoLineRemove through tvPoLineUnitCost. For example, if
    // ivPoLineThumb is missing, the remove label and icon are found, and the block exits with id
    // set to R.id.ivPoLineThumb.
    missingId: {
      id = R.id.btnPoLineRemove;
      TextView btnPoLineRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnPoLineRemove == null) {
        break missingId;
      }

      id = R.id.ivPoLineIcon;
      ImageView ivPoLineIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPoLineIcon == null) {
        break missingId;
      }

      id = R.id.ivPoLineThumb;
      ImageView ivPoLineThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivPoLineThumb == null) {
        break missingId;
      }

      id = R.id.tvPoLineName;
      TextView tvPoLineName = ViewBindings.findChildViewById(rootView, id);
      if (tvPoLineName == null) {
        break missingId;
      }

      id = R.id.tvPoLineQty;
      TextView tvPoLineQty = ViewBindings.findChildViewById(rootView, id);
      if (tvPoLineQty == null) {
        break missingId;
      }

      id = R.id.tvPoLineSku;
      TextView tvPoLineSku = ViewBindings.findChildViewById(rootView, id);
      if (tvPoLineSku == null) {
        break missingId;
      }

      id = R.id.tvPoLineSubtotal;
      TextView tvPoLineSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (tvPoLineSubtotal == null) {
        break missingId;
      }

      id = R.id.tvPoLineUnitCost;
      TextView tvPoLineUnitCost = ViewBindings.findChildViewById(rootView, id);
      if (tvPoLineUnitCost == null) {
        break missingId;
      }

      // This cast needs a MaterialCardView root; with any other root type it throws
      // ClassCastException after every child lookup has passed.
      return new ItemPoLineBinding((MaterialCardView) rootView, btnPoLineRemove, ivPoLineIcon,
          ivPoLineThumb, tvPoLineName, tvPoLineQty, tvPoLineSku, tvPoLineSubtotal,
          tvPoLineUnitCost);
    }
    // getResourceName converts the failing int id into a package:type/entry name, so the exception
    // text points at the exact view that is missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }


}
