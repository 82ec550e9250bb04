/*
 * Gives typed access to the eleven views of one editable order line card. Besides text views, it
 * holds an ImageButton, four MaterialButtons and two EditTexts, all under a MaterialCardView root.
 * Either inflate overload loads R.layout.item_order_line and passes the root to bind. bind
 * resolves every child by id in a fixed order before calling the private constructor. The first
 * child it cannot find ends the lookup and is reported by resource name.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.braribex.premium.R;

/**
 * Instances exist only through bind, so every field, including the editable price and quantity
 * fields, refers to a view that was found in this layout.
 */
public final class ItemOrderLineBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnDeleteLine;

  @NonNull
  public final MaterialButton btnLineTier;

  @NonNull
  public final MaterialButton btnLineUom;

  @NonNull
  public final MaterialButton btnQtyMinus;

  @NonNull
  public final MaterialButton btnQtyPlus;

  /**
   * The two EditText fields hold the live input views, so reading their text at any time gives
   * what is currently typed, not a copy taken at bind time.
   */
  @NonNull
  public final EditText etLinePrice;

  @NonNull
  public final EditText etLineQty;

  @NonNull
  public final TextView tvLineName;

  @NonNull
  public final TextView tvLinePackHint;

  @NonNull
  public final TextView tvLineSku;

  @NonNull
  public final TextView tvLineSubtotal;

  private ItemOrderLineBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton btnDeleteLine, @NonNull MaterialButton btnLineTier,
      @NonNull MaterialButton btnLineUom, @NonNull MaterialButton btnQtyMinus,
      @NonNull MaterialButton btnQtyPlus, @NonNull EditText etLinePrice,
      @NonNull EditText etLineQty, @NonNull TextView tvLineName, @NonNull TextView tvLinePackHint,
      @NonNull TextView tvLineSku, @NonNull TextView tvLineSubtotal) {
    this.rootView = rootView;
    this.btnDeleteLine = btnDeleteLine;
    this.btnLineTier = btnLineTier;
    this.btnLineUom = btnLineUom;
    this.btnQtyMinus = btnQtyMinus;
    this.btnQtyPlus = btnQtyPlus;
    this.etLinePrice = etLinePrice;
    this.etLineQty = etLineQty;
    this.tvLineName = tvLineName;
    this.tvLinePackHint = tvLinePackHint;
    this.tvLineSku = tvLineSku;
    this.tvLineSubtotal = tvLineSubtotal;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderLineBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout attributes are not applied as LayoutParams until the
    // caller adds getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false for the inflater, and a true attachToParent is handled by addView
    // below; that path needs a non-null parent.
    View root = inflater.inflate(R.layout.item_order_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderLineBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error below.
    int id;
    // Lookups follow field order: delete button, tier, unit, minus, plus, price, quantity, name,
    // pack hint, SKU, subtotal. A layout missing both etLineQty and tvLineSku reports only
    // etLineQty, the earlier of the two.
    missingId: {
      id = R.id.btnDeleteLine;
      // The generic lookup is assigned straight to the declared type. If a view with this id
      // exists but is not an ImageButton, the assignment throws ClassCastException instead of
      // reaching the missing-view error.
      ImageButton btnDeleteLine = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteLine == null) {
        break missingId;
      }

      id = R.id.btnLineTier;
      MaterialButton btnLineTier = ViewBindings.findChildViewById(rootView, id);
      if (btnLineTier == null) {
        break missingId;
      }

      id = R.id.btnLineUom;
      MaterialButton btnLineUom = ViewBindings.findChildViewById(rootView, id);
      if (btnLineUom == null) {
        break missingId;
      }

      id = R.id.btnQtyMinus;
      MaterialButton btnQtyMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnQtyMinus == null) {
        break missingId;
      }

      id = R.id.btnQtyPlus;
      MaterialButton btnQtyPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnQtyPlus == null) {
        break missingId;
      }

      id = R.id.etLinePrice;
      EditText etLinePrice = ViewBindings.findChildViewById(rootView, id);
      if (etLinePrice == null) {
        break missingId;
      }

      id = R.id.etLineQty;
      EditText etLineQty = ViewBindings.findChildViewById(rootView, id);
      if (etLineQty == null) {
        break missingId;
      }

      id = R.id.tvLineName;
      TextView tvLineName = ViewBindings.findChildViewById(rootView, id);
      if (tvLineName == null) {
        break missingId;
      }

      id = R.id.tvLinePackHint;
      TextView tvLinePackHint = ViewBindings.findChildViewById(rootView, id);
      if (tvLinePackHint == null) {
        break missingId;
      }

      id = R.id.tvLineSku;
      TextView tvLineSku = ViewBindings.findChildViewById(rootView, id);
      if (tvLineSku == null) {
        break missingId;
      }

      id = R.id.tvLineSubtotal;
      TextView tvLineSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (tvLineSubtotal == null) {
        break missingId;
      }

      // The root cast requires a MaterialCardView; a root of another type fails here even after
      // all eleven children resolved.
      return new ItemOrderLineBinding((MaterialCardView) rootView, btnDeleteLine, btnLineTier,
          btnLineUom, btnQtyMinus, btnQtyPlus, etLinePrice, etLineQty, tvLineName, tvLinePackHint,
          tvLineSku, tvLineSubtotal);
    }
    // Only a break reaches this point, so id is the failing view's id. getResourceName expands it
    // to a package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }


}
