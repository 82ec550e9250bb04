/*
 * Inflates the activity_stock_transfers layout and exposes its views as typed, non-null fields
 * under a CoordinatorLayout root. Both inflate overloads end in bind. bind looks each view up by
 * id in a fixed order and calls the private constructor only after every lookup has succeeded. The
 * first absent id stops the lookups and is reported by resource name in a NullPointerException, so
 * a built instance never holds a missing view. Callers take the root from getRoot and reach its
 * children through the public fields.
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

/**
 * Only bind creates instances, so every instance has all of its views present. Its fields are set
 * once in the constructor and never reassigned.
 */
public final class ActivityStockTransfersBinding implements ViewBinding {
  /**
   * The inflated root, kept private and returned by getRoot with its concrete CoordinatorLayout
   * type. bind casts the incoming view to this type, so a layout whose root is some other class
   * fails with ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnNewTransfer;

  @NonNull
  public final ImageButton btnTrfBack;

  @NonNull
  public final ImageButton btnTrfClearSearch;

  /**
   * Typed as LinearLayout, and bind assigns whatever view carries this id to that type. The layout
   * must keep a LinearLayout, or a subclass, at this id, otherwise the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout btnWarehouseFilter;

  @NonNull
  public final EditText etTrfSearch;

  @NonNull
  public final TextView pillTrfAll;

  @NonNull
  public final TextView pillTrfCompleted;

  @NonNull
  public final TextView pillTrfDraft;

  @NonNull
  public final RecyclerView rvTransfers;

  @NonNull
  public final NestedScrollView scrollTransfers;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout topHeader;

  /**
   * Held as a plain View, so any view class at this id satisfies bind.
   */
  @NonNull
  public final View topScrim;

  @NonNull
  public final TextView tvEmptyTransfers;

  @NonNull
  public final TextView tvKpiCompletedTransfers;

  @NonNull
  public final TextView tvKpiDraftTransfers;

  @NonNull
  public final TextView tvKpiTotalTransfers;

  @NonNull
  public final TextView tvKpiTotalUnits;

  @NonNull
  public final TextView tvSelectedWarehouseFilter;

