/*
 * Binds the customer order history layout, activity_customer_order_history, whose root is a
 * CoordinatorLayout, to 28 typed view references: header buttons, filter chips, a search field, a
 * RecyclerView, a SwipeRefreshLayout, a NestedScrollView and summary text views. inflate turns the
 * layout resource into a view tree and hands its root to bind; bind can also be called on a tree
 * inflated elsewhere. bind checks all 28 IDs in a fixed order and builds the binding only when
 * each is found. Otherwise it throws a NullPointerException naming the first missing ID. The code
 * here sets no listeners or text; it only finds and holds the views.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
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
import com.google.android.material.card.MaterialCardView;
import com.braribex.premium.R;

/**
 * Implementing ViewBinding lets callers take the root through getRoot, which is narrowed here from
 * View to CoordinatorLayout.
 */
public final class ActivityCustomerOrderHistoryBinding implements ViewBinding {
  /**
   * The root is set once from the view passed to bind, after a cast to CoordinatorLayout, and is
   * read only through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton btnCohBack;

  @NonNull
  public final ImageButton btnCohClearSearch;

  @NonNull
  public final MaterialButton btnCohExport;

  /**
   * btnCohNextPage, btnCohPickCustomer and btnCohPrevPage are typed as TextView. bind therefore
   * accepts any TextView subclass under these IDs, and callers see only TextView methods on them.
   */
  @NonNull
  public final TextView btnCohNextPage;

  @NonNull
  public final TextView btnCohPickCustomer;

  @NonNull
  public final TextView btnCohPrevPage;

  @NonNull
  public final ImageButton btnCohRefresh;

  /**
   * The declared class must match what the layout puts under this ID; another class there makes
   * bind fail with a ClassCastException when it assigns the lookup result.
   */
  @NonNull
  public final MaterialCardView cardCohTotalSummary;

  @NonNull
  public final TextView chipCohBranch;

  @NonNull
  public final TextView chipCohPaidBy;

  @NonNull
  public final TextView chipCohPeriod;

  @NonNull
  public final TextView chipCohStatus;

  @NonNull
  public final EditText etCohSearch;

  @NonNull
  public final RecyclerView rvCohOrders;

  @NonNull
  public final NestedScrollView scrollCustOrderHistory;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * This field is typed RelativeLayout, while the customer detail binding types its topHeader as
   * LinearLayout. Each binding looks up R.id.topHeader only under its own root, so the shared ID
   * never crosses between the two layouts.
   */
  @NonNull
  public final RelativeLayout topHeader;

  /**
   * Plain View, so only the presence of this ID is checked, not its class.
   */
  @NonNull
  public final View topScrim;

  @NonNull
  public final TextView tvCohCollectionPct;

  @NonNull
  public final TextView tvCohEmpty;

  @NonNull
  public final TextView tvCohFooterTotalAmount;

  @NonNull
  public final TextView tvCohPageBadge;

  @NonNull
  public final TextView tvCohPageIndicator;

  @NonNull
  public final TextView tvCohPeriodLabel;

  @NonNull
  public final TextView tvCohPeriodRevenue;

  @NonNull
  public final TextView tvCohTodayLabel;

  @NonNull
  public final TextView tvCohTotalOrders;

  @NonNull
  public final TextView tvCohTotalSub;

