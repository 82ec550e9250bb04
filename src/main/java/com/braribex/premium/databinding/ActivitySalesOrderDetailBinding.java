/*
 * Holds typed references to the views of the sales order detail screen, so an activity can reach
 * them without repeated id lookups. A caller either inflates the activity_sales_order_detail
 * layout through one of the inflate methods or hands an already inflated tree to bind, and both
 * paths end in bind. bind looks up each of forty required ids under the root and stops at the
 * first one it cannot find. The private constructor runs only when every lookup succeeds, so each
 * public field of a returned binding holds a view, and getRoot returns the CoordinatorLayout at
 * the top.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
import com.google.android.material.textfield.TextInputEditText;
import com.braribex.premium.R;

/**
 * Every field is final and set once by the private constructor, which only bind calls, so a
 * binding stays tied to the one view tree it was built from; inflating again yields a new binding
 * with new views.
 */
public final class ActivitySalesOrderDetailBinding implements ViewBinding {
  /**
   * Typed as CoordinatorLayout because bind casts the view it was given, so a root of any other
   * class fails with ClassCastException at the end of bind, after all child lookups have passed.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The public fields below map one to one onto the ids looked up in bind and share their names; a
   * field's declared class must match the view's class in the layout, or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final LinearLayout bottomDockGroup;

  @NonNull
  public final View bottomScrim;

  @NonNull
  public final MaterialButton btnActionLeft;

  @NonNull
  public final MaterialButton btnActionRight;

  @NonNull
  public final MaterialButton btnActionShare;

  @NonNull
  public final MaterialButton btnAddProduct;

  @NonNull
  public final MaterialButton btnBranchSelect;

  /**
   * Declared as a TextView rather than a button class, as are btnSelectCustomer and
   * btnToggleCustEdit, so callers get only the TextView API on these three.
   */
  @NonNull
  public final TextView btnCallCustomer;

  @NonNull
  public final MaterialButton btnDeliveryMan;

  @NonNull
  public final ImageButton btnDetailBack;

  @NonNull
  public final ImageButton btnDetailMore;

  @NonNull
  public final ImageButton btnDetailRefresh;

  @NonNull
  public final MaterialButton btnDockCopy;

  @NonNull
  public final MaterialButton btnDockExportJpg;

  @NonNull
  public final MaterialButton btnDockNew;

  @NonNull
  public final MaterialButton btnDockPreview;

  @NonNull
  public final MaterialButton btnOrderDate;

  @NonNull
  public final MaterialButton btnPrintDeliveryLabel;

  @NonNull
  public final MaterialButton btnSchemeSelect;

  @NonNull
  public final TextView btnSelectCustomer;

  @NonNull
  public final TextView btnToggleCustEdit;

  @NonNull
  public final TextInputEditText etAddress;

  @NonNull
  public final TextInputEditText etContact;

  @NonNull
  public final TextInputEditText etDeliveryFee;

  @NonNull
  public final TextInputEditText etNotes;

  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final LinearLayout llCustomerEditFields;

  @NonNull
  public final LinearLayout llLinesContainer;

  @NonNull
  public final ProgressBar progressDetail;

  @NonNull
  public final ScrollView scrollDetail;

  @NonNull
  public final LinearLayout topHeader;

  @NonNull
  public final View topScrim;

  @NonNull
  public final TextView tvCustomerAddressSummary;

  @NonNull
  public final TextView tvDetailStatusBadge;

  @NonNull
  public final TextView tvDetailTitle;

  @NonNull
  public final TextView tvItemsTitle;

  @NonNull
  public final TextView tvNoItems;

  @NonNull
  public final TextView tvSelectedCustomer;

  @NonNull
  public final TextView tvSummaryTotalKhr;

  @NonNull
  public final TextView tvSummaryTotalUsd;

