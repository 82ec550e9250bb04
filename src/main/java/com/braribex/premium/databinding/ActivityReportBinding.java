/*
 * Gives typed access to the views of the activity_report layout, so a screen can reach them
 * without its own findViewById calls. A caller either inflates the layout through one of the two
 * inflate methods, which both end in bind, or passes an already inflated tree straight to bind.
 * bind looks up every required id in a fixed order, wraps the included bottom navigation in a
 * binding of its own, and builds the object only once every lookup has succeeded. A constructed
 * instance therefore never holds a null view, and getRoot hands back the top CoordinatorLayout
 * that a caller can pass to setContentView.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.braribex.premium.R;

/**
 * Final with a private constructor, so instances come only from bind, directly or through inflate.
 */
public final class ActivityReportBinding implements ViewBinding {
  /**
   * Kept private and read through getRoot; bind casts the view it is given to this type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A nested binding rather than a View, made by ViewBottomNavBinding.bind from the view found
   * under the bottomNav id; the children of that view are reached through its own fields.
   */
  @NonNull
  public final ViewBottomNavBinding bottomNav;

  @NonNull
  public final View bottomScrim;

  @NonNull
  public final TextView btnReportFilter;

  @NonNull
  public final ImageButton btnReportMore;

  @NonNull
  public final ImageButton btnReportRefresh;

  @NonNull
  public final TextView btnReportWebSource;

  @NonNull
  public final LinearLayout llReportCards;

  @NonNull
  public final ScrollView scrollReport;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout topHeader;

  @NonNull
  public final View topScrim;

  @NonNull
  public final TextView tvExecGrossSales;

  @NonNull
  public final TextView tvExecOpenSub;

  @NonNull
  public final TextView tvExecOrderCount;

  @NonNull
  public final TextView tvExecPaidSub;

  @NonNull
  public final TextView tvExecPendingVal;

  @NonNull
  public final TextView tvExecScope;

  @NonNull
  public final TextView tvReportModuleCount;

  @NonNull
  public final TextView tvReportPeriodBadge;

