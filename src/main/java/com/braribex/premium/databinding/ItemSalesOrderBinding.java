/*
 * Binds the sales order card layout, a MaterialCardView root with six TextView children, to public
 * final fields. Each inflate overload creates the view tree and calls bind, and bind alone decides
 * whether a binding is produced: it looks up the six TextViews in field order and constructs the
 * instance only when all are present. A missing child ends bind with a NullPointerException whose
 * message carries that child's resource name.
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

public final class ItemSalesOrderBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tvCustomerName;

  @NonNull
  public final TextView tvMetaLeft;

  @NonNull
  public final TextView tvOrderDate;

  @NonNull
  public final TextView tvOrderNum;

  @NonNull
  public final TextView tvStatusBadge;

  @NonNull
  public final TextView tvTotalAmount;

  /**
   * Private, so every instance comes from bind with six non-null TextViews.
   */
  private ItemSalesOrderBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView tvCustomerName, @NonNull TextView tvMetaLeft, @NonNull TextView tvOrderDate,
      @NonNull TextView tvOrderNum, @NonNull TextView tvStatusBadge,
      @NonNull TextView tvTotalAmount) {
    this.rootView = rootView;
    this.tvCustomerName = tvCustomerName;
    this.tvMetaLeft = tvMetaLeft;
    this.tvOrderDate = tvOrderDate;
    this.tvOrderNum = tvOrderNum;
    this.tvStatusBadge = tvStatusBadge;
    this.tvTotalAmount = tvTotalAmount;
  }

  /**
   * Gives back the MaterialCardView root that bind received, without needing a cast at the call
   * site.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSalesOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached card: no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSalesOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false so that the returned view is the card root, which is what bind casts.
    // Attaching happens in the next step instead, and only when a non-null parent is supplied.
    View root = inflater.inflate(R.layout.item_sales_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSalesOrderBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.tvCustomerName;
      // Searches the views below rootView for this ID. If, for example, tvOrderNum and
      // tvStatusBadge were both absent, three lookups succeed, and the fourth breaks with id equal
      // to R.id.tvOrderNum.
      TextView tvCustomerName = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerName == null) {
        break missingId;
      }

      id = R.id.tvMetaLeft;
      TextView tvMetaLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvMetaLeft == null) {
        break missingId;
      }

      id = R.id.tvOrderDate;
      TextView tvOrderDate = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderDate == null) {
        break missingId;
      }

      id = R.id.tvOrderNum;
      TextView tvOrderNum = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderNum == null) {
        break missingId;
      }

      id = R.id.tvStatusBadge;
      TextView tvStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusBadge == null) {
        break missingId;
      }

      id = R.id.tvTotalAmount;
      TextView tvTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAmount == null) {
        break missingId;
      }

      // The cast throws ClassCastException for a root that is not a MaterialCardView.
      return new ItemSalesOrderBinding((MaterialCardView) rootView, tvCustomerName, tvMetaLeft,
          tvOrderDate, tvOrderNum, tvStatusBadge, tvTotalAmount);
    }
    // The message carries the full resource name, for example "com.braribex.premium:id/tvOrderNum".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
