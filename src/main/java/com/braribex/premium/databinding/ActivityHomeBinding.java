/*
 * Gives typed references to the views of the home layout so callers can reach them without
 * repeated id lookups. A caller either uses one of the inflate overloads, which create the tree
 * and pass its root to bind, or calls bind on a tree that is already inflated. bind looks up every
 * required id under the root in a fixed order and wraps the included bottom navigation in its own
 * binding. Only after all of that does it build the instance, so every public field is non-null
 * once an object exists. The first id that cannot be found aborts the whole binding with an
 * exception that names it.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.braribex.premium.R;
import com.braribex.premium.ui.CategoryDonutView;
import com.braribex.premium.ui.MonthlySalesChartView;

/**
 * Instances come only from bind, through the private constructor. The fields are final references
 * captured at bind time, so if views are later removed or replaced in the tree, these fields keep
 * pointing at the old objects.
 */
public final class ActivityHomeBinding implements ViewBinding {
  /**
   * Typed as CoordinatorLayout because bind casts the view it is given to that class; getRoot
   * hands it back.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This is not a view but the nested binding of the included bottom navigation layout, so that
   * layout's children are reached through this object's own fields.
   */
  @NonNull
  public final ViewBottomNavBinding bottomNav;

  /**
   * Held as a plain View, so only View methods are available on it without a cast; the same holds
   * for topScrim.
   */
  @NonNull
  public final View bottomScrim;

  @NonNull
  public final MaterialButton btnActionNewCustomer;

  @NonNull
  public final MaterialButton btnActionNewPo;

  @NonNull
  public final MaterialButton btnActionNewSo;

  /**
   * Declared as a FrameLayout rather than a button, so only View and FrameLayout methods are
   * available through this field.
   */
  @NonNull
  public final FrameLayout btnHomeBranchSwitch;

  @NonNull
  public final MaterialCardView cardBranchPerformance;

  @NonNull
  public final MaterialCardView cardKpiLowStock;

  @NonNull
  public final MaterialCardView cardKpiMonthSales;

  @NonNull
  public final MaterialCardView cardKpiPendingPos;

  @NonNull
  public final MaterialCardView cardKpiProducts;

  @NonNull
  public final MaterialCardView cardKpiReceivables;

  /**
   * The type comes from the app's own ui package; bind only succeeds if the layout creates this
   * class, or a subclass, under this id.
   */
  @NonNull
  public final CategoryDonutView chartCategoryDonut;

  @NonNull
  public final MonthlySalesChartView chartMonthlySales;

  @NonNull
  public final ImageView ivHomeBranchLogo;

  @NonNull
  public final LinearLayout llCategoryLegend;

  @NonNull
  public final ScrollView scrollHome;

