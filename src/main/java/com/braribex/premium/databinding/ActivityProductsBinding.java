/*
 * Gives typed access to the views of the activity_products layout, including a nested binding for
 * the bottom navigation. The inflate methods build the view tree from that layout and pass its
 * root to bind. bind finds each required child by ID and throws NullPointerException naming the
 * first one it cannot find; otherwise it builds the instance. The bottom navigation is bound in
 * turn by ViewBottomNavBinding.bind, so this class holds that binding rather than the raw view.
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

import com.braribex.premium.R;

/**
 * Implements ViewBinding so code that only knows the interface can still reach the root through
 * getRoot.
 */
public final class ActivityProductsBinding implements ViewBinding {
  /**
   * Reached only through getRoot; bind casts the root to CoordinatorLayout, so a layout with any
   * other root type fails there with ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Holds the nested binding built from the view with ID bottomNav, not the view itself; its
   * children are reached through this object.
   */
  @NonNull
  public final ViewBottomNavBinding bottomNav;

  @NonNull
  public final View bottomScrim;

  @NonNull
  public final ImageButton btnClearSearch;

  @NonNull
  public final ImageButton btnProdAdd;

  @NonNull
  public final ImageButton btnProdBack;

  /**
   * Typed LinearLayout even though it is named as a button; the type must match the widget in the
   * layout, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout btnProdFilters;

  @NonNull
  public final ImageButton btnProdMore;

  @NonNull
  public final ImageButton btnProdRefresh;

  @NonNull
  public final EditText etProductSearch;

  @NonNull
  public final RecyclerView rvProducts;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout topHeader;

  @NonNull
  public final View topScrim;

  @NonNull
  public final TextView tvEmptyProducts;

  @NonNull
  public final TextView tvFilterCount;

  /**
   * Private, so bind is the only way to get an instance, and bind calls it only after every lookup
   * returned non-null.
   */
  private ActivityProductsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ViewBottomNavBinding bottomNav, @NonNull View bottomScrim,
      @NonNull ImageButton btnClearSearch, @NonNull ImageButton btnProdAdd,
      @NonNull ImageButton btnProdBack, @NonNull LinearLayout btnProdFilters,
      @NonNull ImageButton btnProdMore, @NonNull ImageButton btnProdRefresh,
      @NonNull EditText etProductSearch, @NonNull RecyclerView rvProducts,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull LinearLayout topHeader,
      @NonNull View topScrim, @NonNull TextView tvEmptyProducts,
      @NonNull TextView tvFilterCount) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.bottomScrim = bottomScrim;
    this.btnClearSearch = btnClearSearch;
    this.btnProdAdd = btnProdAdd;
    this.btnProdBack = btnProdBack;
    this.btnProdFilters = btnProdFilters;
    this.btnProdMore = btnProdMore;
    this.btnProdRefresh = btnProdRefresh;
    this.etProductSearch = etProductSearch;
    this.rvProducts = rvProducts;
    this.swipeRefresh = swipeRefresh;
    this.topHeader = topHeader;
    this.topScrim = topScrim;
    this.tvEmptyProducts = tvEmptyProducts;
    this.tvFilterCount = tvFilterCount;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout params derived from a container and stays
   * detached.
   */
  @NonNull
  public static ActivityProductsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; attaching is done by addView below, and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_products, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a tree inflated elsewhere, as long as its root is a CoordinatorLayout holding
   * every child ID looked up below.
   */
  @NonNull
  public static ActivityProductsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching, so a break leaves id holding the ID of the
    // first missing view. Lookup order decides which one is reported when several are absent: with
    // both rvProducts and tvFilterCount missing, the message names rvProducts.
    missingId: {
      id = R.id.bottomNav;
      View bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so whatever it throws surfaces ahead of
      // any missing view later in this list.
      ViewBottomNavBinding binding_bottomNav = ViewBottomNavBinding.bind(bottomNav);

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

      id = R.id.btnProdAdd;
      ImageButton btnProdAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnProdAdd == null) {
        break missingId;
      }

      id = R.id.btnProdBack;
      ImageButton btnProdBack = ViewBindings.findChildViewById(rootView, id);
      if (btnProdBack == null) {
        break missingId;
      }

      id = R.id.btnProdFilters;
      LinearLayout btnProdFilters = ViewBindings.findChildViewById(rootView, id);
      if (btnProdFilters == null) {
        break missingId;
      }

      id = R.id.btnProdMore;
      ImageButton btnProdMore = ViewBindings.findChildViewById(rootView, id);
      if (btnProdMore == null) {
        break missingId;
      }

      id = R.id.btnProdRefresh;
      ImageButton btnProdRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnProdRefresh == null) {
        break missingId;
      }

      id = R.id.etProductSearch;
      EditText etProductSearch = ViewBindings.findChildViewById(rootView, id);
      if (etProductSearch == null) {
        break missingId;
      }

      id = R.id.rvProducts;
      RecyclerView rvProducts = ViewBindings.findChildViewById(rootView, id);
      if (rvProducts == null) {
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

      id = R.id.tvEmptyProducts;
      TextView tvEmptyProducts = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyProducts == null) {
        break missingId;
      }

      id = R.id.tvFilterCount;
      TextView tvFilterCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterCount == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups have succeeded, and it passes the nested binding in
      // place of the bottomNav view.
      return new ActivityProductsBinding((CoordinatorLayout) rootView, binding_bottomNav,
          bottomScrim, btnClearSearch, btnProdAdd, btnProdBack, btnProdFilters, btnProdMore,
          btnProdRefresh, etProductSearch, rvProducts, swipeRefresh, topHeader, topScrim,
          tvEmptyProducts, tvFilterCount);
    }
    // The ID is reported by resource name, for example "com.braribex.premium:id/rvProducts", instead
    // of its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