  /**
   * Private, so instances come only from bind; the argument order in the return statement of bind
   * must match this parameter list, which follows the field declaration order.
   */
  private ActivitySalesOrderDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout bottomDockGroup, @NonNull View bottomScrim,
      @NonNull MaterialButton btnActionLeft, @NonNull MaterialButton btnActionRight,
      @NonNull MaterialButton btnActionShare, @NonNull MaterialButton btnAddProduct,
      @NonNull MaterialButton btnBranchSelect, @NonNull TextView btnCallCustomer,
      @NonNull MaterialButton btnDeliveryMan, @NonNull ImageButton btnDetailBack,
      @NonNull ImageButton btnDetailMore, @NonNull ImageButton btnDetailRefresh,
      @NonNull MaterialButton btnDockCopy, @NonNull MaterialButton btnDockExportJpg,
      @NonNull MaterialButton btnDockNew, @NonNull MaterialButton btnDockPreview,
      @NonNull MaterialButton btnOrderDate, @NonNull MaterialButton btnPrintDeliveryLabel,
      @NonNull MaterialButton btnSchemeSelect, @NonNull TextView btnSelectCustomer,
      @NonNull TextView btnToggleCustEdit, @NonNull TextInputEditText etAddress,
      @NonNull TextInputEditText etContact, @NonNull TextInputEditText etDeliveryFee,
      @NonNull TextInputEditText etNotes, @NonNull TextInputEditText etPhone,
      @NonNull LinearLayout llCustomerEditFields, @NonNull LinearLayout llLinesContainer,
      @NonNull ProgressBar progressDetail, @NonNull ScrollView scrollDetail,
      @NonNull LinearLayout topHeader, @NonNull View topScrim,
      @NonNull TextView tvCustomerAddressSummary, @NonNull TextView tvDetailStatusBadge,
      @NonNull TextView tvDetailTitle, @NonNull TextView tvItemsTitle,
      @NonNull TextView tvNoItems, @NonNull TextView tvSelectedCustomer,
      @NonNull TextView tvSummaryTotalKhr, @NonNull TextView tvSummaryTotalUsd) {
    // Plain assignments with no checks of their own; the views are non-null because bind breaks
    // out before calling here if any lookup returned null.
    this.rootView = rootView;
    this.bottomDockGroup = bottomDockGroup;
    this.bottomScrim = bottomScrim;
    this.btnActionLeft = btnActionLeft;
    this.btnActionRight = btnActionRight;
    this.btnActionShare = btnActionShare;
    this.btnAddProduct = btnAddProduct;
    this.btnBranchSelect = btnBranchSelect;
    this.btnCallCustomer = btnCallCustomer;
    this.btnDeliveryMan = btnDeliveryMan;
    this.btnDetailBack = btnDetailBack;
    this.btnDetailMore = btnDetailMore;
    this.btnDetailRefresh = btnDetailRefresh;
    this.btnDockCopy = btnDockCopy;
    this.btnDockExportJpg = btnDockExportJpg;
    this.btnDockNew = btnDockNew;
    this.btnDockPreview = btnDockPreview;
    this.btnOrderDate = btnOrderDate;
    this.btnPrintDeliveryLabel = btnPrintDeliveryLabel;
    this.btnSchemeSelect = btnSchemeSelect;
    this.btnSelectCustomer = btnSelectCustomer;
    this.btnToggleCustEdit = btnToggleCustEdit;
    this.etAddress = etAddress;
    this.etContact = etContact;
    this.etDeliveryFee = etDeliveryFee;
    this.etNotes = etNotes;
    this.etPhone = etPhone;
    this.llCustomerEditFields = llCustomerEditFields;
    this.llLinesContainer = llLinesContainer;
    this.progressDetail = progressDetail;
    this.scrollDetail = scrollDetail;
    this.topHeader = topHeader;
    this.topScrim = topScrim;
    this.tvCustomerAddressSummary = tvCustomerAddressSummary;
    this.tvDetailStatusBadge = tvDetailStatusBadge;
    this.tvDetailTitle = tvDetailTitle;
    this.tvItemsTitle = tvItemsTitle;
    this.tvNoItems = tvNoItems;
    this.tvSelectedCustomer = tvSelectedCustomer;
    this.tvSummaryTotalKhr = tvSummaryTotalKhr;
    this.tvSummaryTotalUsd = tvSummaryTotalUsd;
  }

  /**
   * Returns the exact view that was passed to bind, which is the layout's top element when the
   * binding came from inflate.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySalesOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached and the root's layout attributes that need
    // a parent to be resolved are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySalesOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build layout params for the
    // root from the parent's type without adding it; attaching is left to the explicit addView
    // below, so it happens at most once.
    View root = inflater.inflate(R.layout.activity_sales_order_detail, parent, false);
    // When attachToParent is true, parent must not be null, since addView is then called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if an id is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Accepts any view whose tree contains all the ids below; it inflates nothing, so it can also
   * wrap a tree that was inflated elsewhere.
   */
  @NonNull
  public static ActivitySalesOrderDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump straight past the return to the error path; id
    // always holds the id of the lookup in progress, so after a break it names the view that was
    // missing.
    missingId: {
      // Lookups run in alphabetical order of the field names, so when several views are missing
      // only the first in that order is reported, for example with both etNotes and topScrim
      // absent the message names etNotes.
      id = R.id.bottomDockGroup;
      // ViewBindings.findChildViewById searches the views beneath rootView and returns null when
      // none has this id; the result is cast to the declared local type, so a view of another
      // class throws ClassCastException here instead of breaking out.
      LinearLayout bottomDockGroup = ViewBindings.findChildViewById(rootView, id);
      if (bottomDockGroup == null) {
        break missingId;
      }

      id = R.id.bottomScrim;
      View bottomScrim = ViewBindings.findChildViewById(rootView, id);
      if (bottomScrim == null) {
        break missingId;
      }

      id = R.id.btnActionLeft;
      MaterialButton btnActionLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnActionLeft == null) {
        break missingId;
      }

      id = R.id.btnActionRight;
      MaterialButton btnActionRight = ViewBindings.findChildViewById(rootView, id);
      if (btnActionRight == null) {
        break missingId;
      }

      id = R.id.btnActionShare;
      MaterialButton btnActionShare = ViewBindings.findChildViewById(rootView, id);
      if (btnActionShare == null) {
        break missingId;
      }

      id = R.id.btnAddProduct;
      MaterialButton btnAddProduct = ViewBindings.findChildViewById(rootView, id);
      if (btnAddProduct == null) {
        break missingId;
      }

      id = R.id.btnBranchSelect;
      MaterialButton btnBranchSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnBranchSelect == null) {
        break missingId;
      }

      id = R.id.btnCallCustomer;
      TextView btnCallCustomer = ViewBindings.findChildViewById(rootView, id);
      if (btnCallCustomer == null) {
        break missingId;
      }

      id = R.id.btnDeliveryMan;
      MaterialButton btnDeliveryMan = ViewBindings.findChildViewById(rootView, id);
      if (btnDeliveryMan == null) {
        break missingId;
      }

      id = R.id.btnDetailBack;
      ImageButton btnDetailBack = ViewBindings.findChildViewById(rootView, id);
      if (btnDetailBack == null) {
        break missingId;
      }

      id = R.id.btnDetailMore;
      ImageButton btnDetailMore = ViewBindings.findChildViewById(rootView, id);
      if (btnDetailMore == null) {
        break missingId;
      }

      id = R.id.btnDetailRefresh;
      ImageButton btnDetailRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnDetailRefresh == null) {
        break missingId;
      }

      id = R.id.btnDockCopy;
      MaterialButton btnDockCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnDockCopy == null) {
        break missingId;
      }

      id = R.id.btnDockExportJpg;
      MaterialButton btnDockExportJpg = ViewBindings.findChildViewById(rootView, id);
      if (btnDockExportJpg == null) {
        break missingId;
      }

      id = R.id.btnDockNew;
      MaterialButton btnDockNew = ViewBindings.findChildViewById(rootView, id);
      if (btnDockNew == null) {
        break missingId;
      }

      id = R.id.btnDockPreview;
      MaterialButton btnDockPreview = ViewBindings.findChildViewById(rootView, id);
      if (btnDockPreview == null) {
        break missingId;
      }

      id = R.id.btnOrderDate;
      MaterialButton btnOrderDate = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderDate == null) {
        break missingId;
      }

      id = R.id.btnPrintDeliveryLabel;
      MaterialButton btnPrintDeliveryLabel = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintDeliveryLabel == null) {
        break missingId;
      }

      id = R.id.btnSchemeSelect;
      MaterialButton btnSchemeSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnSchemeSelect == null) {
        break missingId;
      }

      id = R.id.btnSelectCustomer;
      TextView btnSelectCustomer = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectCustomer == null) {
        break missingId;
      }

      id = R.id.btnToggleCustEdit;
      TextView btnToggleCustEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleCustEdit == null) {
        break missingId;
      }

      id = R.id.etAddress;
      TextInputEditText etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.etContact;
      TextInputEditText etContact = ViewBindings.findChildViewById(rootView, id);
      if (etContact == null) {
        break missingId;
      }

      id = R.id.etDeliveryFee;
      TextInputEditText etDeliveryFee = ViewBindings.findChildViewById(rootView, id);
      if (etDeliveryFee == null) {
        break missingId;
      }

      id = R.id.etNotes;
      TextInputEditText etNotes = ViewBindings.findChildViewById(rootView, id);
      if (etNotes == null) {
        break missingId;
      }

      id = R.id.etPhone;
      TextInputEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.llCustomerEditFields;
      LinearLayout llCustomerEditFields = ViewBindings.findChildViewById(rootView, id);
      if (llCustomerEditFields == null) {
        break missingId;
      }

      id = R.id.llLinesContainer;
      LinearLayout llLinesContainer = ViewBindings.findChildViewById(rootView, id);
      if (llLinesContainer == null) {
        break missingId;
      }

      id = R.id.progressDetail;
      ProgressBar progressDetail = ViewBindings.findChildViewById(rootView, id);
      if (progressDetail == null) {
        break missingId;
      }

      id = R.id.scrollDetail;
      ScrollView scrollDetail = ViewBindings.findChildViewById(rootView, id);
      if (scrollDetail == null) {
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

      id = R.id.tvCustomerAddressSummary;
      TextView tvCustomerAddressSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerAddressSummary == null) {
        break missingId;
      }

      id = R.id.tvDetailStatusBadge;
      TextView tvDetailStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailStatusBadge == null) {
        break missingId;
      }

      id = R.id.tvDetailTitle;
      TextView tvDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailTitle == null) {
        break missingId;
      }

      id = R.id.tvItemsTitle;
      TextView tvItemsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemsTitle == null) {
        break missingId;
      }

      id = R.id.tvNoItems;
      TextView tvNoItems = ViewBindings.findChildViewById(rootView, id);
      if (tvNoItems == null) {
        break missingId;
      }

      id = R.id.tvSelectedCustomer;
      TextView tvSelectedCustomer = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCustomer == null) {
        break missingId;
      }

      // The two summary total views are looked up last, so their absence is reported only when
      // every earlier id was found.
      id = R.id.tvSummaryTotalKhr;
      TextView tvSummaryTotalKhr = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryTotalKhr == null) {
        break missingId;
      }

      id = R.id.tvSummaryTotalUsd;
      TextView tvSummaryTotalUsd = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryTotalUsd == null) {
        break missingId;
      }

      // Reached only after all forty lookups found a view; the cast of rootView is the last check
      // that can fail.
      return new ActivitySalesOrderDetailBinding((CoordinatorLayout) rootView, bottomDockGroup,
          bottomScrim, btnActionLeft, btnActionRight, btnActionShare, btnAddProduct,
          btnBranchSelect, btnCallCustomer, btnDeliveryMan, btnDetailBack, btnDetailMore,
          btnDetailRefresh, btnDockCopy, btnDockExportJpg, btnDockNew, btnDockPreview,
          btnOrderDate, btnPrintDeliveryLabel, btnSchemeSelect, btnSelectCustomer,
          btnToggleCustEdit, etAddress, etContact, etDeliveryFee, etNotes, etPhone,
          llCustomerEditFields, llLinesContainer, progressDetail, scrollDetail, topHeader, topScrim,
          tvCustomerAddressSummary, tvDetailStatusBadge, tvDetailTitle, tvItemsTitle, tvNoItems,
          tvSelectedCustomer, tvSummaryTotalKhr, tvSummaryTotalUsd);
    }
    // getResourceName turns the numeric id into its full resource name for a readable message; it
    // throws Resources.NotFoundException if the id is not a resource known to this view's
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException rather than a null return, so callers never
    // receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