  /**
   * Called only from bind after all lookups have passed. Several neighbouring parameters share a
   * type (TextView, ImageButton), so swapping two arguments would still compile but would wire the
   * wrong views to these fields.
   */
  private ActivityReportBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ViewBottomNavBinding bottomNav, @NonNull View bottomScrim,
      @NonNull TextView btnReportFilter, @NonNull ImageButton btnReportMore,
      @NonNull ImageButton btnReportRefresh, @NonNull TextView btnReportWebSource,
      @NonNull LinearLayout llReportCards, @NonNull ScrollView scrollReport,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull LinearLayout topHeader,
      @NonNull View topScrim, @NonNull TextView tvExecGrossSales, @NonNull TextView tvExecOpenSub,
      @NonNull TextView tvExecOrderCount, @NonNull TextView tvExecPaidSub,
      @NonNull TextView tvExecPendingVal, @NonNull TextView tvExecScope,
      @NonNull TextView tvReportModuleCount, @NonNull TextView tvReportPeriodBadge) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.bottomScrim = bottomScrim;
    this.btnReportFilter = btnReportFilter;
    this.btnReportMore = btnReportMore;
    this.btnReportRefresh = btnReportRefresh;
    this.btnReportWebSource = btnReportWebSource;
    this.llReportCards = llReportCards;
    this.scrollReport = scrollReport;
    this.swipeRefresh = swipeRefresh;
    this.topHeader = topHeader;
    this.topScrim = topScrim;
    this.tvExecGrossSales = tvExecGrossSales;
    this.tvExecOpenSub = tvExecOpenSub;
    this.tvExecOrderCount = tvExecOrderCount;
    this.tvExecPaidSub = tvExecPaidSub;
    this.tvExecPendingVal = tvExecPendingVal;
    this.tvExecScope = tvExecScope;
    this.tvReportModuleCount = tvReportModuleCount;
    this.tvReportPeriodBadge = tvReportPeriodBadge;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so layout parameters on the layout's root are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when attachToParent is true. The parent is
    // still passed so the root's layout parameters are built for it. Attaching is done by hand
    // below so that bind receives the layout root; with attach true, inflate would return the
    // parent instead.
    View root = inflater.inflate(R.layout.activity_report, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null; a null parent makes this call
      // throw.
      parent.addView(root);
    }
    // bind runs after any attach, so a layout that lacks an id still throws with its root already
    // added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityReportBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Leaving this block with break skips the return and falls through to the error path, with id
    // still holding the id whose lookup failed.
    missingId: {
      // id is set before each lookup, so the first missing view in this order is the one named in
      // the exception; any later ones are not checked.
      id = R.id.bottomNav;
      View bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, before the remaining lookups
      // run.
      ViewBottomNavBinding binding_bottomNav = ViewBottomNavBinding.bind(bottomNav);

      id = R.id.bottomScrim;
      View bottomScrim = ViewBindings.findChildViewById(rootView, id);
      if (bottomScrim == null) {
        break missingId;
      }

      id = R.id.btnReportFilter;
      TextView btnReportFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnReportFilter == null) {
        break missingId;
      }

      id = R.id.btnReportMore;
      ImageButton btnReportMore = ViewBindings.findChildViewById(rootView, id);
      if (btnReportMore == null) {
        break missingId;
      }

      id = R.id.btnReportRefresh;
      ImageButton btnReportRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnReportRefresh == null) {
        break missingId;
      }

      id = R.id.btnReportWebSource;
      TextView btnReportWebSource = ViewBindings.findChildViewById(rootView, id);
      if (btnReportWebSource == null) {
        break missingId;
      }

      id = R.id.llReportCards;
      LinearLayout llReportCards = ViewBindings.findChildViewById(rootView, id);
      if (llReportCards == null) {
        break missingId;
      }

      id = R.id.scrollReport;
      ScrollView scrollReport = ViewBindings.findChildViewById(rootView, id);
      if (scrollReport == null) {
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

      id = R.id.tvExecGrossSales;
      TextView tvExecGrossSales = ViewBindings.findChildViewById(rootView, id);
      if (tvExecGrossSales == null) {
        break missingId;
      }

      id = R.id.tvExecOpenSub;
      TextView tvExecOpenSub = ViewBindings.findChildViewById(rootView, id);
      if (tvExecOpenSub == null) {
        break missingId;
      }

      id = R.id.tvExecOrderCount;
      TextView tvExecOrderCount = ViewBindings.findChildViewById(rootView, id);
      if (tvExecOrderCount == null) {
        break missingId;
      }

      id = R.id.tvExecPaidSub;
      TextView tvExecPaidSub = ViewBindings.findChildViewById(rootView, id);
      if (tvExecPaidSub == null) {
        break missingId;
      }

      id = R.id.tvExecPendingVal;
      TextView tvExecPendingVal = ViewBindings.findChildViewById(rootView, id);
      if (tvExecPendingVal == null) {
        break missingId;
      }

      id = R.id.tvExecScope;
      TextView tvExecScope = ViewBindings.findChildViewById(rootView, id);
      if (tvExecScope == null) {
        break missingId;
      }

      id = R.id.tvReportModuleCount;
      TextView tvReportModuleCount = ViewBindings.findChildViewById(rootView, id);
      if (tvReportModuleCount == null) {
        break missingId;
      }

      id = R.id.tvReportPeriodBadge;
      TextView tvReportPeriodBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvReportPeriodBadge == null) {
        break missingId;
      }

      // The cast happens only after every lookup has passed; a root that is not a
      // CoordinatorLayout throws ClassCastException instead of the missing-id error.
      return new ActivityReportBinding((CoordinatorLayout) rootView, binding_bottomNav, bottomScrim,
          btnReportFilter, btnReportMore, btnReportRefresh, btnReportWebSource, llReportCards,
          scrollReport, swipeRefresh, topHeader, topScrim, tvExecGrossSales, tvExecOpenSub,
          tvExecOrderCount, tvExecPaidSub, tvExecPendingVal, tvExecScope, tvReportModuleCount,
          tvReportPeriodBadge);
    }
    // Turns the numeric id into its full resource name. If tvExecScope were absent, the message
    // would end with the package name followed by id/tvExecScope.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned: a layout missing any one required id fails here when
    // bind runs, not later when a field is read.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
