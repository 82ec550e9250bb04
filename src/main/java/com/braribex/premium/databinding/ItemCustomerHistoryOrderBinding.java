/*
 * Gives typed access to the views of one customer-history order card so callers avoid repeated id
 * lookups. Both inflate overloads build the view tree from R.layout.item_customer_history_order
 * and pass it to bind. bind finds the line container and four text views under the root, then
 * hands them to the private constructor. bind can also be called directly on a view already
 * inflated from that layout. Each binding holds only the views of its own tree, and no state is
 * shared between instances.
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

/**
 * Instances come only from bind through the private constructor, so every public field refers to a
 * view that bind actually found.
 */
public final class ItemCustomerHistoryOrderBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout llCohOrderLines;

  @NonNull
  public final TextView tvCohAvatar;

  @NonNull
  public final TextView tvCohCustName;

  @NonNull
  public final TextView tvCohOrderNum;

  @NonNull
  public final TextView tvCohOrderTotal;

  private ItemCustomerHistoryOrderBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout llCohOrderLines, @NonNull TextView tvCohAvatar,
      @NonNull TextView tvCohCustName, @NonNull TextView tvCohOrderNum,
      @NonNull TextView tvCohOrderTotal) {
    this.rootView = rootView;
    this.llCohOrderLines = llCohOrderLines;
    this.tvCohAvatar = tvCohAvatar;
    this.tvCohCustName = tvCohCustName;
    this.tvCohOrderNum = tvCohOrderNum;
    this.tvCohOrderTotal = tvCohOrderTotal;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomerHistoryOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build LayoutParams for the root from its
    // XML layout attributes, and the root is returned detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomerHistoryOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so it can supply layout params, and attachment is
    // always false here; attaching then happens through addView. If attachToParent is true while
    // parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_customer_history_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomerHistoryOrderBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.llCohOrderLines;
      LinearLayout llCohOrderLines = ViewBindings.findChildViewById(rootView, id);
      if (llCohOrderLines == null) {
        break missingId;
      }

      id = R.id.tvCohAvatar;
      TextView tvCohAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvCohAvatar == null) {
        break missingId;
      }

      id = R.id.tvCohCustName;
      TextView tvCohCustName = ViewBindings.findChildViewById(rootView, id);
      if (tvCohCustName == null) {
        break missingId;
      }

      id = R.id.tvCohOrderNum;
      TextView tvCohOrderNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCohOrderNum == null) {
        break missingId;
      }

      id = R.id.tvCohOrderTotal;
      TextView tvCohOrderTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvCohOrderTotal == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a MaterialCardView; any other root type throws
      // ClassCastException here even after all five children were found.
      return new ItemCustomerHistoryOrderBinding((MaterialCardView) rootView, llCohOrderLines,
          tvCohAvatar, tvCohCustName, tvCohOrderNum, tvCohOrderTotal);
    }
    // This line is reached only through a break, so id holds the first lookup that failed. For
    // example, if llCohOrderLines is found but tvCohAvatar is not, the message ends with the
    // resource name in package:type/entry form, such as <package>:id/tvCohAvatar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }


}