  /**
   * This is the AndroidX SwipeRefreshLayout, which reports pull gestures through its refresh
   * listener and keeps showing its indicator until setRefreshing(false) is called.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final View topScrim;

  @NonNull
  public final TextView tvChartBadge;

  @NonNull
  public final TextView tvHomeBranchCode;

  @NonNull
  public final TextView tvKpiInvValue;

  @NonNull
  public final TextView tvKpiLowStock;

  @NonNull
  public final TextView tvKpiMonthSales;

  @NonNull
  public final TextView tvKpiMonthSub;

  @NonNull
  public final TextView tvKpiMonthTitle;

  @NonNull
  public final TextView tvKpiPendingPos;

  @NonNull
  public final TextView tvKpiProducts;

  @NonNull
  public final TextView tvKpiReceivables;

  @NonNull
  public final TextView tvMetaBranches;

  @NonNull
  public final TextView tvMetaCatalog;

  @NonNull
  public final TextView tvMetaFulfillment;

  @NonNull
  public final MaterialCardView wfCustomer;

  @NonNull
  public final MaterialCardView wfExpenses;

  @NonNull
  public final MaterialCardView wfInventory;

  @NonNull
  public final MaterialCardView wfPo;

  @NonNull
  public final MaterialCardView wfPriceList;

  @NonNull
  public final MaterialCardView wfReports;

  @NonNull
  public final MaterialCardView wfSalesOrder;

  @NonNull
  public final MaterialCardView wfStockAdjust;

  @NonNull
  public final MaterialCardView wfTransfer;

  /**
   * Private, so the only route to an instance is bind, which has already checked every argument
   * for null. The constructor only stores each reference in the field of the same name.
   */
  private ActivityHomeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ViewBottomNavBinding bottomNav, @NonNull View bottomScrim,
      @NonNull MaterialButton btnActionNewCustomer, @NonNull MaterialButton btnActionNewPo,
      @NonNull MaterialButton btnActionNewSo, @NonNull FrameLayout btnHomeBranchSwitch,
      @NonNull MaterialCardView cardBranchPerformance, @NonNull MaterialCardView cardKpiLowStock,
      @NonNull MaterialCardView cardKpiMonthSales, @NonNull MaterialCardView cardKpiPendingPos,
      @NonNull MaterialCardView cardKpiProducts, @NonNull MaterialCardView cardKpiReceivables,
      @NonNull CategoryDonutView chartCategoryDonut, @NonNull MonthlySalesChartView chartMonthlySales,
      @NonNull ImageView ivHomeBranchLogo, @NonNull LinearLayout llCategoryLegend,
      @NonNull ScrollView scrollHome, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull View topScrim, @NonNull TextView tvChartBadge, @NonNull TextView tvHomeBranchCode,
      @NonNull TextView tvKpiInvValue, @NonNull TextView tvKpiLowStock,
      @NonNull TextView tvKpiMonthSales, @NonNull TextView tvKpiMonthSub,
      @NonNull TextView tvKpiMonthTitle, @NonNull TextView tvKpiPendingPos,
      @NonNull TextView tvKpiProducts, @NonNull TextView tvKpiReceivables,
      @NonNull TextView tvMetaBranches, @NonNull TextView tvMetaCatalog,
      @NonNull TextView tvMetaFulfillment, @NonNull MaterialCardView wfCustomer,
      @NonNull MaterialCardView wfExpenses, @NonNull MaterialCardView wfInventory,
      @NonNull MaterialCardView wfPo, @NonNull MaterialCardView wfPriceList,
      @NonNull MaterialCardView wfReports, @NonNull MaterialCardView wfSalesOrder,
      @NonNull MaterialCardView wfStockAdjust, @NonNull MaterialCardView wfTransfer) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.bottomScrim = bottomScrim;
    this.btnActionNewCustomer = btnActionNewCustomer;
    this.btnActionNewPo = btnActionNewPo;
    this.btnActionNewSo = btnActionNewSo;
    this.btnHomeBranchSwitch = btnHomeBranchSwitch;
    this.cardBranchPerformance = cardBranchPerformance;
    this.cardKpiLowStock = cardKpiLowStock;
    this.cardKpiMonthSales = cardKpiMonthSales;
    this.cardKpiPendingPos = cardKpiPendingPos;
    this.cardKpiProducts = cardKpiProducts;
    this.cardKpiReceivables = cardKpiReceivables;
    this.chartCategoryDonut = chartCategoryDonut;
    this.chartMonthlySales = chartMonthlySales;
    this.ivHomeBranchLogo = ivHomeBranchLogo;
    this.llCategoryLegend = llCategoryLegend;
    this.scrollHome = scrollHome;
    this.swipeRefresh = swipeRefresh;
    this.topScrim = topScrim;
    this.tvChartBadge = tvChartBadge;
    this.tvHomeBranchCode = tvHomeBranchCode;
    this.tvKpiInvValue = tvKpiInvValue;
    this.tvKpiLowStock = tvKpiLowStock;
    this.tvKpiMonthSales = tvKpiMonthSales;
    this.tvKpiMonthSub = tvKpiMonthSub;
    this.tvKpiMonthTitle = tvKpiMonthTitle;
    this.tvKpiPendingPos = tvKpiPendingPos;
    this.tvKpiProducts = tvKpiProducts;
    this.tvKpiReceivables = tvKpiReceivables;
    this.tvMetaBranches = tvMetaBranches;
    this.tvMetaCatalog = tvMetaCatalog;
    this.tvMetaFulfillment = tvMetaFulfillment;
    this.wfCustomer = wfCustomer;
    this.wfExpenses = wfExpenses;
    this.wfInventory = wfInventory;
    this.wfPo = wfPo;
    this.wfPriceList = wfPriceList;
    this.wfReports = wfReports;
    this.wfSalesOrder = wfSalesOrder;
    this.wfStockAdjust = wfStockAdjust;
    this.wfTransfer = wfTransfer;
  }

  /**
   * Meets the ViewBinding contract with the narrower CoordinatorLayout return type, so callers
   * need no cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is created detached. Because the inflater sees no parent,
   * the root's layout_ attributes are not turned into layout params until the view is added
   * somewhere.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent,
   * parent.addView throws NullPointerException.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root from its layout_
    // attributes, but attachToRoot is false. With true, inflate would return the parent instead of
    // the layout root, so attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      // Appends the root as the parent's last child, using the layout params generated during
      // inflation.
      parent.addView(root);
    }
    // Binding runs after attachment, so if an id is missing the exception is thrown with the root
    // already inside parent.
    return ActivityHomeBinding.bind(root);
  }

  /**
   * Works on any tree built from the home layout, whether it was inflated here or elsewhere. A
   * null return from a lookup means that id is absent under rootView.
   */
  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed.
    int id;
    // Each lookup below first sets id, then leaves the block with break if nothing was found.
    // Reaching the return statement means every lookup succeeded.
    missingId: {
      id = R.id.bottomNav;
      View bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }
      // The included layout is bound at once; anything its bind throws propagates out of this
      // method before the later ids are checked.
      ViewBottomNavBinding bindingBottomNav = ViewBottomNavBinding.bind(bottomNav);
      id = R.id.bottomScrim;
      View bottomScrim = ViewBindings.findChildViewById(rootView, id);
      if (bottomScrim == null) {
        break missingId;
      }
      id = R.id.btnActionNewCustomer;
      // The generic return type is taken from the variable's declared type. A view of an unrelated
      // class under this id therefore fails with ClassCastException on this assignment, rather
      // than yielding null.
      MaterialButton btnActionNewCustomer = ViewBindings.findChildViewById(rootView, id);
      if (btnActionNewCustomer == null) {
        break missingId;
      }
      id = R.id.btnActionNewPo;
      MaterialButton btnActionNewPo = ViewBindings.findChildViewById(rootView, id);
      if (btnActionNewPo == null) {
        break missingId;
      }
      id = R.id.btnActionNewSo;
      MaterialButton btnActionNewSo = ViewBindings.findChildViewById(rootView, id);
      if (btnActionNewSo == null) {
        break missingId;
      }
      id = R.id.btnHomeBranchSwitch;
      FrameLayout btnHomeBranchSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnHomeBranchSwitch == null) {
        break missingId;
      }
      id = R.id.cardBranchPerformance;
      MaterialCardView cardBranchPerformance = ViewBindings.findChildViewById(rootView, id);
      if (cardBranchPerformance == null) {
        break missingId;
      }
      id = R.id.cardKpiLowStock;
      MaterialCardView cardKpiLowStock = ViewBindings.findChildViewById(rootView, id);
      if (cardKpiLowStock == null) {
        break missingId;
      }
      id = R.id.cardKpiMonthSales;
      MaterialCardView cardKpiMonthSales = ViewBindings.findChildViewById(rootView, id);
      if (cardKpiMonthSales == null) {
        break missingId;
      }
      id = R.id.cardKpiPendingPos;
      MaterialCardView cardKpiPendingPos = ViewBindings.findChildViewById(rootView, id);
      if (cardKpiPendingPos == null) {
        break missingId;
      }
      id = R.id.cardKpiProducts;
      MaterialCardView cardKpiProducts = ViewBindings.findChildViewById(rootView, id);
      if (cardKpiProducts == null) {
        break missingId;
      }
      id = R.id.cardKpiReceivables;
      MaterialCardView cardKpiReceivables = ViewBindings.findChildViewById(rootView, id);
      if (cardKpiReceivables == null) {
        break missingId;
      }
      id = R.id.chartCategoryDonut;
      // As with the chart below, the layout must create this exact app view class, or a subclass,
      // under this id for the assignment to succeed.
      CategoryDonutView chartCategoryDonut = ViewBindings.findChildViewById(rootView, id);
      if (chartCategoryDonut == null) {
        break missingId;
      }
      id = R.id.chartMonthlySales;
      MonthlySalesChartView chartMonthlySales = ViewBindings.findChildViewById(rootView, id);
      if (chartMonthlySales == null) {
        break missingId;
      }
      id = R.id.ivHomeBranchLogo;
      ImageView ivHomeBranchLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeBranchLogo == null) {
        break missingId;
      }
      id = R.id.llCategoryLegend;
      LinearLayout llCategoryLegend = ViewBindings.findChildViewById(rootView, id);
      if (llCategoryLegend == null) {
        break missingId;
      }
      id = R.id.scrollHome;
      ScrollView scrollHome = ViewBindings.findChildViewById(rootView, id);
      if (scrollHome == null) {
        break missingId;
      }
      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }
      id = R.id.topScrim;
      View topScrim = ViewBindings.findChildViewById(rootView, id);
      if (topScrim == null) {
        break missingId;
      }
      id = R.id.tvChartBadge;
      TextView tvChartBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvChartBadge == null) {
        break missingId;
      }
      id = R.id.tvHomeBranchCode;
      TextView tvHomeBranchCode = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeBranchCode == null) {
        break missingId;
      }
      id = R.id.tvKpiInvValue;
      TextView tvKpiInvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvKpiInvValue == null) {
        break missingId;
      }
      id = R.id.tvKpiLowStock;
      TextView tvKpiLowStock = ViewBindings.findChildViewById(rootView, id);
      if (tvKpiLowStock == null) {
        break missingId;
      }
      id = R.id.tvKpiMonthSales;
      TextView tvKpiMonthSales = ViewBindings.findChildViewById(rootView, id);
      if (tvKpiMonthSales == null) {
        break missingId;
      }
      id = R.id.tvKpiMonthSub;
      TextView tvKpiMonthSub = ViewBindings.findChildViewById(rootView, id);
      if (tvKpiMonthSub == null) {
        break missingId;
      }
      id = R.id.tvKpiMonthTitle;
      TextView tvKpiMonthTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvKpiMonthTitle == null) {
        break missingId;
      }
      id = R.id.tvKpiPendingPos;
      TextView tvKpiPendingPos = ViewBindings.findChildViewById(rootView, id);
      if (tvKpiPendingPos == null) {
        break missingId;
      }
      id = R.id.tvKpiProducts;
      TextView tvKpiProducts = ViewBindings.findChildViewById(rootView, id);
      if (tvKpiProducts == null) {
        break missingId;
      }
      id = R.id.tvKpiReceivables;
      TextView tvKpiReceivables = ViewBindings.findChildViewById(rootView, id);
      if (tvKpiReceivables == null) {
        break missingId;
      }
      id = R.id.tvMetaBranches;
      TextView tvMetaBranches = ViewBindings.findChildViewById(rootView, id);
      if (tvMetaBranches == null) {
        break missingId;
      }
      id = R.id.tvMetaCatalog;
      TextView tvMetaCatalog = ViewBindings.findChildViewById(rootView, id);
      if (tvMetaCatalog == null) {
        break missingId;
      }
      id = R.id.tvMetaFulfillment;
      TextView tvMetaFulfillment = ViewBindings.findChildViewById(rootView, id);
      if (tvMetaFulfillment == null) {
        break missingId;
      }
      id = R.id.wfCustomer;
      MaterialCardView wfCustomer = ViewBindings.findChildViewById(rootView, id);
      if (wfCustomer == null) {
        break missingId;
      }
      id = R.id.wfExpenses;
      MaterialCardView wfExpenses = ViewBindings.findChildViewById(rootView, id);
      if (wfExpenses == null) {
        break missingId;
      }
      id = R.id.wfInventory;
      MaterialCardView wfInventory = ViewBindings.findChildViewById(rootView, id);
      if (wfInventory == null) {
        break missingId;
      }
      id = R.id.wfPo;
      MaterialCardView wfPo = ViewBindings.findChildViewById(rootView, id);
      if (wfPo == null) {
        break missingId;
      }
      id = R.id.wfPriceList;
      MaterialCardView wfPriceList = ViewBindings.findChildViewById(rootView, id);
      if (wfPriceList == null) {
        break missingId;
      }
      id = R.id.wfReports;
      MaterialCardView wfReports = ViewBindings.findChildViewById(rootView, id);
      if (wfReports == null) {
        break missingId;
      }
      id = R.id.wfSalesOrder;
      MaterialCardView wfSalesOrder = ViewBindings.findChildViewById(rootView, id);
      if (wfSalesOrder == null) {
        break missingId;
      }
      id = R.id.wfStockAdjust;
      MaterialCardView wfStockAdjust = ViewBindings.findChildViewById(rootView, id);
      if (wfStockAdjust == null) {
        break missingId;
      }
      id = R.id.wfTransfer;
      MaterialCardView wfTransfer = ViewBindings.findChildViewById(rootView, id);
      if (wfTransfer == null) {
        break missingId;
      }
      // Reached only when no lookup broke out. The root's type is checked only by this cast, so a
      // root that is not a CoordinatorLayout throws ClassCastException after all children were
      // already found.
      return new ActivityHomeBinding((CoordinatorLayout) rootView, bindingBottomNav, bottomScrim,
          btnActionNewCustomer, btnActionNewPo, btnActionNewSo, btnHomeBranchSwitch,
          cardBranchPerformance, cardKpiLowStock, cardKpiMonthSales, cardKpiPendingPos,
          cardKpiProducts, cardKpiReceivables, chartCategoryDonut, chartMonthlySales,
          ivHomeBranchLogo, llCategoryLegend, scrollHome, swipeRefresh, topScrim, tvChartBadge,
          tvHomeBranchCode, tvKpiInvValue, tvKpiLowStock, tvKpiMonthSales, tvKpiMonthSub,
          tvKpiMonthTitle, tvKpiPendingPos, tvKpiProducts, tvKpiReceivables, tvMetaBranches,
          tvMetaCatalog, tvMetaFulfillment, wfCustomer, wfExpenses, wfInventory, wfPo, wfPriceList,
          wfReports, wfSalesOrder, wfStockAdjust, wfTransfer);
    }
    // Reached only through a break. id holds the first id, in lookup order, that was missing, and
    // getResourceName turns it into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks any required view therefore fails at bind time, and no partly filled
    // binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
