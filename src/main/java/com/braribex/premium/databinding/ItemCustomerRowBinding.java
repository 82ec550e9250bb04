/*
 * Gives typed access to a customer row whose root is a plain LinearLayout. It holds four text
 * views for the name, phone, balance pill and active badge. inflate builds the tree from
 * R.layout.item_customer_row and passes the root to bind. bind finds each child in turn and builds
 * the binding only once all four are present.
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

/**
 * The only way to get an instance is through bind, so all four view fields are non-null for as
 * long as the binding exists.
 */
public final class ItemCustomerRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCustActiveBadge;

  @NonNull
  public final TextView tvCustBalancePill;

  @NonNull
  public final TextView tvCustName;

  @NonNull
  public final TextView tvCustPhone;

  private ItemCustomerRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCustActiveBadge, @NonNull TextView tvCustBalancePill,
      @NonNull TextView tvCustName, @NonNull TextView tvCustPhone) {
    this.rootView = rootView;
    this.tvCustActiveBadge = tvCustActiveBadge;
    this.tvCustBalancePill = tvCustBalancePill;
    this.tvCustName = tvCustName;
    this.tvCustPhone = tvCustPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomerRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are not applied until the caller adds the root
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; a true attachToParent adds the root afterwards,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_customer_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomerRowBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.tvCustActiveBadge;
      TextView tvCustActiveBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvCustActiveBadge == null) {
        break missingId;
      }

      id = R.id.tvCustBalancePill;
      TextView tvCustBalancePill = ViewBindings.findChildViewById(rootView, id);
      if (tvCustBalancePill == null) {
        break missingId;
      }

      id = R.id.tvCustName;
      TextView tvCustName = ViewBindings.findChildViewById(rootView, id);
      if (tvCustName == null) {
        break missingId;
      }

      id = R.id.tvCustPhone;
      TextView tvCustPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvCustPhone == null) {
        break missingId;
      }

      // This step needs the layout's root to be a LinearLayout; a different root type throws
      // ClassCastException here.
      return new ItemCustomerRowBinding((LinearLayout) rootView, tvCustActiveBadge,
          tvCustBalancePill, tvCustName, tvCustPhone);
    }
    // Because id is reassigned before every lookup, it names the failing view. If only tvCustPhone
    // is absent, the first three lookups pass and the message reports the tvCustPhone resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }


}
