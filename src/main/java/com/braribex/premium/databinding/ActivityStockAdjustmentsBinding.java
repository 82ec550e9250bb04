/*
 * Wraps the activity_stock_adjustments layout in one object, so callers reach each child view
 * through a typed final field instead of looking it up again. Either inflate method builds the
 * view tree and passes it to bind. bind finds every required child by ID and calls the private
 * constructor only after all of them are found. bind can also be called directly on a tree
 * inflated elsewhere. Once built, an instance does not change: each field keeps the view found at
 * bind time, and getRoot returns the CoordinatorLayout that bind received.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.braribex.premium.R;

public final class ActivityStockAdjustmentsBinding implements ViewBinding {
  /**
   * Holds the top-level view that bind received; it is private and reached only through getRoot,
   * which is how the ViewBinding interface exposes the root.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton btnAdjBack;

  @NonNull
  public final ImageButton btnAdjClearSearch;

  @NonNull
  public final ImageButton btnAdjWarehouseFilter;

  @NonNull
  public final MaterialButton btnNewAdjustment;

  @NonNull
  public final EditText etAdjSearch;

  @NonNull
  public final RecyclerView rvAdjustments;

  @NonNull
  public final NestedScrollView scrollAdjustments;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tabAdjAll;

  @NonNull
  public final TextView tabAdjCompleted;

  @NonNull
  public final TextView tabAdjDraft;

  @NonNull
  public final LinearLayout topHeader;

  @NonNull
  public final View topScrim;

  @NonNull
  public final TextView tvAdjActiveWarehouse;

  @NonNull
  public final TextView tvAdjRecordsBadge;

  @NonNull
  public final TextView tvEmptyAdjustments;

  /**
   * Private, so instances come only from bind, which passes a view here only after checking it is
   * not null; every field therefore refers to a real view for the life of the object.
   */
  private ActivityStockAdjustmentsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnAdjBack, @NonNull ImageButton btnAdjClearSearch,
      @NonNull ImageButton btnAdjWarehouseFilter, @NonNull MaterialButton btnNewAdjustment,
      @NonNull EditText etAdjSearch, @NonNull RecyclerView rvAdjustments,
      @NonNull NestedScrollView scrollAdjustments, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tabAdjAll, @NonNull TextView tabAdjCompleted, @NonNull TextView tabAdjDraft,
      @NonNull LinearLayout topHeader, @NonNull View topScrim,
      @NonNull TextView tvAdjActiveWarehouse, @NonNull TextView tvAdjRecordsBadge,
      @NonNull TextView tvEmptyAdjustments) {
    this.rootView = rootView;
    this.btnAdjBack = btnAdjBack;
    this.btnAdjClearSearch = btnAdjClearSearch;
    this.btnAdjWarehouseFilter = btnAdjWarehouseFilter;
    this.btnNewAdjustment = btnNewAdjustment;
    this.etAdjSearch = etAdjSearch;
    this.rvAdjustments = rvAdjustments;
    this.scrollAdjustments = scrollAdjustments;
    this.swipeRefresh = swipeRefresh;
    this.tabAdjAll = tabAdjAll;
    this.tabAdjCompleted = tabAdjCompleted;
    this.tabAdjDraft = tabAdjDraft;
    this.topHeader = topHeader;
    this.topScrim = topScrim;
    this.tvAdjActiveWarehouse = tvAdjActiveWarehouse;
    this.tvAdjRecordsBadge = tvAdjRecordsBadge;
    this.tvEmptyAdjustments = tvEmptyAdjustments;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes get no parent to resolve against;
   * the caller must still add getRoot to a hierarchy.
   */
  @NonNull
  public static ActivityStockAdjustmentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStockAdjustmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. The parent still
    // supplies layout params for the root, but inflate returns the inflated root itself rather
    // than the parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.activity_stock_adjustments, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView, so a caller
    // passing null must pass false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStockAdjustmentsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnAdjBack;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when no descendant has the ID.
      ImageButton btnAdjBack = ViewBindings.findChildViewById(rootView, id);
      if (btnAdjBack == null) {
        break missingId;
      }

      id = R.id.btnAdjClearSearch;
      ImageButton btnAdjClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnAdjClearSearch == null) {
        break missingId;
      }

      id = R.id.btnAdjWarehouseFilter;
      ImageButton btnAdjWarehouseFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnAdjWarehouseFilter == null) {
        break missingId;
      }

      id = R.id.btnNewAdjustment;
      MaterialButton btnNewAdjustment = ViewBindings.findChildViewById(rootView, id);
      if (btnNewAdjustment == null) {
        break missingId;
      }

      id = R.id.etAdjSearch;
      EditText etAdjSearch = ViewBindings.findChildViewById(rootView, id);
      if (etAdjSearch == null) {
        break missingId;
      }

      id = R.id.rvAdjustments;
      RecyclerView rvAdjustments = ViewBindings.findChildViewById(rootView, id);
      if (rvAdjustments == null) {
        break missingId;
      }

      id = R.id.scrollAdjustments;
      NestedScrollView scrollAdjustments = ViewBindings.findChildViewById(rootView, id);
      if (scrollAdjustments == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tabAdjAll;
      TextView tabAdjAll = ViewBindings.findChildViewById(rootView, id);
      if (tabAdjAll == null) {
        break missingId;
      }

      id = R.id.tabAdjCompleted;
      TextView tabAdjCompleted = ViewBindings.findChildViewById(rootView, id);
      if (tabAdjCompleted == null) {
        break missingId;
      }

      id = R.id.tabAdjDraft;
      TextView tabAdjDraft = ViewBindings.findChildViewById(rootView, id);
      if (tabAdjDraft == null) {
        break missingId;
      }

      id = R.id.topHeader;
      LinearLayout topHeader = ViewBindings.findChildViewById(rootView, id);
      if (topHeader == null) {
        break missingId;
      }

      id = R.id.topScrim;
      View topScrim = ViewBindings.findChildViewById(rootView, id);
      if (topScrim == null) {
        break missingId;
      }

      id = R.id.tvAdjActiveWarehouse;
      TextView tvAdjActiveWarehouse = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjActiveWarehouse == null) {
        break missingId;
      }

      id = R.id.tvAdjRecordsBadge;
      TextView tvAdjRecordsBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjRecordsBadge == null) {
        break missingId;
      }

      id = R.id.tvEmptyAdjustments;
      TextView tvEmptyAdjustments = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyAdjustments == null) {
        break missingId;
      }

      // The root of the layout must be a CoordinatorLayout; any other root class throws
      // ClassCastException here, after every child lookup has already succeeded.
      return new ActivityStockAdjustmentsBinding((CoordinatorLayout) rootView, btnAdjBack,
          btnAdjClearSearch, btnAdjWarehouseFilter, btnNewAdjustment, etAdjSearch, rvAdjustments,
          scrollAdjustments, swipeRefresh, tabAdjAll, tabAdjCompleted, tabAdjDraft, topHeader,
          topScrim, tvAdjActiveWarehouse, tvAdjRecordsBadge, tvEmptyAdjustments);
    }
    // Reached only through break missingId. getResourceName turns the numeric ID into its
    // package:type/name form, so a missing back button gives a message ending in :id/btnAdjBack.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