  /**
   * Private, so every instance comes from bind, which supplies 29 arguments: the root first, then
   * the 28 views in field order. Reordering parameters here means reordering the call in bind to
   * match.
   */
  private ActivityCustomerOrderHistoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnCohBack, @NonNull ImageButton btnCohClearSearch,
      @NonNull MaterialButton btnCohExport, @NonNull TextView btnCohNextPage,
      @NonNull TextView btnCohPickCustomer, @NonNull TextView btnCohPrevPage,
      @NonNull ImageButton btnCohRefresh, @NonNull MaterialCardView cardCohTotalSummary,
      @NonNull TextView chipCohBranch, @NonNull TextView chipCohPaidBy,
      @NonNull TextView chipCohPeriod, @NonNull TextView chipCohStatus, @NonNull EditText etCohSearch,
      @NonNull RecyclerView rvCohOrders, @NonNull NestedScrollView scrollCustOrderHistory,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RelativeLayout topHeader,
      @NonNull View topScrim, @NonNull TextView tvCohCollectionPct, @NonNull TextView tvCohEmpty,
      @NonNull TextView tvCohFooterTotalAmount, @NonNull TextView tvCohPageBadge,
      @NonNull TextView tvCohPageIndicator, @NonNull TextView tvCohPeriodLabel,
      @NonNull TextView tvCohPeriodRevenue, @NonNull TextView tvCohTodayLabel,
      @NonNull TextView tvCohTotalOrders, @NonNull TextView tvCohTotalSub) {
    this.rootView = rootView;
    this.btnCohBack = btnCohBack;
    this.btnCohClearSearch = btnCohClearSearch;
    this.btnCohExport = btnCohExport;
    this.btnCohNextPage = btnCohNextPage;
    this.btnCohPickCustomer = btnCohPickCustomer;
    this.btnCohPrevPage = btnCohPrevPage;
    this.btnCohRefresh = btnCohRefresh;
    this.cardCohTotalSummary = cardCohTotalSummary;
    this.chipCohBranch = chipCohBranch;
    this.chipCohPaidBy = chipCohPaidBy;
    this.chipCohPeriod = chipCohPeriod;
    this.chipCohStatus = chipCohStatus;
    this.etCohSearch = etCohSearch;
    this.rvCohOrders = rvCohOrders;
    this.scrollCustOrderHistory = scrollCustOrderHistory;
    this.swipeRefresh = swipeRefresh;
    this.topHeader = topHeader;
    this.topScrim = topScrim;
    this.tvCohCollectionPct = tvCohCollectionPct;
    this.tvCohEmpty = tvCohEmpty;
    this.tvCohFooterTotalAmount = tvCohFooterTotalAmount;
    this.tvCohPageBadge = tvCohPageBadge;
    this.tvCohPageIndicator = tvCohPageIndicator;
    this.tvCohPeriodLabel = tvCohPeriodLabel;
    this.tvCohPeriodRevenue = tvCohPeriodRevenue;
    this.tvCohTodayLabel = tvCohTodayLabel;
    this.tvCohTotalOrders = tvCohTotalOrders;
    this.tvCohTotalSub = tvCohTotalSub;
  }

  /**
   * Returns the same view bind was given; after inflate with attachToParent true, it is already a
   * child of the parent.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is built without parent layout parameters and is
   * left detached for the caller to place.
   */
  @NonNull
  public static ActivityCustomerOrderHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomerOrderHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. The parent only shapes the root's layout
    // parameters, and the inflater returns the layout root itself, which bind needs. A true here
    // would make inflate return the parent instead.
    View root = inflater.inflate(R.layout.activity_customer_order_history, parent, false);
    // attachToParent true with a null parent reaches addView on null and throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view still leaves the freshly inflated root inside
    // the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityCustomerOrderHistoryBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out and is reported by ID.
    int id;
    // The labelled block separates the two outcomes: the success path returns from inside it, and
    // every break lands on the error lines after it.
    missingId: {
      // id is updated before each lookup so that a break leaves it naming the failing view. For
      // example, if rvCohOrders is absent, lookups 1 to 13 succeed, the 14th breaks, and the
      // message reports rvCohOrders.
      id = R.id.btnCohBack;
      // The lookup searches below rootView by ID and returns null when no such view exists, which
      // is what each break tests.
      ImageButton btnCohBack = ViewBindings.findChildViewById(rootView, id);
      if (btnCohBack == null) {
        break missingId;
      }

      id = R.id.btnCohClearSearch;
      ImageButton btnCohClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnCohClearSearch == null) {
        break missingId;
      }

      id = R.id.btnCohExport;
      MaterialButton btnCohExport = ViewBindings.findChildViewById(rootView, id);
      if (btnCohExport == null) {
        break missingId;
      }

      id = R.id.btnCohNextPage;
      TextView btnCohNextPage = ViewBindings.findChildViewById(rootView, id);
      if (btnCohNextPage == null) {
        break missingId;
      }

      id = R.id.btnCohPickCustomer;
      TextView btnCohPickCustomer = ViewBindings.findChildViewById(rootView, id);
      if (btnCohPickCustomer == null) {
        break missingId;
      }

      id = R.id.btnCohPrevPage;
      TextView btnCohPrevPage = ViewBindings.findChildViewById(rootView, id);
      if (btnCohPrevPage == null) {
        break missingId;
      }

      id = R.id.btnCohRefresh;
      ImageButton btnCohRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnCohRefresh == null) {
        break missingId;
      }

      id = R.id.cardCohTotalSummary;
      MaterialCardView cardCohTotalSummary = ViewBindings.findChildViewById(rootView, id);
      if (cardCohTotalSummary == null) {
        break missingId;
      }

      id = R.id.chipCohBranch;
      TextView chipCohBranch = ViewBindings.findChildViewById(rootView, id);
      if (chipCohBranch == null) {
        break missingId;
      }

      id = R.id.chipCohPaidBy;
      TextView chipCohPaidBy = ViewBindings.findChildViewById(rootView, id);
      if (chipCohPaidBy == null) {
        break missingId;
      }

      id = R.id.chipCohPeriod;
      TextView chipCohPeriod = ViewBindings.findChildViewById(rootView, id);
      if (chipCohPeriod == null) {
        break missingId;
      }

      id = R.id.chipCohStatus;
      TextView chipCohStatus = ViewBindings.findChildViewById(rootView, id);
      if (chipCohStatus == null) {
        break missingId;
      }

      id = R.id.etCohSearch;
      EditText etCohSearch = ViewBindings.findChildViewById(rootView, id);
      if (etCohSearch == null) {
        break missingId;
      }

      id = R.id.rvCohOrders;
      RecyclerView rvCohOrders = ViewBindings.findChildViewById(rootView, id);
      if (rvCohOrders == null) {
        break missingId;
      }

      id = R.id.scrollCustOrderHistory;
      NestedScrollView scrollCustOrderHistory = ViewBindings.findChildViewById(rootView, id);
      if (scrollCustOrderHistory == null) {
        break missingId;
      }

      // bind checks only that each ID exists with the expected class below the root; it does not
      // check how these views are nested relative to each other.
      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.topHeader;
      RelativeLayout topHeader = ViewBindings.findChildViewById(rootView, id);
      if (topHeader == null) {
        break missingId;
      }

      id = R.id.topScrim;
      View topScrim = ViewBindings.findChildViewById(rootView, id);
      if (topScrim == null) {
        break missingId;
      }

      id = R.id.tvCohCollectionPct;
      TextView tvCohCollectionPct = ViewBindings.findChildViewById(rootView, id);
      if (tvCohCollectionPct == null) {
        break missingId;
      }

      id = R.id.tvCohEmpty;
      TextView tvCohEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvCohEmpty == null) {
        break missingId;
      }

      id = R.id.tvCohFooterTotalAmount;
      TextView tvCohFooterTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvCohFooterTotalAmount == null) {
        break missingId;
      }

      id = R.id.tvCohPageBadge;
      TextView tvCohPageBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvCohPageBadge == null) {
        break missingId;
      }

      id = R.id.tvCohPageIndicator;
      TextView tvCohPageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvCohPageIndicator == null) {
        break missingId;
      }

      id = R.id.tvCohPeriodLabel;
      TextView tvCohPeriodLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCohPeriodLabel == null) {
        break missingId;
      }

      id = R.id.tvCohPeriodRevenue;
      TextView tvCohPeriodRevenue = ViewBindings.findChildViewById(rootView, id);
      if (tvCohPeriodRevenue == null) {
        break missingId;
      }

      id = R.id.tvCohTodayLabel;
      TextView tvCohTodayLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCohTodayLabel == null) {
        break missingId;
      }

      id = R.id.tvCohTotalOrders;
      TextView tvCohTotalOrders = ViewBindings.findChildViewById(rootView, id);
      if (tvCohTotalOrders == null) {
        break missingId;
      }

      // This is the 28th and last lookup; getting past it means every ID was resolved.
      id = R.id.tvCohTotalSub;
      TextView tvCohTotalSub = ViewBindings.findChildViewById(rootView, id);
      if (tvCohTotalSub == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a non-CoordinatorLayout root that
      // contains every ID fails with a ClassCastException rather than the missing-view error.
      return new ActivityCustomerOrderHistoryBinding((CoordinatorLayout) rootView, btnCohBack,
          btnCohClearSearch, btnCohExport, btnCohNextPage, btnCohPickCustomer, btnCohPrevPage,
          btnCohRefresh, cardCohTotalSummary, chipCohBranch, chipCohPaidBy, chipCohPeriod,
          chipCohStatus, etCohSearch, rvCohOrders, scrollCustOrderHistory, swipeRefresh, topHeader,
          topScrim, tvCohCollectionPct, tvCohEmpty, tvCohFooterTotalAmount, tvCohPageBadge,
          tvCohPageIndicator, tvCohPeriodLabel, tvCohPeriodRevenue, tvCohTodayLabel, tvCohTotalOrders,
          tvCohTotalSub);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message shows
    // a readable ID name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException, so callers who catch it can tell a missing
    // view from other null errors only by this message prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
