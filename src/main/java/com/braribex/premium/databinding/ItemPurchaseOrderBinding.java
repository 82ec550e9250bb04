/*
 * Holds the purchase order row layout, a LinearLayout root with five TextView children exposed as
 * public final fields. Both inflate overloads end in bind, which finds each TextView by ID and
 * builds the binding only when all five exist. Otherwise bind throws a NullPointerException that
 * carries the absent view's resource name.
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

import com.braribex.premium.R;

public final class ItemPurchaseOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPoDate;

  @NonNull
  public final TextView tvPoNumber;

  @NonNull
  public final TextView tvPoStatusBadge;

  @NonNull
  public final TextView tvPoTotal;

  @NonNull
  public final TextView tvPoVendor;

  /**
   * Private; bind passes it the five views it found, in the same order as the fields.
   */
  private ItemPurchaseOrderBinding(@NonNull LinearLayout rootView, @NonNull TextView tvPoDate,
      @NonNull TextView tvPoNumber, @NonNull TextView tvPoStatusBadge, @NonNull TextView tvPoTotal,
      @NonNull TextView tvPoVendor) {
    this.rootView = rootView;
    this.tvPoDate = tvPoDate;
    this.tvPoNumber = tvPoNumber;
    this.tvPoStatusBadge = tvPoStatusBadge;
    this.tvPoTotal = tvPoTotal;
    this.tvPoVendor = tvPoVendor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPurchaseOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the result is a detached row.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPurchaseOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the row root, which is the
    // view bind expects. The parent, when given, only supplies layout params here.
    View root = inflater.inflate(R.layout.item_purchase_order, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPurchaseOrderBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.tvPoDate;
      // If tvPoDate is absent, the first lookup breaks with id still set to R.id.tvPoDate, so no
      // later lookup runs and the message names that view.
      TextView tvPoDate = ViewBindings.findChildViewById(rootView, id);
      if (tvPoDate == null) {
        break missingId;
      }

      id = R.id.tvPoNumber;
      TextView tvPoNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPoNumber == null) {
        break missingId;
      }

      id = R.id.tvPoStatusBadge;
      TextView tvPoStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvPoStatusBadge == null) {
        break missingId;
      }

      id = R.id.tvPoTotal;
      TextView tvPoTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvPoTotal == null) {
        break missingId;
      }

      id = R.id.tvPoVendor;
      TextView tvPoVendor = ViewBindings.findChildViewById(rootView, id);
      if (tvPoVendor == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException.
      return new ItemPurchaseOrderBinding((LinearLayout) rootView, tvPoDate, tvPoNumber, tvPoStatusBadge, tvPoTotal, tvPoVendor);
    }
    // The ID is resolved to its full resource name so that the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
