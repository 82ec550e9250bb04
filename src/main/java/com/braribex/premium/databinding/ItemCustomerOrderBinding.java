/*
 * Gives typed access to the six text views of one customer order card, with a MaterialCardView as
 * the root. Either inflate overload inflates R.layout.item_customer_order, optionally attaches the
 * root to a parent, and delegates to bind. bind looks up each child by id, in a fixed order,
 * before building the binding through the private constructor. A missing child stops the lookup
 * and turns into an exception that names that child's resource.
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

/**
 * Only bind creates instances, and it does so only after all six lookups succeed, so none of the
 * public fields holds null.
 */
public final class ItemCustomerOrderBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tvCustOrderBadge;

  @NonNull
  public final TextView tvCustOrderDate;

  @NonNull
  public final TextView tvCustOrderItems;

  @NonNull
  public final TextView tvCustOrderMeta;

  @NonNull
  public final TextView tvCustOrderNum;

  @NonNull
  public final TextView tvCustOrderTotal;

  private ItemCustomerOrderBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView tvCustOrderBadge, @NonNull TextView tvCustOrderDate,
      @NonNull TextView tvCustOrderItems, @NonNull TextView tvCustOrderMeta,
      @NonNull TextView tvCustOrderNum, @NonNull TextView tvCustOrderTotal) {
    this.rootView = rootView;
    this.tvCustOrderBadge = tvCustOrderBadge;
    this.tvCustOrderDate = tvCustOrderDate;
    this.tvCustOrderItems = tvCustOrderItems;
    this.tvCustOrderMeta = tvCustOrderMeta;
    this.tvCustOrderNum = tvCustOrderNum;
    this.tvCustOrderTotal = tvCustOrderTotal;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomerOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // This is a shorthand for inflating with no parent and no attachment; the caller must add
    // getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomerOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the code below rather than the inflater, so the view is added the same
    // way whether or not a parent is supplied. A null parent together with attachToParent true
    // fails at addView.
    View root = inflater.inflate(R.layout.item_customer_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomerOrderBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error below.
    int id;
    // Lookups run badge, date, items, meta, number, total. If a layout lacks both the meta and
    // total views, only tvCustOrderMeta is reported, because the block exits at the first gap.
    missingId: {
      id = R.id.tvCustOrderBadge;
      TextView tvCustOrderBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvCustOrderBadge == null) {
        break missingId;
      }

      id = R.id.tvCustOrderDate;
      TextView tvCustOrderDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCustOrderDate == null) {
        break missingId;
      }

      id = R.id.tvCustOrderItems;
      TextView tvCustOrderItems = ViewBindings.findChildViewById(rootView, id);
      if (tvCustOrderItems == null) {
        break missingId;
      }

      id = R.id.tvCustOrderMeta;
      TextView tvCustOrderMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvCustOrderMeta == null) {
        break missingId;
      }

      id = R.id.tvCustOrderNum;
      TextView tvCustOrderNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCustOrderNum == null) {
        break missingId;
      }

      id = R.id.tvCustOrderTotal;
      TextView tvCustOrderTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvCustOrderTotal == null) {
        break missingId;
      }

      // The root is cast to MaterialCardView, so passing bind a view whose root has another type
      // raises ClassCastException rather than the missing-view error.
      return new ItemCustomerOrderBinding((MaterialCardView) rootView, tvCustOrderBadge,
          tvCustOrderDate, tvCustOrderItems, tvCustOrderMeta, tvCustOrderNum, tvCustOrderTotal);
    }
    // getResourceName turns the int id left by the failing step into its readable resource name
    // for the message; if the id is unknown to these resources, that call throws instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }


}
