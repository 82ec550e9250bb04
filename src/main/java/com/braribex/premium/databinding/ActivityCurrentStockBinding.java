/*
 * Gives typed access to the views of the activity_current_stock layout: search field, category
 * row, stock list, summary texts, header buttons and bottom navigation. inflate creates the tree
 * from that layout and passes its root to bind. bind resolves each child by ID in a fixed order
 * and builds a ViewBottomNavBinding for the bottomNav child. Construction succeeds only when all
 * are present. Otherwise bind throws a NullPointerException carrying the resource name of the
 * first missing view.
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
 * Every view field is final and assigned only by the private constructor, so a binding never holds
 * a null view.
 */
public final class ActivityCurrentStockBinding implements ViewBinding {
  /**
   * The tree's top view, exposed through getRoot as a CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Nested binding made from the view under R.id.bottomNav, giving structured access to that
   * included layout instead of a bare View.
   */
  @NonNull
  public final ViewBottomNavBinding bottomNav;

  @NonNull
  public final View bottomScrim;

  @NonNull
  public final MaterialButton btnLoadMoreStock;

  @NonNull
  public final MaterialButton btnStockAdjust;

  /**
   * btnStockBack, btnStockClearSearch and btnStockRefresh are ImageButton, while the other btn
   * fields are MaterialButton, so their APIs differ.
   */
  @NonNull
  public final ImageButton btnStockBack;

  @NonNull
  public final ImageButton btnStockClearSearch;

  @NonNull
  public final ImageButton btnStockRefresh;

  @NonNull
  public final MaterialButton btnStockTransfer;

  /**
   * Plain platform EditText; this class attaches no text listener to it.
   */
  @NonNull
  public final EditText etStockSearch;

  @NonNull
  public final LinearLayout llStockCategories;

  /**
   * This class sets no adapter or layout manager on the list; it only holds the reference.
   */
  @NonNull
  public final RecyclerView rvStockMatrix;

  @NonNull
  public final NestedScrollView scrollCurrentStock;

