/*
 * Binds the views of the stock adjustment detail screen to typed fields so callers can reach them
 * without doing their own lookups. A caller gets an instance from inflate or from bind. inflate
 * builds the layout from R.layout.activity_stock_adjustment_detail and passes its root to bind.
 * bind works on a view tree that already exists. It looks up all thirty-nine child views by id in
 * a fixed order and calls the private constructor only when every one is found, which then stores
 * them in final fields. If a view is missing, the lookup stops at once and a NullPointerException
 * reports that view by its resource name.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
 * Every field is final and set only by the private constructor, so an instance can only come from
 * inflate or bind. Each instance stays tied to the single view tree its views were found in.
 */
public final class ActivityStockAdjustmentDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It holds the view passed to bind, typed as
   * CoordinatorLayout because bind casts it to that type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout bottomDockGroup;

  /**
   * Typed as plain View, so bind accepts any kind of view at this id without a cast failure,
   * unlike the narrower fields.
   */
  @NonNull
  public final View bottomScrim;

  @NonNull
  public final TextView btnAddAllProducts;

  @NonNull
  public final TextView btnAddByCategory;

  @NonNull
  public final TextView btnAddRemarksLink;

  @NonNull
  public final TextView btnAdjAddItem;

  @NonNull
  public final TextView btnAdjCancelAction;

  @NonNull
  public final TextView btnAdjClearAll;

  @NonNull
  public final MaterialButton btnAdjComplete;

  @NonNull
  public final TextView btnAdjDate;

  @NonNull
  public final ImageButton btnAdjDetBack;

  @NonNull
  public final TextView btnAdjDetHistory;

  @NonNull
  public final ImageButton btnAdjDetMore;

  @NonNull
  public final TextView btnAdjLocation;

  @NonNull
  public final TextView btnAdjPrintWeb;

  @NonNull
  public final TextView btnAdjReason;

  @NonNull
  public final MaterialButton btnAdjSaveDraft;

  @NonNull
  public final TextView btnAdjSortLines;

  @NonNull
  public final TextView btnCleanZeros;

  /**
   * The field's type follows the view at this id in the layout, whatever the name suggests, so
   * callers get LinearLayout methods here and not button methods.
   */
  @NonNull
  public final LinearLayout btnEditCustomFields;

  @NonNull
  public final TextView btnToggleCustomFields;

  @NonNull
  public final MaterialCardView cardAdjActionsDock;

  @NonNull
  public final MaterialCardView cardAdjBatchToolbar;

  @NonNull
  public final LinearLayout containerAdjLines;

  @NonNull
  public final EditText etAdjFilterLoaded;

  @NonNull
  public final EditText etAdjRemarks;

  @NonNull
  public final ScrollView scrollAdjustmentDetail;

  @NonNull
  public final LinearLayout topHeader;

  @NonNull
  public final View topScrim;

  @NonNull
  public final TextView tvAdjAuditDept;

  @NonNull
  public final TextView tvAdjAuditor;

  @NonNull
  public final TextView tvAdjDetStatusPill;

  @NonNull
  public final TextView tvAdjDetailNumber;

  @NonNull
  public final TextView tvAdjEmptyLines;

  @NonNull
  public final TextView tvAdjItemsChanged;

  @NonNull
  public final TextView tvAdjNetChange;

  @NonNull
  public final TextView tvAdjRefDoc;

  @NonNull
  public final TextView tvAdjRemarksStatic;

  @NonNull
  public final TextView tvBreakdownHeader;

  /**
   * Parameters come in the same order as the fields, and bind passes them in that order. Many
   * neighbours are TextViews, so swapping two arguments would still compile and silently bind the
   * wrong views; keep this list and the call in bind aligned.
   */
  private ActivityStockAdjustmentDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout bottomDockGroup, @NonNull View bottomScrim,
      @NonNull TextView btnAddAllProducts, @NonNull TextView btnAddByCategory,
      @NonNull TextView btnAddRemarksLink, @NonNull TextView btnAdjAddItem,
      @NonNull TextView btnAdjCancelAction, @NonNull TextView btnAdjClearAll,
      @NonNull MaterialButton btnAdjComplete, @NonNull TextView btnAdjDate,
      @NonNull ImageButton btnAdjDetBack, @NonNull TextView btnAdjDetHistory,
      @NonNull ImageButton btnAdjDetMore, @NonNull TextView btnAdjLocation,
      @NonNull TextView btnAdjPrintWeb, @NonNull TextView btnAdjReason,
      @NonNull MaterialButton btnAdjSaveDraft, @NonNull TextView btnAdjSortLines,
      @NonNull TextView btnCleanZeros, @NonNull LinearLayout btnEditCustomFields,
      @NonNull TextView btnToggleCustomFields, @NonNull MaterialCardView cardAdjActionsDock,
      @NonNull MaterialCardView cardAdjBatchToolbar, @NonNull LinearLayout containerAdjLines,
      @NonNull EditText etAdjFilterLoaded, @NonNull EditText etAdjRemarks,
      @NonNull ScrollView scrollAdjustmentDetail, @NonNull LinearLayout topHeader,
      @NonNull View topScrim, @NonNull TextView tvAdjAuditDept, @NonNull TextView tvAdjAuditor,
      @NonNull TextView tvAdjDetStatusPill, @NonNull TextView tvAdjDetailNumber,
      @NonNull TextView tvAdjEmptyLines, @NonNull TextView tvAdjItemsChanged,
      @NonNull TextView tvAdjNetChange, @NonNull TextView tvAdjRefDoc,
      @NonNull TextView tvAdjRemarksStatic, @NonNull TextView tvBreakdownHeader) {
    // Each assignment pairs a parameter with the field of the same name. Nothing is checked here
    // because bind has already rejected every null lookup.
    this.rootView = rootView;
    this.bottomDockGroup = bottomDockGroup;
    this.bottomScrim = bottomScrim;
    this.btnAddAllProducts = btnAddAllProducts;
    this.btnAddByCategory = btnAddByCategory;
    this.btnAddRemarksLink = btnAddRemarksLink;
    this.btnAdjAddItem = btnAdjAddItem;
    this.btnAdjCancelAction = btnAdjCancelAction;
    this.btnAdjClearAll = btnAdjClearAll;
    this.btnAdjComplete = btnAdjComplete;
    this.btnAdjDate = btnAdjDate;
    this.btnAdjDetBack = btnAdjDetBack;
    this.btnAdjDetHistory = btnAdjDetHistory;
    this.btnAdjDetMore = btnAdjDetMore;
    this.btnAdjLocation = btnAdjLocation;
    this.btnAdjPrintWeb = btnAdjPrintWeb;
    this.btnAdjReason = btnAdjReason;
    this.btnAdjSaveDraft = btnAdjSaveDraft;
    this.btnAdjSortLines = btnAdjSortLines;
    this.btnCleanZeros = btnCleanZeros;
    this.btnEditCustomFields = btnEditCustomFields;
    this.btnToggleCustomFields = btnToggleCustomFields;
    this.cardAdjActionsDock = cardAdjActionsDock;
    this.cardAdjBatchToolbar = cardAdjBatchToolbar;
    this.containerAdjLines = containerAdjLines;
    this.etAdjFilterLoaded = etAdjFilterLoaded;
    this.etAdjRemarks = etAdjRemarks;
    this.scrollAdjustmentDetail = scrollAdjustmentDetail;
    this.topHeader = topHeader;
    this.topScrim = topScrim;
    this.tvAdjAuditDept = tvAdjAuditDept;
    this.tvAdjAuditor = tvAdjAuditor;
    this.tvAdjDetStatusPill = tvAdjDetStatusPill;
    this.tvAdjDetailNumber = tvAdjDetailNumber;
    this.tvAdjEmptyLines = tvAdjEmptyLines;
    this.tvAdjItemsChanged = tvAdjItemsChanged;
    this.tvAdjNetChange = tvAdjNetChange;
    this.tvAdjRefDoc = tvAdjRefDoc;
    this.tvAdjRemarksStatic = tvAdjRemarksStatic;
    this.tvBreakdownHeader = tvBreakdownHeader;
  }

  /**
   * Satisfies ViewBinding with the narrower CoordinatorLayout return type, so callers can use the
   * root, for example as activity content, without casting.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. The root's XML layout parameters are therefore
   * not resolved against any container, and the caller decides where the view goes.
   */
  @NonNull
  public static ActivityStockAdjustmentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, otherwise the addView call below throws a
   * NullPointerException.
   */
  @NonNull
  public static ActivityStockAdjustmentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attaching even when attaching is requested. A non-null parent still
    // supplies layout parameters, and false makes the inflater return the layout's own root
    // instead of the parent, which is the view bind must start from.
    View root = inflater.inflate(R.layout.activity_stock_adjustment_detail, parent, false);
    if (attachToParent) {
      // Adding the view by hand gives the same result as letting the inflater attach it, while
      // root still refers to the inflated layout and not to the parent.
      parent.addView(root);
    }
    // All lookups happen in bind, so an inflated layout that lacks one of the views fails here
    // with bind's NullPointerException, not later when a field is used.
    return bind(root);
  }

  /**
   * Each lookup searches beneath rootView's children through ViewBindings.findChildViewById, which
   * returns null when no match exists. The view passed in is never itself the match for any of
   * these ids.
   */
  @NonNull
  public static ActivityStockAdjustmentDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A break jumps past the return to the error path, with id still holding the lookup that
    // failed. On success the return leaves the method from inside the block, so the code after the
    // block runs only on failure.
    missingId: {
      // Lookups follow the field order. If several views are missing, only the first in this order
      // is reported; for example, if both bottomDockGroup and bottomScrim are absent, the message
      // names bottomDockGroup.
      id = R.id.bottomDockGroup;
      LinearLayout bottomDockGroup = ViewBindings.findChildViewById(rootView, id);
      if (bottomDockGroup == null) {
        break missingId;
      }

      id = R.id.bottomScrim;
      View bottomScrim = ViewBindings.findChildViewById(rootView, id);
      if (bottomScrim == null) {
        break missingId;
      }

      id = R.id.btnAddAllProducts;
      TextView btnAddAllProducts = ViewBindings.findChildViewById(rootView, id);
      if (btnAddAllProducts == null) {
        break missingId;
      }

      id = R.id.btnAddByCategory;
      TextView btnAddByCategory = ViewBindings.findChildViewById(rootView, id);
      if (btnAddByCategory == null) {
        break missingId;
      }

      id = R.id.btnAddRemarksLink;
      TextView btnAddRemarksLink = ViewBindings.findChildViewById(rootView, id);
      if (btnAddRemarksLink == null) {
        break missingId;
      }

      id = R.id.btnAdjAddItem;
      TextView btnAdjAddItem = ViewBindings.findChildViewById(rootView, id);
      if (btnAdjAddItem == null) {
        break missingId;
      }

      id = R.id.btnAdjCancelAction;
      TextView btnAdjCancelAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAdjCancelAction == null) {
        break missingId;
      }

      id = R.id.btnAdjClearAll;
      TextView btnAdjClearAll = ViewBindings.findChildViewById(rootView, id);
      if (btnAdjClearAll == null) {
        break missingId;
      }

      id = R.id.btnAdjComplete;
      // The generic return type is inferred from this local's declared type. If the view under
      // this id exists but is not a MaterialButton, the assignment throws ClassCastException
      // instead of taking the missing-view path.
      MaterialButton btnAdjComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnAdjComplete == null) {
        break missingId;
      }

      id = R.id.btnAdjDate;
      TextView btnAdjDate = ViewBindings.findChildViewById(rootView, id);
      if (btnAdjDate == null) {
        break missingId;
      }

      id = R.id.btnAdjDetBack;
      ImageButton btnAdjDetBack = ViewBindings.findChildViewById(rootView, id);
      if (btnAdjDetBack == null) {
        break missingId;
      }

      id = R.id.btnAdjDetHistory;
      TextView btnAdjDetHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnAdjDetHistory == null) {
        break missingId;
      }

      id = R.id.btnAdjDetMore;
      ImageButton btnAdjDetMore = ViewBindings.findChildViewById(rootView, id);
      if (btnAdjDetMore == null) {
        break missingId;
      }

      id = R.id.btnAdjLocation;
      TextView btnAdjLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnAdjLocation == null) {
        break missingId;
      }

      id = R.id.btnAdjPrintWeb;
      TextView btnAdjPrintWeb = ViewBindings.findChildViewById(rootView, id);
      if (btnAdjPrintWeb == null) {
        break missingId;
      }

      id = R.id.btnAdjReason;
      TextView btnAdjReason = ViewBindings.findChildViewById(rootView, id);
      if (btnAdjReason == null) {
        break missingId;
      }

      id = R.id.btnAdjSaveDraft;
      MaterialButton btnAdjSaveDraft = ViewBindings.findChildViewById(rootView, id);
      if (btnAdjSaveDraft == null) {
        break missingId;
      }

      id = R.id.btnAdjSortLines;
      TextView btnAdjSortLines = ViewBindings.findChildViewById(rootView, id);
      if (btnAdjSortLines == null) {
        break missingId;
      }

      id = R.id.btnCleanZeros;
      TextView btnCleanZeros = ViewBindings.findChildViewById(rootView, id);
      if (btnCleanZeros == null) {
        break missingId;
      }

      id = R.id.btnEditCustomFields;
      LinearLayout btnEditCustomFields = ViewBindings.findChildViewById(rootView, id);
      if (btnEditCustomFields == null) {
        break missingId;
      }

      id = R.id.btnToggleCustomFields;
      TextView btnToggleCustomFields = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleCustomFields == null) {
        break missingId;
      }

      id = R.id.cardAdjActionsDock;
      MaterialCardView cardAdjActionsDock = ViewBindings.findChildViewById(rootView, id);
      if (cardAdjActionsDock == null) {
        break missingId;
      }

      id = R.id.cardAdjBatchToolbar;
      MaterialCardView cardAdjBatchToolbar = ViewBindings.findChildViewById(rootView, id);
      if (cardAdjBatchToolbar == null) {
        break missingId;
      }

      id = R.id.containerAdjLines;
      LinearLayout containerAdjLines = ViewBindings.findChildViewById(rootView, id);
      if (containerAdjLines == null) {
        break missingId;
      }

      id = R.id.etAdjFilterLoaded;
      EditText etAdjFilterLoaded = ViewBindings.findChildViewById(rootView, id);
      if (etAdjFilterLoaded == null) {
        break missingId;
      }

      id = R.id.etAdjRemarks;
      EditText etAdjRemarks = ViewBindings.findChildViewById(rootView, id);
      if (etAdjRemarks == null) {
        break missingId;
      }

      id = R.id.scrollAdjustmentDetail;
      // A view of the right id but another class fails in the same way as any other lookup here;
      // only null results lead to the named NullPointerException.
      ScrollView scrollAdjustmentDetail = ViewBindings.findChildViewById(rootView, id);
      if (scrollAdjustmentDetail == null) {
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

      id = R.id.tvAdjAuditDept;
      TextView tvAdjAuditDept = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjAuditDept == null) {
        break missingId;
      }

      id = R.id.tvAdjAuditor;
      TextView tvAdjAuditor = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjAuditor == null) {
        break missingId;
      }

      id = R.id.tvAdjDetStatusPill;
      TextView tvAdjDetStatusPill = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjDetStatusPill == null) {
        break missingId;
      }

      id = R.id.tvAdjDetailNumber;
      TextView tvAdjDetailNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjDetailNumber == null) {
        break missingId;
      }

      id = R.id.tvAdjEmptyLines;
      TextView tvAdjEmptyLines = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjEmptyLines == null) {
        break missingId;
      }

      id = R.id.tvAdjItemsChanged;
      TextView tvAdjItemsChanged = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjItemsChanged == null) {
        break missingId;
      }

      id = R.id.tvAdjNetChange;
      TextView tvAdjNetChange = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjNetChange == null) {
        break missingId;
      }

      id = R.id.tvAdjRefDoc;
      TextView tvAdjRefDoc = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjRefDoc == null) {
        break missingId;
      }

      id = R.id.tvAdjRemarksStatic;
      TextView tvAdjRemarksStatic = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjRemarksStatic == null) {
        break missingId;
      }

      id = R.id.tvBreakdownHeader;
      TextView tvBreakdownHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvBreakdownHeader == null) {
        break missingId;
      }

      // The cast of rootView to CoordinatorLayout happens only after all thirty-nine lookups have
      // succeeded. A root of any other class throws ClassCastException here, after the lookup work
      // is already done.
      return new ActivityStockAdjustmentDetailBinding((CoordinatorLayout) rootView, bottomDockGroup,
          bottomScrim, btnAddAllProducts, btnAddByCategory, btnAddRemarksLink, btnAdjAddItem,
          btnAdjCancelAction, btnAdjClearAll, btnAdjComplete, btnAdjDate, btnAdjDetBack,
          btnAdjDetHistory, btnAdjDetMore, btnAdjLocation, btnAdjPrintWeb, btnAdjReason,
          btnAdjSaveDraft, btnAdjSortLines, btnCleanZeros, btnEditCustomFields,
          btnToggleCustomFields, cardAdjActionsDock, cardAdjBatchToolbar, containerAdjLines,
          etAdjFilterLoaded, etAdjRemarks, scrollAdjustmentDetail, topHeader, topScrim,
          tvAdjAuditDept, tvAdjAuditor, tvAdjDetStatusPill, tvAdjDetailNumber, tvAdjEmptyLines,
          tvAdjItemsChanged, tvAdjNetChange, tvAdjRefDoc, tvAdjRemarksStatic, tvBreakdownHeader);
    }
    // Converts the failed id into its full resource name, of the form package:type/entry, so the
    // message names the view rather than showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null or a partly filled binding. Callers of bind and both inflate methods
    // receive either a binding with every field set or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
