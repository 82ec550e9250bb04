/*
 * Holds typed references to the nineteen child views of the item_stock_adjustment_line card: four
 * LinearLayouts, an ImageButton, six TextViews, four TextViews named as step buttons, two
 * EditTexts and an ImageView. inflate creates the view tree from the layout, and bind then
 * resolves each id in the order written. bind returns the holder only when all nineteen are found
 * and otherwise throws with the first absent id. The class attaches no listeners and keeps no
 * state beyond these final references, so every behaviour on these views is added by the code that
 * receives the holder.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.braribex.premium.R;

/**
 * Final, with a private constructor, so the static bind is the only way to obtain an instance.
 */
public final class ItemStockAdjustmentLineBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout boxAdjAvailable;

  @NonNull
  public final LinearLayout boxAdjChange;

  @NonNull
  public final LinearLayout boxAdjReserved;

  @NonNull
  public final ImageButton btnRemoveAdjLine;

  /**
   * Typed as TextView rather than Button, so bind requires only a TextView or a subclass for this
   * id; any click handling is attached to it as a plain view.
   */
  @NonNull
  public final TextView btnStepMinus1;

  @NonNull
  public final TextView btnStepMinus10;

  @NonNull
  public final TextView btnStepPlus1;

  @NonNull
  public final TextView btnStepPlus10;

  /**
   * Exposed as a raw EditText: the holder neither parses nor validates what is typed, so callers
   * read and convert its text themselves.
   */
  @NonNull
  public final EditText etAdjLineAvailable;

  @NonNull
  public final EditText etAdjLineReserved;

  @NonNull
  public final ImageView ivAdjLineThumb;

  /**
   * A layout container for the step controls; bind checks only that a LinearLayout with this id
   * exists, not what it contains.
   */
  @NonNull
  public final LinearLayout rowAdjQuickSteps;

  @NonNull
  public final TextView tvAdjLineChange;

  @NonNull
  public final TextView tvAdjLineIndex;

  @NonNull
  public final TextView tvAdjLineInitial;

  @NonNull
  public final TextView tvAdjLineMetaFooter;

  @NonNull
  public final TextView tvAdjLineName;

  @NonNull
  public final TextView tvAdjLineSku;

  @NonNull
  public final TextView tvAdjLineUom;

  /**
   * Parameters follow the same order as the lookups in bind. Adding a view means adding a field, a
   * parameter and a lookup in matching positions, or arguments land in the wrong fields.
   */
  private ItemStockAdjustmentLineBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout boxAdjAvailable, @NonNull LinearLayout boxAdjChange,
      @NonNull LinearLayout boxAdjReserved, @NonNull ImageButton btnRemoveAdjLine,
      @NonNull TextView btnStepMinus1, @NonNull TextView btnStepMinus10,
      @NonNull TextView btnStepPlus1, @NonNull TextView btnStepPlus10,
      @NonNull EditText etAdjLineAvailable, @NonNull EditText etAdjLineReserved,
      @NonNull ImageView ivAdjLineThumb, @NonNull LinearLayout rowAdjQuickSteps,
      @NonNull TextView tvAdjLineChange, @NonNull TextView tvAdjLineIndex,
      @NonNull TextView tvAdjLineInitial, @NonNull TextView tvAdjLineMetaFooter,
      @NonNull TextView tvAdjLineName, @NonNull TextView tvAdjLineSku,
      @NonNull TextView tvAdjLineUom) {
    this.rootView = rootView;
    this.boxAdjAvailable = boxAdjAvailable;
    this.boxAdjChange = boxAdjChange;
    this.boxAdjReserved = boxAdjReserved;
    this.btnRemoveAdjLine = btnRemoveAdjLine;
    this.btnStepMinus1 = btnStepMinus1;
    this.btnStepMinus10 = btnStepMinus10;
    this.btnStepPlus1 = btnStepPlus1;
    this.btnStepPlus10 = btnStepPlus10;
    this.etAdjLineAvailable = etAdjLineAvailable;
    this.etAdjLineReserved = etAdjLineReserved;
    this.ivAdjLineThumb = ivAdjLineThumb;
    this.rowAdjQuickSteps = rowAdjQuickSteps;
    this.tvAdjLineChange = tvAdjLineChange;
    this.tvAdjLineIndex = tvAdjLineIndex;
    this.tvAdjLineInitial = tvAdjLineInitial;
    this.tvAdjLineMetaFooter = tvAdjLineMetaFooter;
    this.tvAdjLineName = tvAdjLineName;
    this.tvAdjLineSku = tvAdjLineSku;
    this.tvAdjLineUom = tvAdjLineUom;
  }

  /**
   * Narrows the ViewBinding return type to MaterialCardView so callers can use card methods
   * without casting.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStockAdjustmentLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStockAdjustmentLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attachment stays manual so bind always receives the
    // inflated row itself rather than the parent.
    View root = inflater.inflate(R.layout.item_stock_adjustment_line, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; with null it throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStockAdjustmentLineBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      // findChildViewById returns null when no view with this id exists under the root, and that
      // null is the only condition the checks act on. Assigning its generic result also casts it,
      // so a view of the wrong class throws ClassCastException here instead.
      id = R.id.boxAdjAvailable;
      LinearLayout boxAdjAvailable = ViewBindings.findChildViewById(rootView, id);
      if (boxAdjAvailable == null) {
        break missingId;
      }

      id = R.id.boxAdjChange;
      LinearLayout boxAdjChange = ViewBindings.findChildViewById(rootView, id);
      if (boxAdjChange == null) {
        break missingId;
      }

      id = R.id.boxAdjReserved;
      LinearLayout boxAdjReserved = ViewBindings.findChildViewById(rootView, id);
      if (boxAdjReserved == null) {
        break missingId;
      }

      id = R.id.btnRemoveAdjLine;
      ImageButton btnRemoveAdjLine = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveAdjLine == null) {
        break missingId;
      }

      id = R.id.btnStepMinus1;
      TextView btnStepMinus1 = ViewBindings.findChildViewById(rootView, id);
      if (btnStepMinus1 == null) {
        break missingId;
      }

      id = R.id.btnStepMinus10;
      TextView btnStepMinus10 = ViewBindings.findChildViewById(rootView, id);
      if (btnStepMinus10 == null) {
        break missingId;
      }

      id = R.id.btnStepPlus1;
      TextView btnStepPlus1 = ViewBindings.findChildViewById(rootView, id);
      if (btnStepPlus1 == null) {
        break missingId;
      }

      id = R.id.btnStepPlus10;
      TextView btnStepPlus10 = ViewBindings.findChildViewById(rootView, id);
      if (btnStepPlus10 == null) {
        break missingId;
      }

      id = R.id.etAdjLineAvailable;
      EditText etAdjLineAvailable = ViewBindings.findChildViewById(rootView, id);
      if (etAdjLineAvailable == null) {
        break missingId;
      }

      id = R.id.etAdjLineReserved;
      EditText etAdjLineReserved = ViewBindings.findChildViewById(rootView, id);
      if (etAdjLineReserved == null) {
        break missingId;
      }

      id = R.id.ivAdjLineThumb;
      ImageView ivAdjLineThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivAdjLineThumb == null) {
        break missingId;
      }

      id = R.id.rowAdjQuickSteps;
      LinearLayout rowAdjQuickSteps = ViewBindings.findChildViewById(rootView, id);
      if (rowAdjQuickSteps == null) {
        break missingId;
      }

      id = R.id.tvAdjLineChange;
      TextView tvAdjLineChange = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjLineChange == null) {
        break missingId;
      }

      id = R.id.tvAdjLineIndex;
      TextView tvAdjLineIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjLineIndex == null) {
        break missingId;
      }

      id = R.id.tvAdjLineInitial;
      TextView tvAdjLineInitial = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjLineInitial == null) {
        break missingId;
      }

      id = R.id.tvAdjLineMetaFooter;
      TextView tvAdjLineMetaFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjLineMetaFooter == null) {
        break missingId;
      }

      id = R.id.tvAdjLineName;
      TextView tvAdjLineName = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjLineName == null) {
        break missingId;
      }

      id = R.id.tvAdjLineSku;
      TextView tvAdjLineSku = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjLineSku == null) {
        break missingId;
      }

      id = R.id.tvAdjLineUom;
      TextView tvAdjLineUom = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjLineUom == null) {
        break missingId;
      }

      // The root cast runs only after all nineteen lookups pass, so a non-card root whose children
      // are all present fails here with ClassCastException rather than the missing-view message.
      return new ItemStockAdjustmentLineBinding((MaterialCardView) rootView, boxAdjAvailable,
          boxAdjChange, boxAdjReserved, btnRemoveAdjLine, btnStepMinus1, btnStepMinus10,
          btnStepPlus1, btnStepPlus10, etAdjLineAvailable, etAdjLineReserved, ivAdjLineThumb,
          rowAdjQuickSteps, tvAdjLineChange, tvAdjLineIndex, tvAdjLineInitial, tvAdjLineMetaFooter,
          tvAdjLineName, tvAdjLineSku, tvAdjLineUom);
    }
    // If the layout lacks both btnStepPlus10 and tvAdjLineUom, the checks stop at btnStepPlus10,
    // the eighth lookup, and only that name is reported. getResourceName returns the full
    // package:id/entry form for it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
