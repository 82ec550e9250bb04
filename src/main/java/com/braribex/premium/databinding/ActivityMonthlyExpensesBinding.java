/*
 * Gives typed references to every required view of the activity_monthly_expenses layout, including
 * a nested binding for the bottom navigation block. Callers create it through inflate, which
 * inflates the layout and optionally attaches it, or through bind on an already inflated root.
 * bind checks the views one by one in a fixed order and builds the nested bottom-nav binding as
 * soon as its container is found. Only then does it call the private constructor, so an instance
 * exists only when all views were present; the first absent id aborts with a NullPointerException
 * naming it. The instance holds no other state and never changes after construction.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.braribex.premium.R;

/**
 * Every field is final and set once, so the binding reflects the view tree as it was at bind time;
 * views added or replaced later under the same ids are not picked up.
 */
public final class ActivityMonthlyExpensesBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * CoordinatorLayout so callers can use it without casting.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A nested binding rather than a raw view, so the views inside the bottom navigation block are
   * reached through this object's own fields.
   */
  @NonNull
  public final ViewBottomNavBinding bottomNav;

  /**
   * Declared as plain View, so only generic View methods are available without a cast; the same
   * holds for topScrim.
   */
  @NonNull
  public final View bottomScrim;

  /**
   * Typed as TextView, and bind assigns the lookup result to this type, so the layout's view under
   * this id must be a TextView or a subclass of it.
   */
  @NonNull
  public final TextView btnAddCashAccount;

  /**
   * The only field whose type comes from the Material Components library; the layout view under
   * this id must be a MaterialButton or a subclass.
   */
  @NonNull
  public final MaterialButton btnAddMonthlyExpense;

  @NonNull
  public final ImageButton btnExpBack;

  @NonNull
  public final TextView btnExpMonthPicker;

  @NonNull
  public final TextView btnExpPayerFilter;

  @NonNull
  public final ImageButton btnExpQuickAddFocus;

  @NonNull
  public final TextView btnExpShowMore;

  @NonNull
  public final TextView btnQuickExpCategory;

  @NonNull
  public final TextView btnQuickExpDate;

  @NonNull
  public final TextView btnQuickExpPayer;

  /**
   * The binding only holds these input widgets and reads or checks none of their text.
   */
  @NonNull
  public final EditText etExpSearch;

  @NonNull
  public final EditText etQuickExpItem;

  @NonNull
  public final EditText etQuickExpPrice;

  @NonNull
  public final EditText etQuickExpQty;

  @NonNull
  public final LinearLayout llCashAccountsSummaryGrid;

  @NonNull
  public final LinearLayout llExpBreakdownList;

  @NonNull
  public final LinearLayout llExpMonthTabs;

  @NonNull
  public final LinearLayout llExpSectionAccounts;

  @NonNull
  public final LinearLayout llExpSectionExpenses;

  @NonNull
  public final LinearLayout llExpSectionSummary;

  /**
   * Typed as NestedScrollView, so scrolling calls such as smoothScrollTo are available without a
   * cast.
   */
  @NonNull
  public final NestedScrollView scrollMonthlyExpenses;

  /**
   * Typed as SwipeRefreshLayout, so refresh listeners and the refreshing flag can be set on it
   * directly.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tabExpAccounts;

  @NonNull
  public final TextView tabExpList;

  @NonNull
  public final TextView tabExpSummary;

  @NonNull
  public final LinearLayout topHeader;

  @NonNull
  public final View topScrim;

  @NonNull
  public final TextView tvExpBreakdownBadge;

  @NonNull
  public final TextView tvExpClearVal;

  @NonNull
  public final TextView tvExpExpectedVal;

  @NonNull
  public final TextView tvExpHeroItemsBadge;

  @NonNull
  public final TextView tvExpMediaSub;

  @NonNull
  public final TextView tvExpMediaVal;

  @NonNull
  public final TextView tvExpOpeningSub;

  @NonNull
  public final TextView tvExpOpeningTag;

  @NonNull
  public final TextView tvExpOpeningVal;

  @NonNull
  public final TextView tvExpSalesSub;

  @NonNull
  public final TextView tvExpSalesVal;

  @NonNull
  public final TextView tvExpTotalCountedFooter;

  @NonNull
  public final TextView tvExpTotalHero;

  @NonNull
  public final TextView tvExpVarianceLabel;

  @NonNull
  public final TextView tvExpVarianceVal;

  @NonNull
  public final TextView tvExpVerifiedLabel;

  @NonNull
  public final TextView tvExpVerifiedTotal;

  @NonNull
  public final TextView tvQuickExpSubtotal;

  private ActivityMonthlyExpensesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ViewBottomNavBinding bottomNav, @NonNull View bottomScrim,
      @NonNull TextView btnAddCashAccount, @NonNull MaterialButton btnAddMonthlyExpense,
      @NonNull ImageButton btnExpBack, @NonNull TextView btnExpMonthPicker,
      @NonNull TextView btnExpPayerFilter, @NonNull ImageButton btnExpQuickAddFocus,
      @NonNull TextView btnExpShowMore, @NonNull TextView btnQuickExpCategory,
      @NonNull TextView btnQuickExpDate, @NonNull TextView btnQuickExpPayer,
      @NonNull EditText etExpSearch, @NonNull EditText etQuickExpItem,
      @NonNull EditText etQuickExpPrice, @NonNull EditText etQuickExpQty,
      @NonNull LinearLayout llCashAccountsSummaryGrid, @NonNull LinearLayout llExpBreakdownList,
      @NonNull LinearLayout llExpMonthTabs, @NonNull LinearLayout llExpSectionAccounts,
      @NonNull LinearLayout llExpSectionExpenses, @NonNull LinearLayout llExpSectionSummary,
      @NonNull NestedScrollView scrollMonthlyExpenses, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tabExpAccounts, @NonNull TextView tabExpList,
      @NonNull TextView tabExpSummary, @NonNull LinearLayout topHeader, @NonNull View topScrim,
      @NonNull TextView tvExpBreakdownBadge, @NonNull TextView tvExpClearVal,
      @NonNull TextView tvExpExpectedVal, @NonNull TextView tvExpHeroItemsBadge,
      @NonNull TextView tvExpMediaSub, @NonNull TextView tvExpMediaVal,
      @NonNull TextView tvExpOpeningSub, @NonNull TextView tvExpOpeningTag,
      @NonNull TextView tvExpOpeningVal, @NonNull TextView tvExpSalesSub,
      @NonNull TextView tvExpSalesVal, @NonNull TextView tvExpTotalCountedFooter,
      @NonNull TextView tvExpTotalHero, @NonNull TextView tvExpVarianceLabel,
      @NonNull TextView tvExpVarianceVal, @NonNull TextView tvExpVerifiedLabel,
      @NonNull TextView tvExpVerifiedTotal, @NonNull TextView tvQuickExpSubtotal) {
    // Plain assignments with no side effects, so their order does not matter; each parameter is
    // stored under the field of the same name.
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.bottomScrim = bottomScrim;
    this.btnAddCashAccount = btnAddCashAccount;
    this.btnAddMonthlyExpense = btnAddMonthlyExpense;
    this.btnExpBack = btnExpBack;
    this.btnExpMonthPicker = btnExpMonthPicker;
    this.btnExpPayerFilter = btnExpPayerFilter;
    this.btnExpQuickAddFocus = btnExpQuickAddFocus;
    this.btnExpShowMore = btnExpShowMore;
    this.btnQuickExpCategory = btnQuickExpCategory;
    this.btnQuickExpDate = btnQuickExpDate;
    this.btnQuickExpPayer = btnQuickExpPayer;
    this.etExpSearch = etExpSearch;
    this.etQuickExpItem = etQuickExpItem;
    this.etQuickExpPrice = etQuickExpPrice;
    this.etQuickExpQty = etQuickExpQty;
    this.llCashAccountsSummaryGrid = llCashAccountsSummaryGrid;
    this.llExpBreakdownList = llExpBreakdownList;
    this.llExpMonthTabs = llExpMonthTabs;
    this.llExpSectionAccounts = llExpSectionAccounts;
    this.llExpSectionExpenses = llExpSectionExpenses;
    this.llExpSectionSummary = llExpSectionSummary;
    this.scrollMonthlyExpenses = scrollMonthlyExpenses;
    this.swipeRefresh = swipeRefresh;
    this.tabExpAccounts = tabExpAccounts;
    this.tabExpList = tabExpList;
    this.tabExpSummary = tabExpSummary;
    this.topHeader = topHeader;
    this.topScrim = topScrim;
    this.tvExpBreakdownBadge = tvExpBreakdownBadge;
    this.tvExpClearVal = tvExpClearVal;
    this.tvExpExpectedVal = tvExpExpectedVal;
    this.tvExpHeroItemsBadge = tvExpHeroItemsBadge;
    this.tvExpMediaSub = tvExpMediaSub;
    this.tvExpMediaVal = tvExpMediaVal;
    this.tvExpOpeningSub = tvExpOpeningSub;
    this.tvExpOpeningTag = tvExpOpeningTag;
    this.tvExpOpeningVal = tvExpOpeningVal;
    this.tvExpSalesSub = tvExpSalesSub;
    this.tvExpSalesVal = tvExpSalesVal;
    this.tvExpTotalCountedFooter = tvExpTotalCountedFooter;
    this.tvExpTotalHero = tvExpTotalHero;
    this.tvExpVarianceLabel = tvExpVarianceLabel;
    this.tvExpVarianceVal = tvExpVarianceVal;
    this.tvExpVerifiedLabel = tvExpVerifiedLabel;
    this.tvExpVerifiedTotal = tvExpVerifiedTotal;
    this.tvQuickExpSubtotal = tvQuickExpSubtotal;
  }

  /**
   * Returns the same root on every call; all bound views are descendants found under it.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching, so the inflater has no container from which
   * to build layout parameters for the root.
   */
  @NonNull
  public static ActivityMonthlyExpensesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Parent may be null only when attachToParent is false; a non-null parent still lets the
   * inflater build layout parameters for the root even if the root is not attached.
   */
  @NonNull
  public static ActivityMonthlyExpensesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here because with true the inflater would return parent,
    // not the layout root that bind must receive.
    View root = inflater.inflate(R.layout.activity_monthly_expenses, parent, false);
    // Attaching by hand after inflation keeps root pointing at the layout's own root; a null
    // parent with attachToParent true throws here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView must be the root of this layout, a CoordinatorLayout containing all the
   * ids below; any other class throws ClassCastException at the final cast, after all lookups
   * succeed.
   */
  @NonNull
  public static ActivityMonthlyExpensesBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id so the error can name it.
    int id;
    // The labelled block lets each failed lookup jump past the return with id still set, which
    // avoids a separate error branch for each of the 47 views.
    missingId: {
      // Lookups run in the same alphabetical order as the fields, so when several views are
      // missing only the first in this order is reported.
      id = R.id.bottomNav;
      View bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }
      // The nested binding is built as soon as its container is found and before the remaining
      // lookups, so whatever ViewBottomNavBinding.bind does on a missing inner view happens before
      // any later id in this method is checked.
      ViewBottomNavBinding binding_bottomNav = ViewBottomNavBinding.bind(bottomNav);

      id = R.id.bottomScrim;
      // findChildViewById is generic, so the declared local type is the cast target; a view of an
      // unrelated class under this id throws ClassCastException instead of reaching the
      // missing-view error.
      View bottomScrim = ViewBindings.findChildViewById(rootView, id);
      if (bottomScrim == null) {
        break missingId;
      }

      id = R.id.btnAddCashAccount;
      TextView btnAddCashAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnAddCashAccount == null) {
        break missingId;
      }

      id = R.id.btnAddMonthlyExpense;
      // For example, if this id named a plain Button in the layout, this assignment would fail
      // with ClassCastException, since MaterialButton is a subclass of Button and not the other
      // way round.
      MaterialButton btnAddMonthlyExpense = ViewBindings.findChildViewById(rootView, id);
      if (btnAddMonthlyExpense == null) {
        break missingId;
      }

      id = R.id.btnExpBack;
      ImageButton btnExpBack = ViewBindings.findChildViewById(rootView, id);
      if (btnExpBack == null) {
        break missingId;
      }

      id = R.id.btnExpMonthPicker;
      TextView btnExpMonthPicker = ViewBindings.findChildViewById(rootView, id);
      if (btnExpMonthPicker == null) {
        break missingId;
      }

      id = R.id.btnExpPayerFilter;
      TextView btnExpPayerFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnExpPayerFilter == null) {
        break missingId;
      }

      id = R.id.btnExpQuickAddFocus;
      ImageButton btnExpQuickAddFocus = ViewBindings.findChildViewById(rootView, id);
      if (btnExpQuickAddFocus == null) {
        break missingId;
      }

      id = R.id.btnExpShowMore;
      TextView btnExpShowMore = ViewBindings.findChildViewById(rootView, id);
      if (btnExpShowMore == null) {
        break missingId;
      }

      id = R.id.btnQuickExpCategory;
      TextView btnQuickExpCategory = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickExpCategory == null) {
        break missingId;
      }

      id = R.id.btnQuickExpDate;
      TextView btnQuickExpDate = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickExpDate == null) {
        break missingId;
      }

      id = R.id.btnQuickExpPayer;
      TextView btnQuickExpPayer = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickExpPayer == null) {
        break missingId;
      }

      id = R.id.etExpSearch;
      // The four EditText lookups are required like the others; a layout without the search field
      // fails here even if all the quick-entry fields exist.
      EditText etExpSearch = ViewBindings.findChildViewById(rootView, id);
      if (etExpSearch == null) {
        break missingId;
      }

      id = R.id.etQuickExpItem;
      EditText etQuickExpItem = ViewBindings.findChildViewById(rootView, id);
      if (etQuickExpItem == null) {
        break missingId;
      }

      id = R.id.etQuickExpPrice;
      EditText etQuickExpPrice = ViewBindings.findChildViewById(rootView, id);
      if (etQuickExpPrice == null) {
        break missingId;
      }

      id = R.id.etQuickExpQty;
      EditText etQuickExpQty = ViewBindings.findChildViewById(rootView, id);
      if (etQuickExpQty == null) {
        break missingId;
      }

      id = R.id.llCashAccountsSummaryGrid;
      // The LinearLayout lookups require that container class or a subclass; switching the layout
      // to another container type means changing the field type as well.
      LinearLayout llCashAccountsSummaryGrid = ViewBindings.findChildViewById(rootView, id);
      if (llCashAccountsSummaryGrid == null) {
        break missingId;
      }

      id = R.id.llExpBreakdownList;
      LinearLayout llExpBreakdownList = ViewBindings.findChildViewById(rootView, id);
      if (llExpBreakdownList == null) {
        break missingId;
      }

      id = R.id.llExpMonthTabs;
      LinearLayout llExpMonthTabs = ViewBindings.findChildViewById(rootView, id);
      if (llExpMonthTabs == null) {
        break missingId;
      }

      id = R.id.llExpSectionAccounts;
      LinearLayout llExpSectionAccounts = ViewBindings.findChildViewById(rootView, id);
      if (llExpSectionAccounts == null) {
        break missingId;
      }

      id = R.id.llExpSectionExpenses;
      LinearLayout llExpSectionExpenses = ViewBindings.findChildViewById(rootView, id);
      if (llExpSectionExpenses == null) {
        break missingId;
      }

      id = R.id.llExpSectionSummary;
      LinearLayout llExpSectionSummary = ViewBindings.findChildViewById(rootView, id);
      if (llExpSectionSummary == null) {
        break missingId;
      }

      id = R.id.scrollMonthlyExpenses;
      // The scroll container and the swipe refresh layout are looked up like leaf views; the
      // search covers the whole tree under rootView, so nesting depth does not matter.
      NestedScrollView scrollMonthlyExpenses = ViewBindings.findChildViewById(rootView, id);
      if (scrollMonthlyExpenses == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tabExpAccounts;
      TextView tabExpAccounts = ViewBindings.findChildViewById(rootView, id);
      if (tabExpAccounts == null) {
        break missingId;
      }

      id = R.id.tabExpList;
      TextView tabExpList = ViewBindings.findChildViewById(rootView, id);
      if (tabExpList == null) {
        break missingId;
      }

      id = R.id.tabExpSummary;
      TextView tabExpSummary = ViewBindings.findChildViewById(rootView, id);
      if (tabExpSummary == null) {
        break missingId;
      }

      id = R.id.topHeader;
      // topHeader and topScrim complete the non-text views; every lookup after them expects a
      // TextView.
      LinearLayout topHeader = ViewBindings.findChildViewById(rootView, id);
      if (topHeader == null) {
        break missingId;
      }

      id = R.id.topScrim;
      View topScrim = ViewBindings.findChildViewById(rootView, id);
      if (topScrim == null) {
        break missingId;
      }

      id = R.id.tvExpBreakdownBadge;
      // Each of these TextView lookups still has its own null check, so a missing display field
      // aborts the whole bind; no view in this layout is treated as optional.
      TextView tvExpBreakdownBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvExpBreakdownBadge == null) {
        break missingId;
      }

      id = R.id.tvExpClearVal;
      TextView tvExpClearVal = ViewBindings.findChildViewById(rootView, id);
      if (tvExpClearVal == null) {
        break missingId;
      }

      id = R.id.tvExpExpectedVal;
      TextView tvExpExpectedVal = ViewBindings.findChildViewById(rootView, id);
      if (tvExpExpectedVal == null) {
        break missingId;
      }

      id = R.id.tvExpHeroItemsBadge;
      TextView tvExpHeroItemsBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvExpHeroItemsBadge == null) {
        break missingId;
      }

      id = R.id.tvExpMediaSub;
      TextView tvExpMediaSub = ViewBindings.findChildViewById(rootView, id);
      if (tvExpMediaSub == null) {
        break missingId;
      }

      id = R.id.tvExpMediaVal;
      TextView tvExpMediaVal = ViewBindings.findChildViewById(rootView, id);
      if (tvExpMediaVal == null) {
        break missingId;
      }

      id = R.id.tvExpOpeningSub;
      TextView tvExpOpeningSub = ViewBindings.findChildViewById(rootView, id);
      if (tvExpOpeningSub == null) {
        break missingId;
      }

      id = R.id.tvExpOpeningTag;
      TextView tvExpOpeningTag = ViewBindings.findChildViewById(rootView, id);
      if (tvExpOpeningTag == null) {
        break missingId;
      }

      id = R.id.tvExpOpeningVal;
      TextView tvExpOpeningVal = ViewBindings.findChildViewById(rootView, id);
      if (tvExpOpeningVal == null) {
        break missingId;
      }

      id = R.id.tvExpSalesSub;
      TextView tvExpSalesSub = ViewBindings.findChildViewById(rootView, id);
      if (tvExpSalesSub == null) {
        break missingId;
      }

      id = R.id.tvExpSalesVal;
      TextView tvExpSalesVal = ViewBindings.findChildViewById(rootView, id);
      if (tvExpSalesVal == null) {
        break missingId;
      }

      id = R.id.tvExpTotalCountedFooter;
      TextView tvExpTotalCountedFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvExpTotalCountedFooter == null) {
        break missingId;
      }

      id = R.id.tvExpTotalHero;
      TextView tvExpTotalHero = ViewBindings.findChildViewById(rootView, id);
      if (tvExpTotalHero == null) {
        break missingId;
      }

      id = R.id.tvExpVarianceLabel;
      TextView tvExpVarianceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvExpVarianceLabel == null) {
        break missingId;
      }

      id = R.id.tvExpVarianceVal;
      TextView tvExpVarianceVal = ViewBindings.findChildViewById(rootView, id);
      if (tvExpVarianceVal == null) {
        break missingId;
      }

      id = R.id.tvExpVerifiedLabel;
      TextView tvExpVerifiedLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvExpVerifiedLabel == null) {
        break missingId;
      }

      id = R.id.tvExpVerifiedTotal;
      TextView tvExpVerifiedTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvExpVerifiedTotal == null) {
        break missingId;
      }

      id = R.id.tvQuickExpSubtotal;
      // Last lookup; getting past it means all 47 views were found and the nested binding was
      // built.
      TextView tvQuickExpSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (tvQuickExpSubtotal == null) {
        break missingId;
      }

      // Arguments must stay in the constructor's parameter order; since many are TextViews,
      // swapping two of them still compiles but binds each field to the other view. The nested
      // binding_bottomNav is passed, not the raw container view.
      return new ActivityMonthlyExpensesBinding((CoordinatorLayout) rootView, binding_bottomNav,
          bottomScrim, btnAddCashAccount, btnAddMonthlyExpense, btnExpBack, btnExpMonthPicker,
          btnExpPayerFilter, btnExpQuickAddFocus, btnExpShowMore, btnQuickExpCategory,
          btnQuickExpDate, btnQuickExpPayer, etExpSearch, etQuickExpItem, etQuickExpPrice,
          etQuickExpQty, llCashAccountsSummaryGrid, llExpBreakdownList, llExpMonthTabs,
          llExpSectionAccounts, llExpSectionExpenses, llExpSectionSummary, scrollMonthlyExpenses,
          swipeRefresh, tabExpAccounts, tabExpList, tabExpSummary, topHeader, topScrim,
          tvExpBreakdownBadge, tvExpClearVal, tvExpExpectedVal, tvExpHeroItemsBadge, tvExpMediaSub,
          tvExpMediaVal, tvExpOpeningSub, tvExpOpeningTag, tvExpOpeningVal, tvExpSalesSub,
          tvExpSalesVal, tvExpTotalCountedFooter, tvExpTotalHero, tvExpVarianceLabel,
          tvExpVarianceVal, tvExpVerifiedLabel, tvExpVerifiedTotal, tvQuickExpSubtotal);
    }
    // Reached only through a break, so id holds the last id tried, which is the one not found. For
    // example, if the views up to etQuickExpQty exist but llCashAccountsSummaryGrid does not, the
    // message names that id and none of the later views are checked.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the full resource name from getResourceName, so
    // the id appears in its package:type/name form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
