/*
 * Wraps the activity_stock_transfer_detail layout in one object that holds the root
 * CoordinatorLayout and 29 child views as typed final fields. The control path has two steps.
 * inflate builds the view tree without attaching it, and may then add it to a parent. It then
 * calls bind, which looks up each child by ID in a fixed order and builds the instance only when
 * every lookup succeeds. A failed lookup ends bind with an exception naming the first absent ID,
 * so a caller never receives a partly filled binding. Instances are not changed after
 * construction; callers read the fields and the root returned by getRoot.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.braribex.premium.R;

public final class ActivityStockTransferDetailBinding implements ViewBinding {
  /**
   * Holds the view passed to bind, cast to CoordinatorLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout bottomDockGroup;

  @NonNull
  public final View bottomScrim;

  /**
   * Declared as a plain TextView, not a button class, so callers get only TextView methods. The
   * layout's view with this ID must be a TextView or a subclass, or bind throws
   * ClassCastException.
   */
  @NonNull
  public final TextView btnSwapWarehouses;

  @NonNull
  public final TextView btnTrfAddFromCatalog;

  @NonNull
  public final MaterialButton btnTrfCancel;

  @NonNull
  public final TextView btnTrfClearAll;

  @NonNull
  public final MaterialButton btnTrfComplete;

  @NonNull
  public final ImageButton btnTrfDetBack;

  @NonNull
  public final ImageButton btnTrfDetRefresh;

  /**
   * Typed as LinearLayout, as are btnTrfQuickPick and btnTrfToWarehouse. Any click listener for
   * these is set through the View methods a LinearLayout inherits.
   */
  @NonNull
  public final LinearLayout btnTrfFromWarehouse;

  @NonNull
  public final LinearLayout btnTrfQuickPick;

  @NonNull
  public final MaterialButton btnTrfSaveDraft;

  @NonNull
  public final TextView btnTrfScheduledDate;

  @NonNull
  public final LinearLayout btnTrfToWarehouse;

  @NonNull
  public final EditText etTrfNotes;

  @NonNull
  public final LinearLayout llTrfAddItemControls;

  @NonNull
  public final LinearLayout llTrfBottomActions;

  @NonNull
  public final LinearLayout llTrfEmptyLines;

  /**
   * A plain LinearLayout, not a RecyclerView, so it has no adapter; anything shown in it must be
   * added as child views by the caller.
   */
  @NonNull
  public final LinearLayout llTrfLines;

  @NonNull
  public final ProgressBar progressTrfDetail;

  /**
   * An android.widget.ScrollView, unlike the NestedScrollView used for scrollAdjustments in
   * ActivityStockAdjustmentsBinding. Calls specific to NestedScrollView are not available on this
   * field.
   */
  @NonNull
  public final ScrollView scrollTransferDetail;

  /**
   * The ID name topHeader also appears in ActivityStockAdjustmentsBinding, where the field is a
   * LinearLayout. This layout declares it as a RelativeLayout. Each binding casts to the type
   * found in its own layout, so code written against one field's type does not carry over to the
   * other.
   */
  @NonNull
  public final RelativeLayout topHeader;

  @NonNull
  public final View topScrim;

  @NonNull
  public final TextView tvTrfDetHeaderNum;

  @NonNull
  public final TextView tvTrfDetStatusBadge;

  @NonNull
  public final TextView tvTrfFromWarehouse;

  @NonNull
  public final TextView tvTrfItemsBadge;

  @NonNull
  public final TextView tvTrfToWarehouse;

  @NonNull
  public final TextView tvTrfUnitsBadge;

  /**
   * Private, so instances come only from bind, after all 29 child lookups have returned non-null
   * views; the arguments must stay in the same order as the call in bind.
   */
  private ActivityStockTransferDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout bottomDockGroup, @NonNull View bottomScrim,
      @NonNull TextView btnSwapWarehouses, @NonNull TextView btnTrfAddFromCatalog,
      @NonNull MaterialButton btnTrfCancel, @NonNull TextView btnTrfClearAll,
      @NonNull MaterialButton btnTrfComplete, @NonNull ImageButton btnTrfDetBack,
      @NonNull ImageButton btnTrfDetRefresh, @NonNull LinearLayout btnTrfFromWarehouse,
      @NonNull LinearLayout btnTrfQuickPick, @NonNull MaterialButton btnTrfSaveDraft,
      @NonNull TextView btnTrfScheduledDate, @NonNull LinearLayout btnTrfToWarehouse,
      @NonNull EditText etTrfNotes, @NonNull LinearLayout llTrfAddItemControls,
      @NonNull LinearLayout llTrfBottomActions, @NonNull LinearLayout llTrfEmptyLines,
      @NonNull LinearLayout llTrfLines, @NonNull ProgressBar progressTrfDetail,
      @NonNull ScrollView scrollTransferDetail, @NonNull RelativeLayout topHeader,
      @NonNull View topScrim, @NonNull TextView tvTrfDetHeaderNum,
      @NonNull TextView tvTrfDetStatusBadge, @NonNull TextView tvTrfFromWarehouse,
      @NonNull TextView tvTrfItemsBadge, @NonNull TextView tvTrfToWarehouse,
      @NonNull TextView tvTrfUnitsBadge) {
    this.rootView = rootView;
    this.bottomDockGroup = bottomDockGroup;
    this.bottomScrim = bottomScrim;
    this.btnSwapWarehouses = btnSwapWarehouses;
    this.btnTrfAddFromCatalog = btnTrfAddFromCatalog;
    this.btnTrfCancel = btnTrfCancel;
    this.btnTrfClearAll = btnTrfClearAll;
    this.btnTrfComplete = btnTrfComplete;
    this.btnTrfDetBack = btnTrfDetBack;
    this.btnTrfDetRefresh = btnTrfDetRefresh;
    this.btnTrfFromWarehouse = btnTrfFromWarehouse;
    this.btnTrfQuickPick = btnTrfQuickPick;
    this.btnTrfSaveDraft = btnTrfSaveDraft;
    this.btnTrfScheduledDate = btnTrfScheduledDate;
    this.btnTrfToWarehouse = btnTrfToWarehouse;
    this.etTrfNotes = etTrfNotes;
    this.llTrfAddItemControls = llTrfAddItemControls;
    this.llTrfBottomActions = llTrfBottomActions;
    this.llTrfEmptyLines = llTrfEmptyLines;
    this.llTrfLines = llTrfLines;
    this.progressTrfDetail = progressTrfDetail;
    this.scrollTransferDetail = scrollTransferDetail;
    this.topHeader = topHeader;
    this.topScrim = topScrim;
    this.tvTrfDetHeaderNum = tvTrfDetHeaderNum;
    this.tvTrfDetStatusBadge = tvTrfDetStatusBadge;
    this.tvTrfFromWarehouse = tvTrfFromWarehouse;
    this.tvTrfItemsBadge = tvTrfItemsBadge;
    this.tvTrfToWarehouse = tvTrfToWarehouse;
    this.tvTrfUnitsBadge = tvTrfUnitsBadge;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and no attaching, so the root's layout_* attributes have no
   * container to resolve against; the caller adds getRoot to a hierarchy itself.
   */
  @NonNull
  public static ActivityStockTransferDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStockTransferDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent but always false for attachToRoot. The parent still provides the root's layout
    // params, while the returned view stays the layout's own root. With true, LayoutInflater would
    // return the parent instead, and bind would then search the parent's tree and cast the parent.
    View root = inflater.inflate(R.layout.activity_stock_transfer_detail, parent, false);
    // Requires a non-null parent when attachToParent is true; otherwise addView throws
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStockTransferDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottomDockGroup;
      // findChildViewById returns null when no descendant of rootView has this ID; rootView itself
      // is not checked.
      LinearLayout bottomDockGroup = ViewBindings.findChildViewById(rootView, id);
      if (bottomDockGroup == null) {
        break missingId;
      }

      id = R.id.bottomScrim;
      View bottomScrim = ViewBindings.findChildViewById(rootView, id);
      if (bottomScrim == null) {
        break missingId;
      }

      id = R.id.btnSwapWarehouses;
      TextView btnSwapWarehouses = ViewBindings.findChildViewById(rootView, id);
      if (btnSwapWarehouses == null) {
        break missingId;
      }

      id = R.id.btnTrfAddFromCatalog;
      TextView btnTrfAddFromCatalog = ViewBindings.findChildViewById(rootView, id);
      if (btnTrfAddFromCatalog == null) {
        break missingId;
      }

      id = R.id.btnTrfCancel;
      MaterialButton btnTrfCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnTrfCancel == null) {
        break missingId;
      }

      id = R.id.btnTrfClearAll;
      TextView btnTrfClearAll = ViewBindings.findChildViewById(rootView, id);
      if (btnTrfClearAll == null) {
        break missingId;
      }

      id = R.id.btnTrfComplete;
      MaterialButton btnTrfComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnTrfComplete == null) {
        break missingId;
      }

      id = R.id.btnTrfDetBack;
      ImageButton btnTrfDetBack = ViewBindings.findChildViewById(rootView, id);
      if (btnTrfDetBack == null) {
        break missingId;
      }

      id = R.id.btnTrfDetRefresh;
      ImageButton btnTrfDetRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnTrfDetRefresh == null) {
        break missingId;
      }

      id = R.id.btnTrfFromWarehouse;
      LinearLayout btnTrfFromWarehouse = ViewBindings.findChildViewById(rootView, id);
      if (btnTrfFromWarehouse == null) {
        break missingId;
      }

      id = R.id.btnTrfQuickPick;
      LinearLayout btnTrfQuickPick = ViewBindings.findChildViewById(rootView, id);
      if (btnTrfQuickPick == null) {
        break missingId;
      }

      id = R.id.btnTrfSaveDraft;
      MaterialButton btnTrfSaveDraft = ViewBindings.findChildViewById(rootView, id);
      if (btnTrfSaveDraft == null) {
        break missingId;
      }

      id = R.id.btnTrfScheduledDate;
      TextView btnTrfScheduledDate = ViewBindings.findChildViewById(rootView, id);
      if (btnTrfScheduledDate == null) {
        break missingId;
      }

      id = R.id.btnTrfToWarehouse;
      LinearLayout btnTrfToWarehouse = ViewBindings.findChildViewById(rootView, id);
      if (btnTrfToWarehouse == null) {
        break missingId;
      }

      id = R.id.etTrfNotes;
      EditText etTrfNotes = ViewBindings.findChildViewById(rootView, id);
      if (etTrfNotes == null) {
        break missingId;
      }

      id = R.id.llTrfAddItemControls;
      LinearLayout llTrfAddItemControls = ViewBindings.findChildViewById(rootView, id);
      if (llTrfAddItemControls == null) {
        break missingId;
      }

      id = R.id.llTrfBottomActions;
      LinearLayout llTrfBottomActions = ViewBindings.findChildViewById(rootView, id);
      if (llTrfBottomActions == null) {
        break missingId;
      }

      id = R.id.llTrfEmptyLines;
      LinearLayout llTrfEmptyLines = ViewBindings.findChildViewById(rootView, id);
      if (llTrfEmptyLines == null) {
        break missingId;
      }

      id = R.id.llTrfLines;
      LinearLayout llTrfLines = ViewBindings.findChildViewById(rootView, id);
      if (llTrfLines == null) {
        break missingId;
      }

      id = R.id.progressTrfDetail;
      ProgressBar progressTrfDetail = ViewBindings.findChildViewById(rootView, id);
      if (progressTrfDetail == null) {
        break missingId;
      }

      id = R.id.scrollTransferDetail;
      ScrollView scrollTransferDetail = ViewBindings.findChildViewById(rootView, id);
      if (scrollTransferDetail == null) {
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

      id = R.id.tvTrfDetHeaderNum;
      TextView tvTrfDetHeaderNum = ViewBindings.findChildViewById(rootView, id);
      if (tvTrfDetHeaderNum == null) {
        break missingId;
      }

      id = R.id.tvTrfDetStatusBadge;
      TextView tvTrfDetStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvTrfDetStatusBadge == null) {
        break missingId;
      }

      id = R.id.tvTrfFromWarehouse;
      TextView tvTrfFromWarehouse = ViewBindings.findChildViewById(rootView, id);
      if (tvTrfFromWarehouse == null) {
        break missingId;
      }

      id = R.id.tvTrfItemsBadge;
      TextView tvTrfItemsBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvTrfItemsBadge == null) {
        break missingId;
      }

      id = R.id.tvTrfToWarehouse;
      TextView tvTrfToWarehouse = ViewBindings.findChildViewById(rootView, id);
      if (tvTrfToWarehouse == null) {
        break missingId;
      }

      id = R.id.tvTrfUnitsBadge;
      TextView tvTrfUnitsBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvTrfUnitsBadge == null) {
        break missingId;
      }

      // Reached only when all 29 lookups succeeded. The cast requires the layout's root to be a
      // CoordinatorLayout and throws ClassCastException for any other root class.
      return new ActivityStockTransferDetailBinding((CoordinatorLayout) rootView, bottomDockGroup,
          bottomScrim, btnSwapWarehouses, btnTrfAddFromCatalog, btnTrfCancel, btnTrfClearAll,
          btnTrfComplete, btnTrfDetBack, btnTrfDetRefresh, btnTrfFromWarehouse, btnTrfQuickPick,
          btnTrfSaveDraft, btnTrfScheduledDate, btnTrfToWarehouse, etTrfNotes,
          llTrfAddItemControls, llTrfBottomActions, llTrfEmptyLines, llTrfLines, progressTrfDetail,
          scrollTransferDetail, topHeader, topScrim, tvTrfDetHeaderNum, tvTrfDetStatusBadge,
          tvTrfFromWarehouse, tvTrfItemsBadge, tvTrfToWarehouse, tvTrfUnitsBadge);
    }
    // Runs only after a break. getResourceName turns the last ID stored in id into
    // package:type/name form, so in the example above the message ends with :id/etTrfNotes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
