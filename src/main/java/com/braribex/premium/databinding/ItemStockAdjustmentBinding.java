/*
 * Wraps the card row inflated from the item_stock_adjustment layout and gives callers typed
 * references to its five TextView children, plus the card itself. Both inflate overloads end in
 * bind, which resolves every child by id. When every lookup succeeds, bind builds the holder
 * through the private constructor; otherwise it throws with the resource name of the first id it
 * could not find. A returned holder therefore never carries a null reference.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.braribex.premium.R;

public final class ItemStockAdjustmentBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Refers to the same object as rootView, because bind casts the root itself instead of looking
   * up a child view.
   */
  @NonNull
  public final MaterialCardView cardAdjRow;

  @NonNull
  public final TextView tvAdjItemCountChip;

  @NonNull
  public final TextView tvAdjMetaDateLoc;

  @NonNull
  public final TextView tvAdjNumber;

  @NonNull
  public final TextView tvAdjReasonChip;

  @NonNull
  public final TextView tvAdjStatusBadge;

  /**
   * Private, so bind is the only way to get an instance; it stores the references without checking
   * them and relies on bind's null checks.
   */
  private ItemStockAdjustmentBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardAdjRow, @NonNull TextView tvAdjItemCountChip,
      @NonNull TextView tvAdjMetaDateLoc, @NonNull TextView tvAdjNumber,
      @NonNull TextView tvAdjReasonChip, @NonNull TextView tvAdjStatusBadge) {
    this.rootView = rootView;
    this.cardAdjRow = cardAdjRow;
    this.tvAdjItemCountChip = tvAdjItemCountChip;
    this.tvAdjMetaDateLoc = tvAdjMetaDateLoc;
    this.tvAdjNumber = tvAdjNumber;
    this.tvAdjReasonChip = tvAdjReasonChip;
    this.tvAdjStatusBadge = tvAdjStatusBadge;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStockAdjustmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStockAdjustmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater take layout params from it, while false keeps the view
    // detached so it is added at most once, by hand, below. If attachToParent is true, parent must
    // be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_stock_adjustment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStockAdjustmentBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a MaterialCardView fails with
      // ClassCastException rather than the missing-view message.
      MaterialCardView cardAdjRow = (MaterialCardView) rootView;

      id = R.id.tvAdjItemCountChip;
      TextView tvAdjItemCountChip = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjItemCountChip == null) {
        break missingId;
      }

      id = R.id.tvAdjMetaDateLoc;
      TextView tvAdjMetaDateLoc = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjMetaDateLoc == null) {
        break missingId;
      }

      id = R.id.tvAdjNumber;
      TextView tvAdjNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjNumber == null) {
        break missingId;
      }

      id = R.id.tvAdjReasonChip;
      TextView tvAdjReasonChip = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjReasonChip == null) {
        break missingId;
      }

      id = R.id.tvAdjStatusBadge;
      TextView tvAdjStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjStatusBadge == null) {
        break missingId;
      }

      return new ItemStockAdjustmentBinding((MaterialCardView) rootView, cardAdjRow,
          tvAdjItemCountChip, tvAdjMetaDateLoc, tvAdjNumber, tvAdjReasonChip, tvAdjStatusBadge);
    }
    // Reached only through a break, so id holds the failed lookup; if tvAdjNumber and
    // tvAdjStatusBadge are both absent, the checks stop at tvAdjNumber and only that name is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
