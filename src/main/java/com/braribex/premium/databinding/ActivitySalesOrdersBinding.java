/*
 * Gives the sales orders list screen typed access to its sixteen views, one of them an included
 * bottom navigation bar that is wrapped in its own ViewBottomNavBinding. Both inflate overloads
 * inflate activity_sales_orders and pass the tree to bind. bind looks up every id in alphabetical
 * order of the field names and throws on the first one absent. The private constructor runs only
 * after all lookups pass, so no field of a returned binding is null.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.braribex.premium.R;

public final class ActivitySalesOrdersBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Holds a nested binding rather than a view: it is built by ViewBottomNavBinding.bind from the
   * view found under the bottomNav id, and callers reach the bar's own views through it.
   */
  @NonNull
  public final ViewBottomNavBinding bottomNav;

  @NonNull
  public final View bottomScrim;

  @NonNull
  public final ImageButton btnClearSearch;

  /**
   * Typed as a TextView despite its prefix, so only TextView methods are available on it.
   */
  @NonNull
  public final TextView btnDateFilter;

  @NonNull
  public final Chip chipAll;

  @NonNull
  public final Chip chipCancelled;

  @NonNull
  public final ChipGroup chipGroupStatus;

  @NonNull
  public final Chip chipOpen;

  @NonNull
  public final Chip chipPaid;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ExtendedFloatingActionButton fabNewOrder;

  @NonNull
  public final RecyclerView rvOrders;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout topHeader;

  @NonNull
  public final View topScrim;

  @NonNull
  public final TextView tvEmptyOrders;

  private ActivitySalesOrdersBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ViewBottomNavBinding bottomNav, @NonNull View bottomScrim,
      @NonNull ImageButton btnClearSearch, @NonNull TextView btnDateFilter, @NonNull Chip chipAll,
      @NonNull Chip chipCancelled, @NonNull ChipGroup chipGroupStatus, @NonNull Chip chipOpen,
      @NonNull Chip chipPaid, @NonNull EditText etSearch,
      @NonNull ExtendedFloatingActionButton fabNewOrder, @NonNull RecyclerView rvOrders,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull LinearLayout topHeader,
      @NonNull View topScrim, @NonNull TextView tvEmptyOrders) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.bottomScrim = bottomScrim;
    this.btnClearSearch = btnClearSearch;
    this.btnDateFilter = btnDateFilter;
    this.chipAll = chipAll;
    this.chipCancelled = chipCancelled;
    this.chipGroupStatus = chipGroupStatus;
    this.chipOpen = chipOpen;
    this.chipPaid = chipPaid;
    this.etSearch = etSearch;
    this.fabNewOrder = fabNewOrder;
    this.rvOrders = rvOrders;
    this.swipeRefresh = swipeRefresh;
    this.topHeader = topHeader;
    this.topScrim = topScrim;
    this.tvEmptyOrders = tvEmptyOrders;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySalesOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with no parent, so nothing is attached and root layout
    // attributes that need a parent are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySalesOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false lets the root take layout params from the parent; the
    // addView below does the attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_sales_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySalesOrdersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the lookup in progress, so a break reports the first missing id in the order
    // below.
    missingId: {
      id = R.id.bottomNav;
      // Fetched as a plain View because it is handed on to ViewBottomNavBinding.bind rather than
      // stored.
      View bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }
      // This nested bind runs before the remaining ids are looked up, so anything it throws
      // surfaces ahead of a missing bottomScrim or any later view.
      ViewBottomNavBinding bindingBottomNav = ViewBottomNavBinding.bind(bottomNav);

      id = R.id.bottomScrim;
      View bottomScrim = ViewBindings.findChildViewById(rootView, id);
      if (bottomScrim == null) {
        break missingId;
      }

      id = R.id.btnClearSearch;
      ImageButton btnClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnClearSearch == null) {
        break missingId;
      }

      id = R.id.btnDateFilter;
      TextView btnDateFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnDateFilter == null) {
        break missingId;
      }

      id = R.id.chipAll;
      Chip chipAll = ViewBindings.findChildViewById(rootView, id);
      if (chipAll == null) {
        break missingId;
      }

      id = R.id.chipCancelled;
      Chip chipCancelled = ViewBindings.findChildViewById(rootView, id);
      if (chipCancelled == null) {
        break missingId;
      }

      id = R.id.chipGroupStatus;
      ChipGroup chipGroupStatus = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupStatus == null) {
        break missingId;
      }

      id = R.id.chipOpen;
      Chip chipOpen = ViewBindings.findChildViewById(rootView, id);
      if (chipOpen == null) {
        break missingId;
      }

      id = R.id.chipPaid;
      Chip chipPaid = ViewBindings.findChildViewById(rootView, id);
      if (chipPaid == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.fabNewOrder;
      ExtendedFloatingActionButton fabNewOrder = ViewBindings.findChildViewById(rootView, id);
      if (fabNewOrder == null) {
        break missingId;
      }

      id = R.id.rvOrders;
      RecyclerView rvOrders = ViewBindings.findChildViewById(rootView, id);
      if (rvOrders == null) {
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

      id = R.id.tvEmptyOrders;
      TextView tvEmptyOrders = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyOrders == null) {
        break missingId;
      }

      // The nested binding, not the raw bottomNav view, goes to the constructor; the cast of
      // rootView throws ClassCastException if the layout's root is of another class.
      return new ActivitySalesOrdersBinding((CoordinatorLayout) rootView, bindingBottomNav,
          bottomScrim, btnClearSearch, btnDateFilter, chipAll, chipCancelled, chipGroupStatus,
          chipOpen, chipPaid, etSearch, fabNewOrder, rvOrders, swipeRefresh, topHeader, topScrim,
          tvEmptyOrders);
    }
    // id still holds the failed lookup, so the message names that view by its full resource name,
    // and the failure is a NullPointerException instead of a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
