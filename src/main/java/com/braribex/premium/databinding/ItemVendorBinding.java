/*
 * Binds the views of the vendor list item layout to typed fields, so callers reach each view
 * without repeated lookups. Both inflate methods end in bind, and a caller that already holds an
 * inflated root can call bind directly. bind checks every required child before it builds the
 * object, so a binding that exists never holds a null view. The root and cardVendorRoot are the
 * same card object.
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

public final class ItemVendorBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView btnVenDetailsOrPay;

  @NonNull
  public final TextView btnVenNewPo;

  /**
   * This is the same object as rootView, because bind casts the root itself instead of searching
   * for a child with this id.
   */
  @NonNull
  public final MaterialCardView cardVendorRoot;

  @NonNull
  public final TextView tvVenBalance;

  @NonNull
  public final TextView tvVenContactMeta;

  @NonNull
  public final TextView tvVenDueCaption;

  @NonNull
  public final TextView tvVenInitials;

  @NonNull
  public final TextView tvVenName;

  @NonNull
  public final TextView tvVenOrderCount;

  @NonNull
  public final TextView tvVenPurchased;

  @NonNull
  public final TextView tvVenStatusTag;

  private ItemVendorBinding(@NonNull MaterialCardView rootView, @NonNull TextView btnVenDetailsOrPay,
      @NonNull TextView btnVenNewPo, @NonNull MaterialCardView cardVendorRoot,
      @NonNull TextView tvVenBalance, @NonNull TextView tvVenContactMeta,
      @NonNull TextView tvVenDueCaption, @NonNull TextView tvVenInitials,
      @NonNull TextView tvVenName, @NonNull TextView tvVenOrderCount,
      @NonNull TextView tvVenPurchased, @NonNull TextView tvVenStatusTag) {
    this.rootView = rootView;
    this.btnVenDetailsOrPay = btnVenDetailsOrPay;
    this.btnVenNewPo = btnVenNewPo;
    this.cardVendorRoot = cardVendorRoot;
    this.tvVenBalance = tvVenBalance;
    this.tvVenContactMeta = tvVenContactMeta;
    this.tvVenDueCaption = tvVenDueCaption;
    this.tvVenInitials = tvVenInitials;
    this.tvVenName = tvVenName;
    this.tvVenOrderCount = tvVenOrderCount;
    this.tvVenPurchased = tvVenPurchased;
    this.tvVenStatusTag = tvVenStatusTag;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVendorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params from the XML are not resolved against any
    // container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVendorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for its type. Attaching is
    // always done separately below, so attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_vendor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVendorBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends every failed lookup to the one error path after it. id is set before
    // each lookup, so after a break it still holds the id of the first view that was not found,
    // and later views are never searched.
    missingId: {
      id = R.id.btnVenDetailsOrPay;
      TextView btnVenDetailsOrPay = ViewBindings.findChildViewById(rootView, id);
      if (btnVenDetailsOrPay == null) {
        break missingId;
      }

      id = R.id.btnVenNewPo;
      TextView btnVenNewPo = ViewBindings.findChildViewById(rootView, id);
      if (btnVenNewPo == null) {
        break missingId;
      }

      // The root must itself be a MaterialCardView. Otherwise this cast throws ClassCastException,
      // which is separate from the missing-view error below.
      MaterialCardView cardVendorRoot = (MaterialCardView) rootView;

      id = R.id.tvVenBalance;
      TextView tvVenBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvVenBalance == null) {
        break missingId;
      }

      id = R.id.tvVenContactMeta;
      TextView tvVenContactMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvVenContactMeta == null) {
        break missingId;
      }

      id = R.id.tvVenDueCaption;
      TextView tvVenDueCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvVenDueCaption == null) {
        break missingId;
      }

      id = R.id.tvVenInitials;
      TextView tvVenInitials = ViewBindings.findChildViewById(rootView, id);
      if (tvVenInitials == null) {
        break missingId;
      }

      id = R.id.tvVenName;
      TextView tvVenName = ViewBindings.findChildViewById(rootView, id);
      if (tvVenName == null) {
        break missingId;
      }

      id = R.id.tvVenOrderCount;
      TextView tvVenOrderCount = ViewBindings.findChildViewById(rootView, id);
      if (tvVenOrderCount == null) {
        break missingId;
      }

      id = R.id.tvVenPurchased;
      TextView tvVenPurchased = ViewBindings.findChildViewById(rootView, id);
      if (tvVenPurchased == null) {
        break missingId;
      }

      id = R.id.tvVenStatusTag;
      TextView tvVenStatusTag = ViewBindings.findChildViewById(rootView, id);
      if (tvVenStatusTag == null) {
        break missingId;
      }

      return new ItemVendorBinding((MaterialCardView) rootView, btnVenDetailsOrPay, btnVenNewPo,
          cardVendorRoot, tvVenBalance, tvVenContactMeta, tvVenDueCaption, tvVenInitials, tvVenName,
          tvVenOrderCount, tvVenPurchased, tvVenStatusTag);
    }
    // Turns the numeric id into its full resource name. For example, a missing tvVenName gives a
    // message ending in com.braribex.premium:id/tvVenName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