  /**
   * Kept as its own field, separate from scrollCurrentStock, so callers can drive its refresh
   * indicator directly.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout topHeader;

  @NonNull
  public final View topScrim;

  @NonNull
  public final TextView tvEmptyStock;

  @NonNull
  public final TextView tvNegativeStockSummary;

  @NonNull
  public final TextView tvNetValuation;

  @NonNull
  public final TextView tvTotalSkus;

  @NonNull
  public final TextView tvWarehouseCountBadge;

  /**
   * Private so that bind is the only entry point; bind has checked every argument before this
   * runs.
   */
  private ActivityCurrentStockBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ViewBottomNavBinding bottomNav, @NonNull View bottomScrim,
      @NonNull MaterialButton btnLoadMoreStock, @NonNull MaterialButton btnStockAdjust,
      @NonNull ImageButton btnStockBack, @NonNull ImageButton btnStockClearSearch,
      @NonNull ImageButton btnStockRefresh, @NonNull MaterialButton btnStockTransfer,
      @NonNull EditText etStockSearch, @NonNull LinearLayout llStockCategories,
      @NonNull RecyclerView rvStockMatrix, @NonNull NestedScrollView scrollCurrentStock,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull LinearLayout topHeader,
      @NonNull View topScrim, @NonNull TextView tvEmptyStock,
      @NonNull TextView tvNegativeStockSummary, @NonNull TextView tvNetValuation,
      @NonNull TextView tvTotalSkus, @NonNull TextView tvWarehouseCountBadge) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.bottomScrim = bottomScrim;
    this.btnLoadMoreStock = btnLoadMoreStock;
    this.btnStockAdjust = btnStockAdjust;
    this.btnStockBack = btnStockBack;
    this.btnStockClearSearch = btnStockClearSearch;
    this.btnStockRefresh = btnStockRefresh;
    this.btnStockTransfer = btnStockTransfer;
    this.etStockSearch = etStockSearch;
    this.llStockCategories = llStockCategories;
    this.rvStockMatrix = rvStockMatrix;
    this.scrollCurrentStock = scrollCurrentStock;
    this.swipeRefresh = swipeRefresh;
    this.topHeader = topHeader;
    this.topScrim = topScrim;
    this.tvEmptyStock = tvEmptyStock;
    this.tvNegativeStockSummary = tvNegativeStockSummary;
    this.tvNetValuation = tvNetValuation;
    this.tvTotalSkus = tvTotalSkus;
    this.tvWarehouseCountBadge = tvWarehouseCountBadge;
  }

  /**
   * Returns the stored root as a CoordinatorLayout, the same object bind received.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout attributes are not turned into
   * LayoutParams.
   */
  @NonNull
  public static ActivityCurrentStockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCurrentStockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is held false so inflate returns this layout's root rather than parent; bind
    // needs that root to find its children.
    View root = inflater.inflate(R.layout.activity_current_stock, parent, false);
    // Attaching by hand keeps the returned root unchanged. It dereferences parent, so a null
    // parent with attachToParent true cannot work.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a tree already built from activity_current_stock. Each lookup records its ID in id
   * before checking, so the error can name the failing view.
   */
  @NonNull
  public static ActivityCurrentStockBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's ID for the error message.
    int id;
    missingId: {
      id = R.id.bottomNav;
      // findChildViewById looks below rootView, not at rootView itself; a null result means the ID
      // is absent from the tree.
      View bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }
      // The nested binding is created right away, so it is ready before any later lookup runs.
      ViewBottomNavBinding binding_bottomNav = ViewBottomNavBinding.bind(bottomNav);

      id = R.id.bottomScrim;
      View bottomScrim = ViewBindings.findChildViewById(rootView, id);
      if (bottomScrim == null) {
        break missingId;
      }

      id = R.id.btnLoadMoreStock;
      MaterialButton btnLoadMoreStock = ViewBindings.findChildViewById(rootView, id);
      if (btnLoadMoreStock == null) {
        break missingId;
      }

      id = R.id.btnStockAdjust;
      MaterialButton btnStockAdjust = ViewBindings.findChildViewById(rootView, id);
      if (btnStockAdjust == null) {
        break missingId;
      }

      id = R.id.btnStockBack;
      ImageButton btnStockBack = ViewBindings.findChildViewById(rootView, id);
      if (btnStockBack == null) {
        break missingId;
      }

      id = R.id.btnStockClearSearch;
      ImageButton btnStockClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnStockClearSearch == null) {
        break missingId;
      }

      id = R.id.btnStockRefresh;
      ImageButton btnStockRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnStockRefresh == null) {
        break missingId;
      }

      id = R.id.btnStockTransfer;
      MaterialButton btnStockTransfer = ViewBindings.findChildViewById(rootView, id);
      if (btnStockTransfer == null) {
        break missingId;
      }

      id = R.id.etStockSearch;
      EditText etStockSearch = ViewBindings.findChildViewById(rootView, id);
      if (etStockSearch == null) {
        break missingId;
      }

      id = R.id.llStockCategories;
      LinearLayout llStockCategories = ViewBindings.findChildViewById(rootView, id);
      if (llStockCategories == null) {
        break missingId;
      }

      id = R.id.rvStockMatrix;
      RecyclerView rvStockMatrix = ViewBindings.findChildViewById(rootView, id);
      if (rvStockMatrix == null) {
        break missingId;
      }

      id = R.id.scrollCurrentStock;
      NestedScrollView scrollCurrentStock = ViewBindings.findChildViewById(rootView, id);
      if (scrollCurrentStock == null) {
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

      id = R.id.tvEmptyStock;
      TextView tvEmptyStock = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyStock == null) {
        break missingId;
      }

      id = R.id.tvNegativeStockSummary;
      TextView tvNegativeStockSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvNegativeStockSummary == null) {
        break missingId;
      }

      id = R.id.tvNetValuation;
      TextView tvNetValuation = ViewBindings.findChildViewById(rootView, id);
      if (tvNetValuation == null) {
        break missingId;
      }

      id = R.id.tvTotalSkus;
      TextView tvTotalSkus = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalSkus == null) {
        break missingId;
      }

      id = R.id.tvWarehouseCountBadge;
      TextView tvWarehouseCountBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvWarehouseCountBadge == null) {
        break missingId;
      }

      // Requires the layout's outermost element to be a CoordinatorLayout; a different root type
      // throws ClassCastException here.
      return new ActivityCurrentStockBinding((CoordinatorLayout) rootView, binding_bottomNav,
          bottomScrim, btnLoadMoreStock, btnStockAdjust, btnStockBack, btnStockClearSearch,
          btnStockRefresh, btnStockTransfer, etStockSearch, llStockCategories, rvStockMatrix,
          scrollCurrentStock, swipeRefresh, topHeader, topScrim, tvEmptyStock,
          tvNegativeStockSummary, tvNetValuation, tvTotalSkus, tvWarehouseCountBadge);
    }
    // Only a break reaches this line. For example, if rvStockMatrix is missing, the lookups before
    // it succeed, id equals R.id.rvStockMatrix, and getResourceName yields a name ending in
    // id/rvStockMatrix for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
