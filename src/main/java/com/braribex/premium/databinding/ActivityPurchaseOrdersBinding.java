/*
 * Binds the purchase-order list layout to typed view references. inflate creates the tree from
 * R.layout.activity_purchase_orders and passes it to bind. bind finds thirteen required child
 * views by id and builds the binding through the private constructor. The first missing view
 * aborts with a NullPointerException naming its id.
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

public final class ActivityPurchaseOrdersBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton btnPoAdd;

  @NonNull
  public final ImageButton btnPoBack;

  @NonNull
  public final ImageButton btnPoMore;

  @NonNull
  public final ImageButton btnPoRefresh;

  /**
   * Bound as a TextView despite its button-style name, so only TextView and View methods apply;
   * tvPoFiltersBtn is the same.
   */
  @NonNull
  public final TextView btnPoStatusPill;

  @NonNull
  public final EditText etPoSearch;

  @NonNull
  public final RecyclerView rvPurchaseOrders;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout topHeader;

  @NonNull
  public final View topScrim;

  @NonNull
  public final TextView tvEmptyPo;

  @NonNull
  public final TextView tvPoCountBadge;

  @NonNull
  public final TextView tvPoFiltersBtn;

  /**
   * Called only from bind once every lookup has succeeded, so all fields are non-null for the
   * binding's lifetime.
   */
  private ActivityPurchaseOrdersBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnPoAdd, @NonNull ImageButton btnPoBack, @NonNull ImageButton btnPoMore,
      @NonNull ImageButton btnPoRefresh, @NonNull TextView btnPoStatusPill,
      @NonNull EditText etPoSearch, @NonNull RecyclerView rvPurchaseOrders,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull LinearLayout topHeader,
      @NonNull View topScrim, @NonNull TextView tvEmptyPo, @NonNull TextView tvPoCountBadge,
      @NonNull TextView tvPoFiltersBtn) {
    this.rootView = rootView;
    this.btnPoAdd = btnPoAdd;
    this.btnPoBack = btnPoBack;
    this.btnPoMore = btnPoMore;
    this.btnPoRefresh = btnPoRefresh;
    this.btnPoStatusPill = btnPoStatusPill;
    this.etPoSearch = etPoSearch;
    this.rvPurchaseOrders = rvPurchaseOrders;
    this.swipeRefresh = swipeRefresh;
    this.topHeader = topHeader;
    this.topScrim = topScrim;
    this.tvEmptyPo = tvEmptyPo;
    this.tvPoCountBadge = tvPoCountBadge;
    this.tvPoFiltersBtn = tvPoFiltersBtn;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so layout attributes of the root that need a parent's layout params are not
   * applied.
   */
  @NonNull
  public static ActivityPurchaseOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed only for layout params, with attaching left to the branch below.
   * attachToParent true with a null parent throws a NullPointerException, and the view is attached
   * before bind can fail.
   */
  @NonNull
  public static ActivityPurchaseOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_purchase_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in declaration order and stop at the first null. For example, a layout lacking
   * swipeRefresh fails there, and topHeader and later views are never checked.
   */
  @NonNull
  public static ActivityPurchaseOrdersBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Declaring id outside this labeled block keeps the failing id available after the break.
    missingId: {
      id = R.id.btnPoAdd;
      ImageButton btnPoAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnPoAdd == null) {
        break missingId;
      }

      id = R.id.btnPoBack;
      ImageButton btnPoBack = ViewBindings.findChildViewById(rootView, id);
      if (btnPoBack == null) {
        break missingId;
      }

      id = R.id.btnPoMore;
      ImageButton btnPoMore = ViewBindings.findChildViewById(rootView, id);
      if (btnPoMore == null) {
        break missingId;
      }

      id = R.id.btnPoRefresh;
      ImageButton btnPoRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnPoRefresh == null) {
        break missingId;
      }

      id = R.id.btnPoStatusPill;
      TextView btnPoStatusPill = ViewBindings.findChildViewById(rootView, id);
      if (btnPoStatusPill == null) {
        break missingId;
      }

      id = R.id.etPoSearch;
      EditText etPoSearch = ViewBindings.findChildViewById(rootView, id);
      if (etPoSearch == null) {
        break missingId;
      }

      id = R.id.rvPurchaseOrders;
      RecyclerView rvPurchaseOrders = ViewBindings.findChildViewById(rootView, id);
      if (rvPurchaseOrders == null) {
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

      id = R.id.tvEmptyPo;
      TextView tvEmptyPo = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyPo == null) {
        break missingId;
      }

      id = R.id.tvPoCountBadge;
      TextView tvPoCountBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvPoCountBadge == null) {
        break missingId;
      }

      id = R.id.tvPoFiltersBtn;
      TextView tvPoFiltersBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvPoFiltersBtn == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a CoordinatorLayout, otherwise a
      // ClassCastException is thrown.
      return new ActivityPurchaseOrdersBinding((CoordinatorLayout) rootView, btnPoAdd, btnPoBack,
          btnPoMore, btnPoRefresh, btnPoStatusPill, etPoSearch, rvPurchaseOrders, swipeRefresh,
          topHeader, topScrim, tvEmptyPo, tvPoCountBadge, tvPoFiltersBtn);
    }
    // Converts the numeric id to its "package:id/name" resource name so the error message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
