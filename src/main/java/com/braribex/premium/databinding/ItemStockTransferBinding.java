/*
 * Binds the item_stock_transfer card and gives typed access to ten children: a delete ImageButton,
 * a primary-action TextView, seven TextViews for number, date, source, destination, item count,
 * units count and status, and a plain View accent bar. Both inflate overloads end in bind, which
 * checks every id in turn. bind builds the holder through the private constructor only when all
 * ten are present; otherwise it throws naming the first absent one. The holder stores references
 * only and sets no text, colours or listeners itself.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.braribex.premium.R;

public final class ItemStockTransferBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnTrfDeleteDraft;

  /**
   * A TextView despite the btn prefix. The generic lookup result is cast to TextView on assignment
   * in bind, so the layout's view must be a TextView or a subclass, or binding throws
   * ClassCastException.
   */
  @NonNull
  public final TextView btnTrfPrimaryAction;

  @NonNull
  public final TextView tvTrfDate;

  @NonNull
  public final TextView tvTrfDestName;

  @NonNull
  public final TextView tvTrfItemCount;

  @NonNull
  public final TextView tvTrfNumber;

  @NonNull
  public final TextView tvTrfSourceName;

  @NonNull
  public final TextView tvTrfStatusBadge;

  @NonNull
  public final TextView tvTrfUnitsCount;

  /**
   * Declared as a plain View, so only generic View operations are available without a cast, and
   * bind accepts any view class for this id.
   */
  @NonNull
  public final View vTrfAccentBar;

  /**
   * Private; bind is the only caller, and it passes each reference already checked for null and
   * the root already cast to MaterialCardView.
   */
  private ItemStockTransferBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton btnTrfDeleteDraft, @NonNull TextView btnTrfPrimaryAction,
      @NonNull TextView tvTrfDate, @NonNull TextView tvTrfDestName, @NonNull TextView tvTrfItemCount,
      @NonNull TextView tvTrfNumber, @NonNull TextView tvTrfSourceName,
      @NonNull TextView tvTrfStatusBadge, @NonNull TextView tvTrfUnitsCount,
      @NonNull View vTrfAccentBar) {
    this.rootView = rootView;
    this.btnTrfDeleteDraft = btnTrfDeleteDraft;
    this.btnTrfPrimaryAction = btnTrfPrimaryAction;
    this.tvTrfDate = tvTrfDate;
    this.tvTrfDestName = tvTrfDestName;
    this.tvTrfItemCount = tvTrfItemCount;
    this.tvTrfNumber = tvTrfNumber;
    this.tvTrfSourceName = tvTrfSourceName;
    this.tvTrfStatusBadge = tvTrfStatusBadge;
    this.tvTrfUnitsCount = tvTrfUnitsCount;
    this.vTrfAccentBar = vTrfAccentBar;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStockTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStockTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but the view is not attached by the inflater, so bind
    // receives the card itself. With attachToParent true, parent must be non-null or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.item_stock_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStockTransferBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      // The ten checks run in this fixed order, so a layout missing several ids reports only the
      // earliest one here, and later lookups are skipped.
      id = R.id.btnTrfDeleteDraft;
      ImageButton btnTrfDeleteDraft = ViewBindings.findChildViewById(rootView, id);
      if (btnTrfDeleteDraft == null) {
        break missingId;
      }

      id = R.id.btnTrfPrimaryAction;
      TextView btnTrfPrimaryAction = ViewBindings.findChildViewById(rootView, id);
      if (btnTrfPrimaryAction == null) {
        break missingId;
      }

      id = R.id.tvTrfDate;
      TextView tvTrfDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTrfDate == null) {
        break missingId;
      }

      id = R.id.tvTrfDestName;
      TextView tvTrfDestName = ViewBindings.findChildViewById(rootView, id);
      if (tvTrfDestName == null) {
        break missingId;
      }

      id = R.id.tvTrfItemCount;
      TextView tvTrfItemCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTrfItemCount == null) {
        break missingId;
      }

      id = R.id.tvTrfNumber;
      TextView tvTrfNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvTrfNumber == null) {
        break missingId;
      }

      id = R.id.tvTrfSourceName;
      TextView tvTrfSourceName = ViewBindings.findChildViewById(rootView, id);
      if (tvTrfSourceName == null) {
        break missingId;
      }

      id = R.id.tvTrfStatusBadge;
      TextView tvTrfStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvTrfStatusBadge == null) {
        break missingId;
      }

      id = R.id.tvTrfUnitsCount;
      TextView tvTrfUnitsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTrfUnitsCount == null) {
        break missingId;
      }

      id = R.id.vTrfAccentBar;
      View vTrfAccentBar = ViewBindings.findChildViewById(rootView, id);
      if (vTrfAccentBar == null) {
        break missingId;
      }

      // The root cast happens only after all ten lookups succeed; a non-card root with every child
      // present therefore fails here with ClassCastException rather than the missing-view message.
      return new ItemStockTransferBinding((MaterialCardView) rootView, btnTrfDeleteDraft,
          btnTrfPrimaryAction, tvTrfDate, tvTrfDestName, tvTrfItemCount, tvTrfNumber,
          tvTrfSourceName, tvTrfStatusBadge, tvTrfUnitsCount, vTrfAccentBar);
    }
    // Reached only through a break. For example, if btnTrfDeleteDraft and vTrfAccentBar are both
    // missing, id still holds btnTrfDeleteDraft's value from the first check, so the exception
    // names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
