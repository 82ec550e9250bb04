/*
 * Gives typed access to the views of the activity_customers layout, so callers reach each view
 * through a field instead of looking it up by ID. Control enters through one of the inflate
 * overloads, which create the view tree, or through bind when a tree already exists. Both paths
 * end in bind, which finds each child by ID and passes them to the private constructor. The fields
 * are final and set once, so a binding belongs to the tree it was built from and must be rebuilt
 * if that tree is replaced.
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

public final class ActivityCustomersBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which is the accessor the ViewBinding interface
   * requires.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout bottomDockGroup;

  @NonNull
  public final View bottomScrim;

  @NonNull
  public final ImageButton btnCustAdd;

  @NonNull
  public final ImageButton btnCustBack;

  @NonNull
  public final TextView btnCustFilterPill;

  @NonNull
  public final ImageButton btnCustMore;

  @NonNull
  public final ImageButton btnCustRefresh;

  @NonNull
  public final EditText etCustSearch;

  @NonNull
  public final RecyclerView rvCustomers;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout topHeader;

  @NonNull
  public final View topScrim;

  @NonNull
  public final TextView tvCustFiltersBtn;

  @NonNull
  public final TextView tvCustFooterDue;

  @NonNull
  public final TextView tvCustFooterTotal;

  @NonNull
  public final TextView tvCustTotalCount;

  @NonNull
  public final TextView tvEmptyCust;

  private ActivityCustomersBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout bottomDockGroup, @NonNull View bottomScrim,
      @NonNull ImageButton btnCustAdd, @NonNull ImageButton btnCustBack,
      @NonNull TextView btnCustFilterPill, @NonNull ImageButton btnCustMore,
      @NonNull ImageButton btnCustRefresh, @NonNull EditText etCustSearch,
      @NonNull RecyclerView rvCustomers, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull LinearLayout topHeader, @NonNull View topScrim, @NonNull TextView tvCustFiltersBtn,
      @NonNull TextView tvCustFooterDue, @NonNull TextView tvCustFooterTotal,
      @NonNull TextView tvCustTotalCount, @NonNull TextView tvEmptyCust) {
    this.rootView = rootView;
    this.bottomDockGroup = bottomDockGroup;
    this.bottomScrim = bottomScrim;
    this.btnCustAdd = btnCustAdd;
    this.btnCustBack = btnCustBack;
    this.btnCustFilterPill = btnCustFilterPill;
    this.btnCustMore = btnCustMore;
    this.btnCustRefresh = btnCustRefresh;
    this.etCustSearch = etCustSearch;
    this.rvCustomers = rvCustomers;
    this.swipeRefresh = swipeRefresh;
    this.topHeader = topHeader;
    this.topScrim = topScrim;
    this.tvCustFiltersBtn = tvCustFiltersBtn;
    this.tvCustFooterDue = tvCustFooterDue;
    this.tvCustFooterTotal = tvCustFooterTotal;
    this.tvCustTotalCount = tvCustTotalCount;
    this.tvEmptyCust = tvEmptyCust;
  }

  /**
   * Returns the same view on each call: the one passed to bind, cast to CoordinatorLayout.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a parent
   * and the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static ActivityCustomersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always passed as false so that inflate returns the layout's own root rather
    // than the parent; a non-null parent is still used to create suitable layout params.
    View root = inflater.inflate(R.layout.activity_customers, parent, false);
    // Attaching is done by hand after inflation, so parent must be non-null whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomersBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so when a lookup fails it still holds the failing ID and
    // the code after the block can name it.
    int id;
    // Any missing view breaks out of this labeled block to the throw below and skips construction;
    // reaching the return means every lookup succeeded.
    missingId: {
      id = R.id.bottomDockGroup;
      // findChildViewById searches below rootView and returns null when no view has this ID; its
      // generic result is cast to the declared type, so a view with the right ID but the wrong
      // class fails with ClassCastException instead.
      LinearLayout bottomDockGroup = ViewBindings.findChildViewById(rootView, id);
      if (bottomDockGroup == null) {
        break missingId;
      }

      id = R.id.bottomScrim;
      View bottomScrim = ViewBindings.findChildViewById(rootView, id);
      if (bottomScrim == null) {
        break missingId;
      }

      id = R.id.btnCustAdd;
      ImageButton btnCustAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnCustAdd == null) {
        break missingId;
      }

      id = R.id.btnCustBack;
      ImageButton btnCustBack = ViewBindings.findChildViewById(rootView, id);
      if (btnCustBack == null) {
        break missingId;
      }

      id = R.id.btnCustFilterPill;
      TextView btnCustFilterPill = ViewBindings.findChildViewById(rootView, id);
      if (btnCustFilterPill == null) {
        break missingId;
      }

      id = R.id.btnCustMore;
      ImageButton btnCustMore = ViewBindings.findChildViewById(rootView, id);
      if (btnCustMore == null) {
        break missingId;
      }

      id = R.id.btnCustRefresh;
      ImageButton btnCustRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnCustRefresh == null) {
        break missingId;
      }

      id = R.id.etCustSearch;
      EditText etCustSearch = ViewBindings.findChildViewById(rootView, id);
      if (etCustSearch == null) {
        break missingId;
      }

      id = R.id.rvCustomers;
      RecyclerView rvCustomers = ViewBindings.findChildViewById(rootView, id);
      if (rvCustomers == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Lookups run in field order and stop at the first miss, so if both topHeader and
      // tvEmptyCust were absent, the error would name topHeader only.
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

      id = R.id.tvCustFiltersBtn;
      TextView tvCustFiltersBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvCustFiltersBtn == null) {
        break missingId;
      }

      id = R.id.tvCustFooterDue;
      TextView tvCustFooterDue = ViewBindings.findChildViewById(rootView, id);
      if (tvCustFooterDue == null) {
        break missingId;
      }

      id = R.id.tvCustFooterTotal;
      TextView tvCustFooterTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvCustFooterTotal == null) {
        break missingId;
      }

      id = R.id.tvCustTotalCount;
      TextView tvCustTotalCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCustTotalCount == null) {
        break missingId;
      }

      id = R.id.tvEmptyCust;
      TextView tvEmptyCust = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyCust == null) {
        break missingId;
      }

      // The cast assumes the layout root is a CoordinatorLayout; passing a root of another class
      // throws ClassCastException here, after all lookups have passed.
      return new ActivityCustomersBinding((CoordinatorLayout) rootView, bottomDockGroup,
          bottomScrim, btnCustAdd, btnCustBack, btnCustFilterPill, btnCustMore, btnCustRefresh,
          etCustSearch, rvCustomers, swipeRefresh, topHeader, topScrim, tvCustFiltersBtn,
          tvCustFooterDue, tvCustFooterTotal, tvCustTotalCount, tvEmptyCust);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message, and
    // throws Resources.NotFoundException if these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing required view is reported through this single unchecked exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
