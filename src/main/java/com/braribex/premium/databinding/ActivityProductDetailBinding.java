/*
 * Holds typed references to the views of the product detail screen so callers avoid repeated
 * lookups. A host gets an instance from one of the inflate overloads or from bind on an already
 * inflated tree, and inflate always ends in bind. bind resolves each view by id in a fixed order
 * and only calls the private constructor once every lookup has succeeded; the constructor stores
 * them in final fields. The object never changes after that and is read through its public fields
 * and getRoot. If any view is absent, no instance is built and a NullPointerException names the
 * missing id.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.braribex.premium.R;

/**
 * The class is final and its constructor private, so every instance is one that bind returned,
 * with every field populated.
 */
public final class ActivityProductDetailBinding implements ViewBinding {
  /**
   * Private, unlike the child views, and reachable only through getRoot. It is typed as
   * CoordinatorLayout because bind casts the root it receives to that class.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field is final and set once in the constructor. If a view in the tree is replaced
   * later, these references still point at the old objects.
   */
  @NonNull
  public final LinearLayout bottomDockGroup;

  /**
   * Typed as plain View, so only View methods such as visibility or alpha are available here
   * without a cast.
   */
  @NonNull
  public final View bottomScrim;

  @NonNull
  public final MaterialButton btnEditProduct;

  /**
   * Declared as TextView even though it is named like a button. A click listener can still be
   * attached, but MaterialButton-specific methods are not reachable through this field.
   */
  @NonNull
  public final TextView btnInvAdjust;

  @NonNull
  public final ImageButton btnProdDetBack;

  @NonNull
  public final ImageButton btnProdDetMore;

  @NonNull
  public final ImageButton btnProdDetRefresh;

  /**
   * Also a plain TextView, like btnInvAdjust.
   */
  @NonNull
  public final TextView btnSavePriceJpg;

  @NonNull
  public final MaterialButton btnStockAdjust;

  /**
   * A MaterialCardView, so card properties such as stroke and corner radius can be changed through
   * this reference.
   */
  @NonNull
  public final MaterialCardView cardPriceTable;

  @NonNull
  public final ImageView ivPriceTablePhoto;

  @NonNull
  public final ImageView ivProdHero;

  /**
   * ivProdHero and ivProdHeroPlaceholder are separate views, and both must exist. Any switching
   * between them is up to the caller, for example through visibility.
   */
  @NonNull
  public final ImageView ivProdHeroPlaceholder;

  @NonNull
  public final LinearLayout llInventoryList;

  @NonNull
  public final LinearLayout llPriceTableHeader;

  @NonNull
  public final LinearLayout llPriceTableRows;

  @NonNull
  public final LinearLayout llPriceTableSectionBar;

  @NonNull
  public final LinearLayout llPriceTableSpecs;

  @NonNull
  public final LinearLayout llSectionOverview;

  @NonNull
  public final LinearLayout llSectionTabContent;

  @NonNull
  public final ProgressBar progressProdDetail;

  /**
   * A ScrollView accepts a single direct child, so content changes belong inside that child rather
   * than on this view.
   */
  @NonNull
  public final ScrollView scrollProductDetail;

  /**
   * The six tab fields are plain TextViews. Any selected look has to be applied through TextView
   * or View methods by whoever uses the binding.
   */
  @NonNull
  public final TextView tabKit;

  @NonNull
  public final TextView tabMovementHistory;

  @NonNull
  public final TextView tabOrderHistory;

  @NonNull
  public final TextView tabOverview;

  @NonNull
  public final TextView tabPurchaseHistory;

  @NonNull
  public final TextView tabVendors;

  @NonNull
  public final LinearLayout topHeader;

  /**
   * Plain View, like bottomScrim.
   */
  @NonNull
  public final View topScrim;

  @NonNull
  public final TextView tvConversionRate;

  @NonNull
  public final TextView tvDimH;

  @NonNull
  public final TextView tvDimL;

  @NonNull
  public final TextView tvDimW;

  @NonNull
  public final TextView tvPriceTablePhotoEmpty;

  @NonNull
  public final TextView tvPriceTableProductTitle;

  @NonNull
  public final TextView tvPriceTableSku;

  @NonNull
  public final TextView tvPriceTableUnitHeader;

  @NonNull
  public final TextView tvProdActiveBadge;

  @NonNull
  public final TextView tvProdBarcode;

  @NonNull
  public final TextView tvProdCategory;

  @NonNull
  public final TextView tvProdDescription;

