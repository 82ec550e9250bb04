/*
 * Inflates the activity_vendors layout and exposes its views as typed, non-null fields under a
 * CoordinatorLayout root. One included section is wrapped in its own ViewBottomNavBinding. Either
 * inflate overload ends in bind, which resolves each id in a fixed order and binds the include as
 * soon as its view is found. It calls the private constructor only after every lookup has
 * succeeded. A missing id stops the process and is reported by resource name in a
 * NullPointerException.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.braribex.premium.R;

/**
 * Only bind creates instances, so each field refers to a view that was found. The fields are final
 * and set once.
 */
public final class ActivityVendorsBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the incoming view to CoordinatorLayout, so a layout with a
   * different root class throws ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Holds a nested binding rather than a raw View. It is built by ViewBottomNavBinding.bind from
   * the view found under R.id.bottomNav, and the included layout's children are reached through
   * that object.
   */
  @NonNull
  public final ViewBottomNavBinding bottomNav;

  /**
   * A plain View, like topScrim, so bind accepts any view class under these ids.
   */
  @NonNull
  public final View bottomScrim;

  @NonNull
  public final MaterialButton btnAddVendor;

  @NonNull
  public final ImageButton btnVenBack;

  @NonNull
  public final ImageButton btnVenClearSearch;

  @NonNull
  public final EditText etVenSearch;

  @NonNull
  public final TextView pillVenAll;

  @NonNull
  public final TextView pillVenCambodia;

  @NonNull
  public final TextView pillVenPayable;

  @NonNull
  public final TextView pillVenRecent;

  @NonNull
  public final RecyclerView rvVendors;

  @NonNull
  public final NestedScrollView scrollVendors;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final View topScrim;

  @NonNull
  public final TextView tvEmptyVendors;

  @NonNull
  public final TextView tvVenActiveCount;

  @NonNull
  public final TextView tvVenDueBadge;

  @NonNull
  public final TextView tvVenOpenPayable;

  @NonNull
  public final TextView tvVenTotalPoCount;

  @NonNull
  public final TextView tvVenTotalPurchased;

  /**
   * Private, and called only from bind with lookups that have already been checked for null. It
   * stores them without further checks.
   */
  private ActivityVendorsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ViewBottomNavBinding bottomNav, @NonNull View bottomScrim,
      @NonNull MaterialButton btnAddVendor, @NonNull ImageButton btnVenBack,
      @NonNull ImageButton btnVenClearSearch, @NonNull EditText etVenSearch,
      @NonNull TextView pillVenAll, @NonNull TextView pillVenCambodia,
      @NonNull TextView pillVenPayable, @NonNull TextView pillVenRecent,
      @NonNull RecyclerView rvVendors, @NonNull NestedScrollView scrollVendors,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull View topScrim,
      @NonNull TextView tvEmptyVendors, @NonNull TextView tvVenActiveCount,
      @NonNull TextView tvVenDueBadge, @NonNull TextView tvVenOpenPayable,
      @NonNull TextView tvVenTotalPoCount, @NonNull TextView tvVenTotalPurchased) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.bottomScrim = bottomScrim;
    this.btnAddVendor = btnAddVendor;
    this.btnVenBack = btnVenBack;
    this.btnVenClearSearch = btnVenClearSearch;
    this.etVenSearch = etVenSearch;
    this.pillVenAll = pillVenAll;
    this.pillVenCambodia = pillVenCambodia;
    this.pillVenPayable = pillVenPayable;
    this.pillVenRecent = pillVenRecent;
    this.rvVendors = rvVendors;
    this.scrollVendors = scrollVendors;
    this.swipeRefresh = swipeRefresh;
    this.topScrim = topScrim;
    this.tvEmptyVendors = tvEmptyVendors;
    this.tvVenActiveCount = tvVenActiveCount;
    this.tvVenDueBadge = tvVenDueBadge;
    this.tvVenOpenPayable = tvVenOpenPayable;
    this.tvVenTotalPoCount = tvVenTotalPoCount;
    this.tvVenTotalPurchased = tvVenTotalPurchased;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVendorsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVendorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_vendors, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding comes after attaching. A missing view therefore throws with the root already added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityVendorsBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    // A null lookup breaks to the throw after this block, and the return inside runs only if all
    // lookups succeed. With bottomScrim and rvVendors both absent, the message names bottomScrim,
    // because it is looked up first.
    missingId: {
      id = R.id.bottomNav;
      // Kept as a plain View because the nested binding below needs the view itself rather than a
      // particular widget class.
      View bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }
      // The include is bound right away, before bottomScrim is looked up. Whatever
      // ViewBottomNavBinding.bind does with this view therefore happens ahead of the remaining
      // checks, and the outer binding keeps this object rather than the raw view.
      ViewBottomNavBinding binding_bottomNav = ViewBottomNavBinding.bind(bottomNav);

      id = R.id.bottomScrim;
      View bottomScrim = ViewBindings.findChildViewById(rootView, id);
      if (bottomScrim == null) {
        break missingId;
      }

      id = R.id.btnAddVendor;
      // The view at this id is cast to MaterialButton on assignment, so a different class there
      // throws ClassCastException instead of breaking out.
      MaterialButton btnAddVendor = ViewBindings.findChildViewById(rootView, id);
      if (btnAddVendor == null) {
        break missingId;
      }

      id = R.id.btnVenBack;
      ImageButton btnVenBack = ViewBindings.findChildViewById(rootView, id);
      if (btnVenBack == null) {
        break missingId;
      }

      id = R.id.btnVenClearSearch;
      ImageButton btnVenClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnVenClearSearch == null) {
        break missingId;
      }

      id = R.id.etVenSearch;
      EditText etVenSearch = ViewBindings.findChildViewById(rootView, id);
      if (etVenSearch == null) {
        break missingId;
      }

      id = R.id.pillVenAll;
      TextView pillVenAll = ViewBindings.findChildViewById(rootView, id);
      if (pillVenAll == null) {
        break missingId;
      }

      id = R.id.pillVenCambodia;
      TextView pillVenCambodia = ViewBindings.findChildViewById(rootView, id);
      if (pillVenCambodia == null) {
        break missingId;
      }

      id = R.id.pillVenPayable;
      TextView pillVenPayable = ViewBindings.findChildViewById(rootView, id);
      if (pillVenPayable == null) {
        break missingId;
      }

      id = R.id.pillVenRecent;
      TextView pillVenRecent = ViewBindings.findChildViewById(rootView, id);
      if (pillVenRecent == null) {
        break missingId;
      }

      id = R.id.rvVendors;
      RecyclerView rvVendors = ViewBindings.findChildViewById(rootView, id);
      if (rvVendors == null) {
        break missingId;
      }

      id = R.id.scrollVendors;
      NestedScrollView scrollVendors = ViewBindings.findChildViewById(rootView, id);
      if (scrollVendors == null) {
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

      id = R.id.tvEmptyVendors;
      TextView tvEmptyVendors = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyVendors == null) {
        break missingId;
      }

      id = R.id.tvVenActiveCount;
      TextView tvVenActiveCount = ViewBindings.findChildViewById(rootView, id);
      if (tvVenActiveCount == null) {
        break missingId;
      }

      id = R.id.tvVenDueBadge;
      TextView tvVenDueBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvVenDueBadge == null) {
        break missingId;
      }

      id = R.id.tvVenOpenPayable;
      TextView tvVenOpenPayable = ViewBindings.findChildViewById(rootView, id);
      if (tvVenOpenPayable == null) {
        break missingId;
      }

      id = R.id.tvVenTotalPoCount;
      TextView tvVenTotalPoCount = ViewBindings.findChildViewById(rootView, id);
      if (tvVenTotalPoCount == null) {
        break missingId;
      }

      id = R.id.tvVenTotalPurchased;
      TextView tvVenTotalPurchased = ViewBindings.findChildViewById(rootView, id);
      if (tvVenTotalPurchased == null) {
        break missingId;
      }

      // binding_bottomNav fills the bottomNav field. rootView is only cast here, after all child
      // lookups, so a non-CoordinatorLayout root fails at this point.
      return new ActivityVendorsBinding((CoordinatorLayout) rootView, binding_bottomNav, bottomScrim,
          btnAddVendor, btnVenBack, btnVenClearSearch, etVenSearch, pillVenAll, pillVenCambodia,
          pillVenPayable, pillVenRecent, rvVendors, scrollVendors, swipeRefresh, topScrim,
          tvEmptyVendors, tvVenActiveCount, tvVenDueBadge, tvVenOpenPayable, tvVenTotalPoCount,
          tvVenTotalPurchased);
    }
    // id still holds the failed lookup, because each step assigns it before searching.
    // getResourceName gives a name of the form package:id/entry, such as one ending in
    // id/tvVenDueBadge.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