  /**
   * Private, and called only from bind with views that have already been checked for null. It
   * stores references and does no checking of its own.
   */
  private ActivityStockTransfersBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnNewTransfer, @NonNull ImageButton btnTrfBack,
      @NonNull ImageButton btnTrfClearSearch, @NonNull LinearLayout btnWarehouseFilter,
      @NonNull EditText etTrfSearch, @NonNull TextView pillTrfAll, @NonNull TextView pillTrfCompleted,
      @NonNull TextView pillTrfDraft, @NonNull RecyclerView rvTransfers,
      @NonNull NestedScrollView scrollTransfers, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull LinearLayout topHeader, @NonNull View topScrim, @NonNull TextView tvEmptyTransfers,
      @NonNull TextView tvKpiCompletedTransfers, @NonNull TextView tvKpiDraftTransfers,
      @NonNull TextView tvKpiTotalTransfers, @NonNull TextView tvKpiTotalUnits,
      @NonNull TextView tvSelectedWarehouseFilter) {
    this.rootView = rootView;
    this.btnNewTransfer = btnNewTransfer;
    this.btnTrfBack = btnTrfBack;
    this.btnTrfClearSearch = btnTrfClearSearch;
    this.btnWarehouseFilter = btnWarehouseFilter;
    this.etTrfSearch = etTrfSearch;
    this.pillTrfAll = pillTrfAll;
    this.pillTrfCompleted = pillTrfCompleted;
    this.pillTrfDraft = pillTrfDraft;
    this.rvTransfers = rvTransfers;
    this.scrollTransfers = scrollTransfers;
    this.swipeRefresh = swipeRefresh;
    this.topHeader = topHeader;
    this.topScrim = topScrim;
    this.tvEmptyTransfers = tvEmptyTransfers;
    this.tvKpiCompletedTransfers = tvKpiCompletedTransfers;
    this.tvKpiDraftTransfers = tvKpiDraftTransfers;
    this.tvKpiTotalTransfers = tvKpiTotalTransfers;
    this.tvKpiTotalUnits = tvKpiTotalUnits;
    this.tvSelectedWarehouseFilter = tvSelectedWarehouseFilter;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStockTransfersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStockTransfersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_stock_transfers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView. If a view is missing, the root has already been added to parent by
    // the time bind throws.
    return bind(root);
  }

  @NonNull
  public static ActivityStockTransfersBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below, and the return
    // inside it runs only when every lookup succeeds. Lookups run in the order written. For
    // example, if both etTrfSearch and rvTransfers are absent, only etTrfSearch, the earlier one,
    // is named.
    missingId: {
      id = R.id.btnNewTransfer;
      // findChildViewById searches beneath rootView and returns null when no view has the id. The
      // result is cast to the variable's type, so a view of another class at this id throws
      // ClassCastException rather than breaking out.
      MaterialButton btnNewTransfer = ViewBindings.findChildViewById(rootView, id);
      if (btnNewTransfer == null) {
        break missingId;
      }

      id = R.id.btnTrfBack;
      ImageButton btnTrfBack = ViewBindings.findChildViewById(rootView, id);
      if (btnTrfBack == null) {
        break missingId;
      }

      id = R.id.btnTrfClearSearch;
      ImageButton btnTrfClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnTrfClearSearch == null) {
        break missingId;
      }

      id = R.id.btnWarehouseFilter;
      LinearLayout btnWarehouseFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnWarehouseFilter == null) {
        break missingId;
      }

      id = R.id.etTrfSearch;
      EditText etTrfSearch = ViewBindings.findChildViewById(rootView, id);
      if (etTrfSearch == null) {
        break missingId;
      }

      id = R.id.pillTrfAll;
      TextView pillTrfAll = ViewBindings.findChildViewById(rootView, id);
      if (pillTrfAll == null) {
        break missingId;
      }

      id = R.id.pillTrfCompleted;
      TextView pillTrfCompleted = ViewBindings.findChildViewById(rootView, id);
      if (pillTrfCompleted == null) {
        break missingId;
      }

      id = R.id.pillTrfDraft;
      TextView pillTrfDraft = ViewBindings.findChildViewById(rootView, id);
      if (pillTrfDraft == null) {
        break missingId;
      }

      id = R.id.rvTransfers;
      RecyclerView rvTransfers = ViewBindings.findChildViewById(rootView, id);
      if (rvTransfers == null) {
        break missingId;
      }

      id = R.id.scrollTransfers;
      NestedScrollView scrollTransfers = ViewBindings.findChildViewById(rootView, id);
      if (scrollTransfers == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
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

      id = R.id.tvEmptyTransfers;
      TextView tvEmptyTransfers = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTransfers == null) {
        break missingId;
      }

      id = R.id.tvKpiCompletedTransfers;
      TextView tvKpiCompletedTransfers = ViewBindings.findChildViewById(rootView, id);
      if (tvKpiCompletedTransfers == null) {
        break missingId;
      }

      id = R.id.tvKpiDraftTransfers;
      TextView tvKpiDraftTransfers = ViewBindings.findChildViewById(rootView, id);
      if (tvKpiDraftTransfers == null) {
        break missingId;
      }

      id = R.id.tvKpiTotalTransfers;
      TextView tvKpiTotalTransfers = ViewBindings.findChildViewById(rootView, id);
      if (tvKpiTotalTransfers == null) {
        break missingId;
      }

      id = R.id.tvKpiTotalUnits;
      TextView tvKpiTotalUnits = ViewBindings.findChildViewById(rootView, id);
      if (tvKpiTotalUnits == null) {
        break missingId;
      }

      id = R.id.tvSelectedWarehouseFilter;
      TextView tvSelectedWarehouseFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedWarehouseFilter == null) {
        break missingId;
      }

      // rootView is only cast here, after every child lookup has passed. A root that is not a
      // CoordinatorLayout therefore fails at this point with ClassCastException.
      return new ActivityStockTransfersBinding((CoordinatorLayout) rootView, btnNewTransfer,
          btnTrfBack, btnTrfClearSearch, btnWarehouseFilter, etTrfSearch, pillTrfAll,
          pillTrfCompleted, pillTrfDraft, rvTransfers, scrollTransfers, swipeRefresh, topHeader,
          topScrim, tvEmptyTransfers, tvKpiCompletedTransfers, tvKpiDraftTransfers,
          tvKpiTotalTransfers, tvKpiTotalUnits, tvSelectedWarehouseFilter);
    }
    // Turns the id of the failed lookup into its full resource name, of the form package:id/entry.
    // If tvKpiTotalUnits is the first view missing, the name ends in id/tvKpiTotalUnits.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
