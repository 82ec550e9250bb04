/*
 * Binds the purchase-order detail layout to typed view references. inflate builds the tree from
 * R.layout.activity_purchase_order_detail and passes its root to bind. bind looks up thirty
 * required child views by id and hands them, with the root cast to CoordinatorLayout, to the
 * private constructor. Every field is final, so a binding is a fixed snapshot of one inflated
 * tree. A missing view stops binding with a NullPointerException naming its id, so a partly filled
 * binding is never returned.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.braribex.premium.R;

public final class ActivityPurchaseOrderDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same object that was passed to bind,
   * narrowed by a cast rather than copied.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout bottomDockGroup;

  /**
   * Typed as a plain View, so only the base View API is available on it without a cast; topScrim
   * is typed the same way.
   */
  @NonNull
  public final View bottomScrim;

  /**
   * Although named like a button, it is bound as a TextView, so click listeners work but
   * MaterialButton methods are not available here.
   */
  @NonNull
  public final TextView btnPoAddItem;

  /**
   * Unlike btnPoAddItem, this one and the three other action buttons are MaterialButtons.
   */
  @NonNull
  public final MaterialButton btnPoAddMoreBottom;

  @NonNull
  public final ImageButton btnPoDetBack;

  @NonNull
  public final ImageButton btnPoDetMore;

  @NonNull
  public final ImageButton btnPoDetRefresh;

  @NonNull
  public final MaterialButton btnPoExport;

  @NonNull
  public final MaterialButton btnPoOpenWeb;

  @NonNull
  public final MaterialButton btnPoPayReceive;

  @NonNull
  public final EditText etPoNotes;

  @NonNull
  public final LinearLayout llPoLines;

  @NonNull
  public final ProgressBar progressPoDetail;

  @NonNull
  public final ScrollView scrollPoDetail;

  @NonNull
  public final LinearLayout topHeader;

  @NonNull
  public final View topScrim;

  @NonNull
  public final TextView tvPoAssignedTo;

  @NonNull
  public final TextView tvPoBalanceAmount;

  @NonNull
  public final TextView tvPoBalanceLabel;

  @NonNull
  public final TextView tvPoDetailFulfillBadge;

  @NonNull
  public final TextView tvPoDetailNumber;

  @NonNull
  public final TextView tvPoDetailPayBadge;

  @NonNull
  public final TextView tvPoFooterBalance;

  @NonNull
  public final TextView tvPoHeaderTitle;

  @NonNull
  public final TextView tvPoItemsTitle;

  @NonNull
  public final TextView tvPoLocationBox;

  @NonNull
  public final TextView tvPoOrderedOn;

  @NonNull
  public final TextView tvPoStepPurchase;

  @NonNull
  public final TextView tvPoStepReceive;

  @NonNull
  public final TextView tvPoVendorName;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, so each argument here
   * is guaranteed present.
   */
  private ActivityPurchaseOrderDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout bottomDockGroup, @NonNull View bottomScrim,
      @NonNull TextView btnPoAddItem, @NonNull MaterialButton btnPoAddMoreBottom,
      @NonNull ImageButton btnPoDetBack, @NonNull ImageButton btnPoDetMore,
      @NonNull ImageButton btnPoDetRefresh, @NonNull MaterialButton btnPoExport,
      @NonNull MaterialButton btnPoOpenWeb, @NonNull MaterialButton btnPoPayReceive,
      @NonNull EditText etPoNotes, @NonNull LinearLayout llPoLines,
      @NonNull ProgressBar progressPoDetail, @NonNull ScrollView scrollPoDetail,
      @NonNull LinearLayout topHeader, @NonNull View topScrim, @NonNull TextView tvPoAssignedTo,
      @NonNull TextView tvPoBalanceAmount, @NonNull TextView tvPoBalanceLabel,
      @NonNull TextView tvPoDetailFulfillBadge, @NonNull TextView tvPoDetailNumber,
      @NonNull TextView tvPoDetailPayBadge, @NonNull TextView tvPoFooterBalance,
      @NonNull TextView tvPoHeaderTitle, @NonNull TextView tvPoItemsTitle,
      @NonNull TextView tvPoLocationBox, @NonNull TextView tvPoOrderedOn,
      @NonNull TextView tvPoStepPurchase, @NonNull TextView tvPoStepReceive,
      @NonNull TextView tvPoVendorName) {
    this.rootView = rootView;
    this.bottomDockGroup = bottomDockGroup;
    this.bottomScrim = bottomScrim;
    this.btnPoAddItem = btnPoAddItem;
    this.btnPoAddMoreBottom = btnPoAddMoreBottom;
    this.btnPoDetBack = btnPoDetBack;
    this.btnPoDetMore = btnPoDetMore;
    this.btnPoDetRefresh = btnPoDetRefresh;
    this.btnPoExport = btnPoExport;
    this.btnPoOpenWeb = btnPoOpenWeb;
    this.btnPoPayReceive = btnPoPayReceive;
    this.etPoNotes = etPoNotes;
    this.llPoLines = llPoLines;
    this.progressPoDetail = progressPoDetail;
    this.scrollPoDetail = scrollPoDetail;
    this.topHeader = topHeader;
    this.topScrim = topScrim;
    this.tvPoAssignedTo = tvPoAssignedTo;
    this.tvPoBalanceAmount = tvPoBalanceAmount;
    this.tvPoBalanceLabel = tvPoBalanceLabel;
    this.tvPoDetailFulfillBadge = tvPoDetailFulfillBadge;
    this.tvPoDetailNumber = tvPoDetailNumber;
    this.tvPoDetailPayBadge = tvPoDetailPayBadge;
    this.tvPoFooterBalance = tvPoFooterBalance;
    this.tvPoHeaderTitle = tvPoHeaderTitle;
    this.tvPoItemsTitle = tvPoItemsTitle;
    this.tvPoLocationBox = tvPoLocationBox;
    this.tvPoOrderedOn = tvPoOrderedOn;
    this.tvPoStepPurchase = tvPoStepPurchase;
    this.tvPoStepReceive = tvPoStepReceive;
    this.tvPoVendorName = tvPoVendorName;
  }

  /**
   * Narrows ViewBinding's View return type to CoordinatorLayout, so callers get the concrete root
   * type without casting.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching. With no parent, the inflater has nothing to
   * build layout params from, so the root's layout attributes that depend on a parent are not
   * applied.
   */
  @NonNull
  public static ActivityPurchaseOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater only so it can create matching layout params, and
   * attachToRoot is always false there. Attaching happens by hand afterwards when attachToParent
   * is true, which requires a non-null parent; otherwise parent.addView throws a
   * NullPointerException. The view is added before bind runs, so if bind then throws, the view
   * stays in the parent with no binding returned.
   */
  @NonNull
  public static ActivityPurchaseOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_purchase_order_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are checked in a fixed order and only up to the first failure. For example, if
   * btnPoExport is absent, id holds R.id.btnPoExport at the break. The later views such as
   * btnPoOpenWeb are never looked up, and the exception names only btnPoExport.
   */
  @NonNull
  public static ActivityPurchaseOrderDetailBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // id is declared before this labeled block so that, after a break, it still holds the id that
    // failed and can be reported below.
    missingId: {
      id = R.id.bottomDockGroup;
      // ViewBindings.findChildViewById searches under rootView and returns null when nothing has
      // that id. The result is assigned straight to the declared view type.
      LinearLayout bottomDockGroup = ViewBindings.findChildViewById(rootView, id);
      if (bottomDockGroup == null) {
        break missingId;
      }

      id = R.id.bottomScrim;
      View bottomScrim = ViewBindings.findChildViewById(rootView, id);
      if (bottomScrim == null) {
        break missingId;
      }

      id = R.id.btnPoAddItem;
      TextView btnPoAddItem = ViewBindings.findChildViewById(rootView, id);
      if (btnPoAddItem == null) {
        break missingId;
      }

      id = R.id.btnPoAddMoreBottom;
      MaterialButton btnPoAddMoreBottom = ViewBindings.findChildViewById(rootView, id);
      if (btnPoAddMoreBottom == null) {
        break missingId;
      }

      id = R.id.btnPoDetBack;
      ImageButton btnPoDetBack = ViewBindings.findChildViewById(rootView, id);
      if (btnPoDetBack == null) {
        break missingId;
      }

      id = R.id.btnPoDetMore;
      ImageButton btnPoDetMore = ViewBindings.findChildViewById(rootView, id);
      if (btnPoDetMore == null) {
        break missingId;
      }

      id = R.id.btnPoDetRefresh;
      ImageButton btnPoDetRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnPoDetRefresh == null) {
        break missingId;
      }

      id = R.id.btnPoExport;
      MaterialButton btnPoExport = ViewBindings.findChildViewById(rootView, id);
      if (btnPoExport == null) {
        break missingId;
      }

      id = R.id.btnPoOpenWeb;
      MaterialButton btnPoOpenWeb = ViewBindings.findChildViewById(rootView, id);
      if (btnPoOpenWeb == null) {
        break missingId;
      }

      id = R.id.btnPoPayReceive;
      MaterialButton btnPoPayReceive = ViewBindings.findChildViewById(rootView, id);
      if (btnPoPayReceive == null) {
        break missingId;
      }

      id = R.id.etPoNotes;
      EditText etPoNotes = ViewBindings.findChildViewById(rootView, id);
      if (etPoNotes == null) {
        break missingId;
      }

      id = R.id.llPoLines;
      // Holds a LinearLayout rather than a RecyclerView, so any rows placed in it are child views
      // added directly to this layout.
      LinearLayout llPoLines = ViewBindings.findChildViewById(rootView, id);
      if (llPoLines == null) {
        break missingId;
      }

      id = R.id.progressPoDetail;
      ProgressBar progressPoDetail = ViewBindings.findChildViewById(rootView, id);
      if (progressPoDetail == null) {
        break missingId;
      }

      id = R.id.scrollPoDetail;
      ScrollView scrollPoDetail = ViewBindings.findChildViewById(rootView, id);
      if (scrollPoDetail == null) {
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

      id = R.id.tvPoAssignedTo;
      TextView tvPoAssignedTo = ViewBindings.findChildViewById(rootView, id);
      if (tvPoAssignedTo == null) {
        break missingId;
      }

      id = R.id.tvPoBalanceAmount;
      TextView tvPoBalanceAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPoBalanceAmount == null) {
        break missingId;
      }

      id = R.id.tvPoBalanceLabel;
      TextView tvPoBalanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPoBalanceLabel == null) {
        break missingId;
      }

      id = R.id.tvPoDetailFulfillBadge;
      TextView tvPoDetailFulfillBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvPoDetailFulfillBadge == null) {
        break missingId;
      }

      id = R.id.tvPoDetailNumber;
      TextView tvPoDetailNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPoDetailNumber == null) {
        break missingId;
      }

      id = R.id.tvPoDetailPayBadge;
      TextView tvPoDetailPayBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvPoDetailPayBadge == null) {
        break missingId;
      }

      id = R.id.tvPoFooterBalance;
      TextView tvPoFooterBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvPoFooterBalance == null) {
        break missingId;
      }

      id = R.id.tvPoHeaderTitle;
      TextView tvPoHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPoHeaderTitle == null) {
        break missingId;
      }

      id = R.id.tvPoItemsTitle;
      TextView tvPoItemsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPoItemsTitle == null) {
        break missingId;
      }

      id = R.id.tvPoLocationBox;
      TextView tvPoLocationBox = ViewBindings.findChildViewById(rootView, id);
      if (tvPoLocationBox == null) {
        break missingId;
      }

      id = R.id.tvPoOrderedOn;
      TextView tvPoOrderedOn = ViewBindings.findChildViewById(rootView, id);
      if (tvPoOrderedOn == null) {
        break missingId;
      }

      id = R.id.tvPoStepPurchase;
      TextView tvPoStepPurchase = ViewBindings.findChildViewById(rootView, id);
      if (tvPoStepPurchase == null) {
        break missingId;
      }

      id = R.id.tvPoStepReceive;
      TextView tvPoStepReceive = ViewBindings.findChildViewById(rootView, id);
      if (tvPoStepReceive == null) {
        break missingId;
      }

      id = R.id.tvPoVendorName;
      TextView tvPoVendorName = ViewBindings.findChildViewById(rootView, id);
      if (tvPoVendorName == null) {
        break missingId;
      }

      // Reached only when all thirty lookups succeeded. The cast throws ClassCastException if the
      // inflated root is not a CoordinatorLayout, so the layout's root element must be one.
      return new ActivityPurchaseOrderDetailBinding((CoordinatorLayout) rootView, bottomDockGroup,
          bottomScrim, btnPoAddItem, btnPoAddMoreBottom, btnPoDetBack, btnPoDetMore,
          btnPoDetRefresh, btnPoExport, btnPoOpenWeb, btnPoPayReceive, etPoNotes, llPoLines,
          progressPoDetail, scrollPoDetail, topHeader, topScrim, tvPoAssignedTo, tvPoBalanceAmount,
          tvPoBalanceLabel, tvPoDetailFulfillBadge, tvPoDetailNumber, tvPoDetailPayBadge,
          tvPoFooterBalance, tvPoHeaderTitle, tvPoItemsTitle, tvPoLocationBox, tvPoOrderedOn,
          tvPoStepPurchase, tvPoStepReceive, tvPoVendorName);
    }
    // getResourceName turns the numeric id into its readable "package:id/name" form, so the
    // message ends with something like "id/btnPoExport" rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here instead of returning null is what lets bind and both inflate overloads keep
    // their @NonNull return contract.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
