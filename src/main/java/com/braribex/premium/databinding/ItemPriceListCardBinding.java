/*
 * Wraps a price-list card layout whose root is a MaterialCardView and holds direct references to
 * nine of its child views, so callers do not repeat findViewById lookups. Callers either inflate
 * the layout through one of the two inflate methods, which both end in bind, or pass an already
 * inflated view to bind. bind looks up each child by ID, and only when all nine are found does it
 * call the private constructor, so every public field of a returned instance is non-null. A failed
 * lookup ends bind with a NullPointerException that names the absent view.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.braribex.premium.R;

public final class ItemPriceListCardBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same view object that was passed to
   * bind, cast to MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView btnPlCopy;

  @NonNull
  public final TextView btnPlDetail;

  @NonNull
  public final ImageView ivPlItemPhoto;

  @NonNull
  public final LinearLayout llPlSpecsCol;

  @NonNull
  public final LinearLayout llPlTierRows;

  @NonNull
  public final TextView tvPlCapacityBadge;

  @NonNull
  public final TextView tvPlItemName;

  @NonNull
  public final TextView tvPlItemSku;

  @NonNull
  public final TextView tvPlPhotoFallback;

  /**
   * Private so that bind is the only way to build an instance, which is what makes the NonNull
   * promise on each field hold.
   */
  private ItemPriceListCardBinding(@NonNull MaterialCardView rootView, @NonNull TextView btnPlCopy,
      @NonNull TextView btnPlDetail, @NonNull ImageView ivPlItemPhoto,
      @NonNull LinearLayout llPlSpecsCol, @NonNull LinearLayout llPlTierRows,
      @NonNull TextView tvPlCapacityBadge, @NonNull TextView tvPlItemName,
      @NonNull TextView tvPlItemSku, @NonNull TextView tvPlPhotoFallback) {
    this.rootView = rootView;
    this.btnPlCopy = btnPlCopy;
    this.btnPlDetail = btnPlDetail;
    this.ivPlItemPhoto = ivPlItemPhoto;
    this.llPlSpecsCol = llPlSpecsCol;
    this.llPlTierRows = llPlTierRows;
    this.tvPlCapacityBadge = tvPlCapacityBadge;
    this.tvPlItemName = tvPlItemName;
    this.tvPlItemSku = tvPlItemSku;
    this.tvPlPhotoFallback = tvPlPhotoFallback;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to MaterialCardView, so callers can use
   * card methods without a cast.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPriceListCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container until some caller adds
    // it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPriceListCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false here. parent only supplies matching layout params for the
    // root, and attaching is done by hand below, because LayoutInflater returns the parent rather
    // than the card when it attaches, and bind needs the card itself.
    View root = inflater.inflate(R.layout.item_price_list_card, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, because a null parent throws
      // NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPriceListCardBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.btnPlCopy;
      // Lookups run in field order and search the views below rootView. If both tvPlItemName and
      // tvPlItemSku were absent, the first six lookups succeed, the seventh breaks with id set to
      // R.id.tvPlItemName, and tvPlItemSku is never checked.
      TextView btnPlCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnPlCopy == null) {
        break missingId;
      }

      id = R.id.btnPlDetail;
      TextView btnPlDetail = ViewBindings.findChildViewById(rootView, id);
      if (btnPlDetail == null) {
        break missingId;
      }

      id = R.id.ivPlItemPhoto;
      ImageView ivPlItemPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPlItemPhoto == null) {
        break missingId;
      }

      id = R.id.llPlSpecsCol;
      LinearLayout llPlSpecsCol = ViewBindings.findChildViewById(rootView, id);
      if (llPlSpecsCol == null) {
        break missingId;
      }

      id = R.id.llPlTierRows;
      LinearLayout llPlTierRows = ViewBindings.findChildViewById(rootView, id);
      if (llPlTierRows == null) {
        break missingId;
      }

      id = R.id.tvPlCapacityBadge;
      TextView tvPlCapacityBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvPlCapacityBadge == null) {
        break missingId;
      }

      id = R.id.tvPlItemName;
      TextView tvPlItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvPlItemName == null) {
        break missingId;
      }

      id = R.id.tvPlItemSku;
      TextView tvPlItemSku = ViewBindings.findChildViewById(rootView, id);
      if (tvPlItemSku == null) {
        break missingId;
      }

      id = R.id.tvPlPhotoFallback;
      TextView tvPlPhotoFallback = ViewBindings.findChildViewById(rootView, id);
      if (tvPlPhotoFallback == null) {
        break missingId;
      }

      // The cast assumes the root is a MaterialCardView; any other root type throws
      // ClassCastException here, even when all nine children were found.
      return new ItemPriceListCardBinding((MaterialCardView) rootView, btnPlCopy, btnPlDetail,
          ivPlItemPhoto, llPlSpecsCol, llPlTierRows, tvPlCapacityBadge, tvPlItemName, tvPlItemSku,
          tvPlPhotoFallback);
    }
    // Produces a readable name such as "com.braribex.premium:id/btnPlCopy" instead of the raw
    // integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown although no null was dereferenced, so callers that catch by
    // type must catch this class.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