  @NonNull
  public final TextView tvProdDetHeaderSku;

  @NonNull
  public final TextView tvProdDetailName;

  @NonNull
  public final TextView tvProdDetailSku;

  @NonNull
  public final TextView tvPurchasingUomVal;

  @NonNull
  public final TextView tvSalesUomVal;

  @NonNull
  public final TextView tvStdUomBadge;

  @NonNull
  public final TextView tvStorageDefaultLoc;

  @NonNull
  public final TextView tvStorageReorderQty;

  @NonNull
  public final TextView tvStorageStdCost;

  @NonNull
  public final TextView tvStorageSubloc;

  @NonNull
  public final TextView tvTotalAvailLabel;

  @NonNull
  public final TextView tvTotalAvailUnit;

  @NonNull
  public final TextView tvTotalAvailable;

  @NonNull
  public final TextView tvTotalOnHand;

  @NonNull
  public final TextView tvTotalOnHandUnit;

  @NonNull
  public final TextView tvTotalReserved;

  @NonNull
  public final TextView tvTotalReservedUnit;

  private ActivityProductDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout bottomDockGroup, @NonNull View bottomScrim,
      @NonNull MaterialButton btnEditProduct, @NonNull TextView btnInvAdjust,
      @NonNull ImageButton btnProdDetBack, @NonNull ImageButton btnProdDetMore,
      @NonNull ImageButton btnProdDetRefresh, @NonNull TextView btnSavePriceJpg,
      @NonNull MaterialButton btnStockAdjust, @NonNull MaterialCardView cardPriceTable,
      @NonNull ImageView ivPriceTablePhoto, @NonNull ImageView ivProdHero,
      @NonNull ImageView ivProdHeroPlaceholder, @NonNull LinearLayout llInventoryList,
      @NonNull LinearLayout llPriceTableHeader, @NonNull LinearLayout llPriceTableRows,
      @NonNull LinearLayout llPriceTableSectionBar, @NonNull LinearLayout llPriceTableSpecs,
      @NonNull LinearLayout llSectionOverview, @NonNull LinearLayout llSectionTabContent,
      @NonNull ProgressBar progressProdDetail, @NonNull ScrollView scrollProductDetail,
      @NonNull TextView tabKit, @NonNull TextView tabMovementHistory,
      @NonNull TextView tabOrderHistory, @NonNull TextView tabOverview,
      @NonNull TextView tabPurchaseHistory, @NonNull TextView tabVendors,
      @NonNull LinearLayout topHeader, @NonNull View topScrim,
      @NonNull TextView tvConversionRate, @NonNull TextView tvDimH, @NonNull TextView tvDimL,
      @NonNull TextView tvDimW, @NonNull TextView tvPriceTablePhotoEmpty,
      @NonNull TextView tvPriceTableProductTitle, @NonNull TextView tvPriceTableSku,
      @NonNull TextView tvPriceTableUnitHeader, @NonNull TextView tvProdActiveBadge,
      @NonNull TextView tvProdBarcode, @NonNull TextView tvProdCategory,
      @NonNull TextView tvProdDescription, @NonNull TextView tvProdDetHeaderSku,
      @NonNull TextView tvProdDetailName, @NonNull TextView tvProdDetailSku,
      @NonNull TextView tvPurchasingUomVal, @NonNull TextView tvSalesUomVal,
      @NonNull TextView tvStdUomBadge, @NonNull TextView tvStorageDefaultLoc,
      @NonNull TextView tvStorageReorderQty, @NonNull TextView tvStorageStdCost,
      @NonNull TextView tvStorageSubloc, @NonNull TextView tvTotalAvailLabel,
      @NonNull TextView tvTotalAvailUnit, @NonNull TextView tvTotalAvailable,
      @NonNull TextView tvTotalOnHand, @NonNull TextView tvTotalOnHandUnit,
      @NonNull TextView tvTotalReserved, @NonNull TextView tvTotalReservedUnit) {
    // Each assignment copies a reference. No view is created, moved or re-parented here.
    this.rootView = rootView;
    this.bottomDockGroup = bottomDockGroup;
    this.bottomScrim = bottomScrim;
    this.btnEditProduct = btnEditProduct;
    this.btnInvAdjust = btnInvAdjust;
    this.btnProdDetBack = btnProdDetBack;
    this.btnProdDetMore = btnProdDetMore;
    this.btnProdDetRefresh = btnProdDetRefresh;
    this.btnSavePriceJpg = btnSavePriceJpg;
    this.btnStockAdjust = btnStockAdjust;
    this.cardPriceTable = cardPriceTable;
    this.ivPriceTablePhoto = ivPriceTablePhoto;
    this.ivProdHero = ivProdHero;
    this.ivProdHeroPlaceholder = ivProdHeroPlaceholder;
    this.llInventoryList = llInventoryList;
    this.llPriceTableHeader = llPriceTableHeader;
    this.llPriceTableRows = llPriceTableRows;
    this.llPriceTableSectionBar = llPriceTableSectionBar;
    this.llPriceTableSpecs = llPriceTableSpecs;
    this.llSectionOverview = llSectionOverview;
    this.llSectionTabContent = llSectionTabContent;
    this.progressProdDetail = progressProdDetail;
    this.scrollProductDetail = scrollProductDetail;
    this.tabKit = tabKit;
    this.tabMovementHistory = tabMovementHistory;
    this.tabOrderHistory = tabOrderHistory;
    this.tabOverview = tabOverview;
    this.tabPurchaseHistory = tabPurchaseHistory;
    this.tabVendors = tabVendors;
    this.topHeader = topHeader;
    this.topScrim = topScrim;
    this.tvConversionRate = tvConversionRate;
    this.tvDimH = tvDimH;
    this.tvDimL = tvDimL;
    this.tvDimW = tvDimW;
    this.tvPriceTablePhotoEmpty = tvPriceTablePhotoEmpty;
    this.tvPriceTableProductTitle = tvPriceTableProductTitle;
    this.tvPriceTableSku = tvPriceTableSku;
    this.tvPriceTableUnitHeader = tvPriceTableUnitHeader;
    this.tvProdActiveBadge = tvProdActiveBadge;
    this.tvProdBarcode = tvProdBarcode;
    this.tvProdCategory = tvProdCategory;
    this.tvProdDescription = tvProdDescription;
    this.tvProdDetHeaderSku = tvProdDetHeaderSku;
    this.tvProdDetailName = tvProdDetailName;
    this.tvProdDetailSku = tvProdDetailSku;
    this.tvPurchasingUomVal = tvPurchasingUomVal;
    this.tvSalesUomVal = tvSalesUomVal;
    this.tvStdUomBadge = tvStdUomBadge;
    this.tvStorageDefaultLoc = tvStorageDefaultLoc;
    this.tvStorageReorderQty = tvStorageReorderQty;
    this.tvStorageStdCost = tvStorageStdCost;
    this.tvStorageSubloc = tvStorageSubloc;
    this.tvTotalAvailLabel = tvTotalAvailLabel;
    this.tvTotalAvailUnit = tvTotalAvailUnit;
    this.tvTotalAvailable = tvTotalAvailable;
    this.tvTotalOnHand = tvTotalOnHand;
    this.tvTotalOnHandUnit = tvTotalOnHandUnit;
    this.tvTotalReserved = tvTotalReserved;
    this.tvTotalReservedUnit = tvTotalReservedUnit;
  }

  /**
   * Implements ViewBinding. Returns the same CoordinatorLayout on every call: the outermost view
   * of the inflated tree, never a parent that was passed to inflate.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Overload for a tree with no parent, which the caller can attach somewhere afterwards.
   */
  @NonNull
  public static ActivityProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no container to build layout params from. The root's
    // own layout_* attributes are therefore not turned into params until some parent adds the
    // view.
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToRoot is false. Otherwise the addView call below throws
   * NullPointerException.
   */
  @NonNull
  public static ActivityProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // attachToRoot is always passed as false. With true, LayoutInflater would return parent
    // instead of the inflated view, and bind needs the inflated root. A non-null parent still
    // supplies layout params for that root.
    View root = inflater.inflate(R.layout.activity_product_detail, parent, false);
    // Attaching manually afterwards gives the same hierarchy as inflating with attachToRoot true,
    // while keeping root as the object handed to bind.
    if (attachToRoot) {
      parent.addView(root);
    }
    // The root has already been added to parent by this point, so a bind failure here leaves that
    // partly usable view attached.
    return bind(root);
  }

  /**
   * Also usable on a view inflated elsewhere, provided it is a CoordinatorLayout containing every
   * id below. Each call runs a fresh set of lookups and returns a new binding, so call it once per
   * inflated tree and keep the result.
   */
  @NonNull
  public static ActivityProductDetailBinding bind(@NonNull View rootView) {
    // Every view is required; the first missing one is reported by its resource name.
    int id;
    // Labeled block: each failed lookup breaks out to the throw after the block and skips the
    // constructor. A successful run leaves only through the return at its end.
    missingId: {
      // id is assigned before each lookup so that, at any break, it holds exactly the id that
      // failed. For example, if bottomDockGroup is found but bottomScrim is not, id equals
      // R.id.bottomScrim when control reaches the throw.
      id = R.id.bottomDockGroup;
      // The result type is inferred from the declared variable. A view with this id but an
      // unrelated class therefore fails here with ClassCastException instead of the missing-view
      // exception.
      LinearLayout bottomDockGroup = ViewBindings.findChildViewById(rootView, id);
      if (bottomDockGroup == null) {
        break missingId;
      }

      id = R.id.bottomScrim;
      View bottomScrim = ViewBindings.findChildViewById(rootView, id);
      if (bottomScrim == null) {
        break missingId;
      }

      // Lookups run in field order, which decides which id is reported when several are absent:
      // the earliest one in this sequence wins.
      id = R.id.btnEditProduct;
      MaterialButton btnEditProduct = ViewBindings.findChildViewById(rootView, id);
      if (btnEditProduct == null) {
        break missingId;
      }

      id = R.id.btnInvAdjust;
      TextView btnInvAdjust = ViewBindings.findChildViewById(rootView, id);
      if (btnInvAdjust == null) {
        break missingId;
      }

      id = R.id.btnProdDetBack;
      ImageButton btnProdDetBack = ViewBindings.findChildViewById(rootView, id);
      if (btnProdDetBack == null) {
        break missingId;
      }

      id = R.id.btnProdDetMore;
      ImageButton btnProdDetMore = ViewBindings.findChildViewById(rootView, id);
      if (btnProdDetMore == null) {
        break missingId;
      }

      id = R.id.btnProdDetRefresh;
      ImageButton btnProdDetRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnProdDetRefresh == null) {
        break missingId;
      }

      id = R.id.btnSavePriceJpg;
      TextView btnSavePriceJpg = ViewBindings.findChildViewById(rootView, id);
      if (btnSavePriceJpg == null) {
        break missingId;
      }

      id = R.id.btnStockAdjust;
      MaterialButton btnStockAdjust = ViewBindings.findChildViewById(rootView, id);
      if (btnStockAdjust == null) {
        break missingId;
      }

      id = R.id.cardPriceTable;
      MaterialCardView cardPriceTable = ViewBindings.findChildViewById(rootView, id);
      if (cardPriceTable == null) {
        break missingId;
      }

      id = R.id.ivPriceTablePhoto;
      ImageView ivPriceTablePhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPriceTablePhoto == null) {
        break missingId;
      }

      id = R.id.ivProdHero;
      ImageView ivProdHero = ViewBindings.findChildViewById(rootView, id);
      if (ivProdHero == null) {
        break missingId;
      }

      id = R.id.ivProdHeroPlaceholder;
      ImageView ivProdHeroPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (ivProdHeroPlaceholder == null) {
        break missingId;
      }

      id = R.id.llInventoryList;
      LinearLayout llInventoryList = ViewBindings.findChildViewById(rootView, id);
      if (llInventoryList == null) {
        break missingId;
      }

      id = R.id.llPriceTableHeader;
      LinearLayout llPriceTableHeader = ViewBindings.findChildViewById(rootView, id);
      if (llPriceTableHeader == null) {
        break missingId;
      }

      id = R.id.llPriceTableRows;
      LinearLayout llPriceTableRows = ViewBindings.findChildViewById(rootView, id);
      if (llPriceTableRows == null) {
        break missingId;
      }

      id = R.id.llPriceTableSectionBar;
      LinearLayout llPriceTableSectionBar = ViewBindings.findChildViewById(rootView, id);
      if (llPriceTableSectionBar == null) {
        break missingId;
      }

      id = R.id.llPriceTableSpecs;
      LinearLayout llPriceTableSpecs = ViewBindings.findChildViewById(rootView, id);
      if (llPriceTableSpecs == null) {
        break missingId;
      }

      id = R.id.llSectionOverview;
      LinearLayout llSectionOverview = ViewBindings.findChildViewById(rootView, id);
      if (llSectionOverview == null) {
        break missingId;
      }

      id = R.id.llSectionTabContent;
      LinearLayout llSectionTabContent = ViewBindings.findChildViewById(rootView, id);
      if (llSectionTabContent == null) {
        break missingId;
      }

      // Only absence is checked. If the tree held this id more than once, whichever single view
      // the search returns is the one stored.
      id = R.id.progressProdDetail;
      ProgressBar progressProdDetail = ViewBindings.findChildViewById(rootView, id);
      if (progressProdDetail == null) {
        break missingId;
      }

      id = R.id.scrollProductDetail;
      ScrollView scrollProductDetail = ViewBindings.findChildViewById(rootView, id);
      if (scrollProductDetail == null) {
        break missingId;
      }

      // The tab views are resolved one after another from here. A layout that lacks any of them
      // cannot be bound at all.
      id = R.id.tabKit;
      TextView tabKit = ViewBindings.findChildViewById(rootView, id);
      if (tabKit == null) {
        break missingId;
      }

      id = R.id.tabMovementHistory;
      TextView tabMovementHistory = ViewBindings.findChildViewById(rootView, id);
      if (tabMovementHistory == null) {
        break missingId;
      }

      id = R.id.tabOrderHistory;
      TextView tabOrderHistory = ViewBindings.findChildViewById(rootView, id);
      if (tabOrderHistory == null) {
        break missingId;
      }

      id = R.id.tabOverview;
      TextView tabOverview = ViewBindings.findChildViewById(rootView, id);
      if (tabOverview == null) {
        break missingId;
      }

      id = R.id.tabPurchaseHistory;
      TextView tabPurchaseHistory = ViewBindings.findChildViewById(rootView, id);
      if (tabPurchaseHistory == null) {
        break missingId;
      }

      id = R.id.tabVendors;
      TextView tabVendors = ViewBindings.findChildViewById(rootView, id);
      if (tabVendors == null) {
        break missingId;
      }

      id = R.id.topHeader;
      LinearLayout topHeader = ViewBindings.findChildViewById(rootView, id);
      if (topHeader == null) {
        break missingId;
      }

      // Declared as plain View, so this lookup accepts a view of any class that carries the id.
      id = R.id.topScrim;
      View topScrim = ViewBindings.findChildViewById(rootView, id);
      if (topScrim == null) {
        break missingId;
      }

      id = R.id.tvConversionRate;
      TextView tvConversionRate = ViewBindings.findChildViewById(rootView, id);
      if (tvConversionRate == null) {
        break missingId;
      }

      id = R.id.tvDimH;
      TextView tvDimH = ViewBindings.findChildViewById(rootView, id);
      if (tvDimH == null) {
        break missingId;
      }

      id = R.id.tvDimL;
      TextView tvDimL = ViewBindings.findChildViewById(rootView, id);
      if (tvDimL == null) {
        break missingId;
      }

      id = R.id.tvDimW;
      TextView tvDimW = ViewBindings.findChildViewById(rootView, id);
      if (tvDimW == null) {
        break missingId;
      }

      id = R.id.tvPriceTablePhotoEmpty;
      TextView tvPriceTablePhotoEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceTablePhotoEmpty == null) {
        break missingId;
      }

      id = R.id.tvPriceTableProductTitle;
      TextView tvPriceTableProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceTableProductTitle == null) {
        break missingId;
      }

      id = R.id.tvPriceTableSku;
      TextView tvPriceTableSku = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceTableSku == null) {
        break missingId;
      }

      id = R.id.tvPriceTableUnitHeader;
      TextView tvPriceTableUnitHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceTableUnitHeader == null) {
        break missingId;
      }

      id = R.id.tvProdActiveBadge;
      TextView tvProdActiveBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvProdActiveBadge == null) {
        break missingId;
      }

      id = R.id.tvProdBarcode;
      TextView tvProdBarcode = ViewBindings.findChildViewById(rootView, id);
      if (tvProdBarcode == null) {
        break missingId;
      }

      id = R.id.tvProdCategory;
      TextView tvProdCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvProdCategory == null) {
        break missingId;
      }

      id = R.id.tvProdDescription;
      TextView tvProdDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvProdDescription == null) {
        break missingId;
      }

      id = R.id.tvProdDetHeaderSku;
      TextView tvProdDetHeaderSku = ViewBindings.findChildViewById(rootView, id);
      if (tvProdDetHeaderSku == null) {
        break missingId;
      }

      id = R.id.tvProdDetailName;
      TextView tvProdDetailName = ViewBindings.findChildViewById(rootView, id);
      if (tvProdDetailName == null) {
        break missingId;
      }

      // tvProdDetailSku, tvProdDetHeaderSku and tvPriceTableSku are three distinct views, and each
      // must be found. A caller that updates one does not update the others.
      id = R.id.tvProdDetailSku;
      TextView tvProdDetailSku = ViewBindings.findChildViewById(rootView, id);
      if (tvProdDetailSku == null) {
        break missingId;
      }

      id = R.id.tvPurchasingUomVal;
      TextView tvPurchasingUomVal = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchasingUomVal == null) {
        break missingId;
      }

      id = R.id.tvSalesUomVal;
      TextView tvSalesUomVal = ViewBindings.findChildViewById(rootView, id);
      if (tvSalesUomVal == null) {
        break missingId;
      }

      id = R.id.tvStdUomBadge;
      TextView tvStdUomBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvStdUomBadge == null) {
        break missingId;
      }

      id = R.id.tvStorageDefaultLoc;
      TextView tvStorageDefaultLoc = ViewBindings.findChildViewById(rootView, id);
      if (tvStorageDefaultLoc == null) {
        break missingId;
      }

      id = R.id.tvStorageReorderQty;
      TextView tvStorageReorderQty = ViewBindings.findChildViewById(rootView, id);
      if (tvStorageReorderQty == null) {
        break missingId;
      }

      id = R.id.tvStorageStdCost;
      TextView tvStorageStdCost = ViewBindings.findChildViewById(rootView, id);
      if (tvStorageStdCost == null) {
        break missingId;
      }

      id = R.id.tvStorageSubloc;
      TextView tvStorageSubloc = ViewBindings.findChildViewById(rootView, id);
      if (tvStorageSubloc == null) {
        break missingId;
      }

      id = R.id.tvTotalAvailLabel;
      TextView tvTotalAvailLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAvailLabel == null) {
        break missingId;
      }

      id = R.id.tvTotalAvailUnit;
      TextView tvTotalAvailUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAvailUnit == null) {
        break missingId;
      }

      id = R.id.tvTotalAvailable;
      TextView tvTotalAvailable = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAvailable == null) {
        break missingId;
      }

      id = R.id.tvTotalOnHand;
      TextView tvTotalOnHand = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalOnHand == null) {
        break missingId;
      }

      id = R.id.tvTotalOnHandUnit;
      TextView tvTotalOnHandUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalOnHandUnit == null) {
        break missingId;
      }

      id = R.id.tvTotalReserved;
      TextView tvTotalReserved = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalReserved == null) {
        break missingId;
      }

      // Last check. Reaching the return below means every lookup produced a view.
      id = R.id.tvTotalReservedUnit;
      TextView tvTotalReservedUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalReservedUnit == null) {
        break missingId;
      }

      // The cast to CoordinatorLayout happens only after every child was found. A tree with a
      // different root class that also lacks a view therefore reports the missing view, not a
      // ClassCastException.
      return new ActivityProductDetailBinding((CoordinatorLayout) rootView, bottomDockGroup,
          bottomScrim, btnEditProduct, btnInvAdjust, btnProdDetBack, btnProdDetMore,
          btnProdDetRefresh, btnSavePriceJpg, btnStockAdjust, cardPriceTable, ivPriceTablePhoto,
          ivProdHero, ivProdHeroPlaceholder, llInventoryList, llPriceTableHeader,
          llPriceTableRows, llPriceTableSectionBar, llPriceTableSpecs, llSectionOverview,
          llSectionTabContent, progressProdDetail, scrollProductDetail, tabKit,
          tabMovementHistory, tabOrderHistory, tabOverview, tabPurchaseHistory, tabVendors,
          topHeader, topScrim, tvConversionRate, tvDimH, tvDimL, tvDimW, tvPriceTablePhotoEmpty,
          tvPriceTableProductTitle, tvPriceTableSku, tvPriceTableUnitHeader, tvProdActiveBadge,
          tvProdBarcode, tvProdCategory, tvProdDescription, tvProdDetHeaderSku, tvProdDetailName,
          tvProdDetailSku, tvPurchasingUomVal, tvSalesUomVal, tvStdUomBadge, tvStorageDefaultLoc,
          tvStorageReorderQty, tvStorageStdCost, tvStorageSubloc, tvTotalAvailLabel,
          tvTotalAvailUnit, tvTotalAvailable, tvTotalOnHand, tvTotalOnHandUnit, tvTotalReserved,
          tvTotalReservedUnit);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form, so a missing tabKit yields "<package>:id/tabKit". If the id is
    // unknown to these Resources, Resources.NotFoundException is thrown instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps the @NonNull return of bind, and of both inflate
    // overloads, true for callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
