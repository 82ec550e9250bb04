/*
 * Gives typed access to the views of the activity_price_list layout so callers never look them up
 * by ID themselves. The inflate methods build the view tree from that layout and pass its root to
 * bind. bind finds each required child by ID and throws NullPointerException naming the first one
 * it cannot find; otherwise it hands all of them to the private constructor. Every field is final
 * and set once, and getRoot returns the CoordinatorLayout at the top of the tree.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.braribex.premium.R;

/**
 * Implements ViewBinding so code that only knows the interface can still reach the root through
 * getRoot.
 */
public final class ActivityPriceListBinding implements ViewBinding {
  /**
   * Kept private, unlike the child views, and reached only through getRoot; bind casts the root to
   * CoordinatorLayout, so a layout with any other root type fails there with ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton btnPlBack;

  @NonNull
  public final ImageButton btnPlClearSearch;

  /**
   * Typed TextView, as are btnPlPrint, btnPlScheme and btnPlUomMode; the field type must stay
   * compatible with the widget in the layout, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextView btnPlPdf;

  @NonNull
  public final TextView btnPlPrint;

  @NonNull
  public final TextView btnPlScheme;

  @NonNull
  public final TextView btnPlUomMode;

  @NonNull
  public final EditText etPlSearch;

  @NonNull
  public final LinearLayout llPriceCatChips;

  @NonNull
  public final RecyclerView rvPriceList;

  @NonNull
  public final NestedScrollView scrollPriceList;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout topHeader;

  @NonNull
  public final View topScrim;

  @NonNull
  public final TextView tvEmptyPriceList;

  @NonNull
  public final TextView tvPlCountPill;

  @NonNull
  public final TextView tvPlFilteredBadge;

  /**
   * Private, so bind is the only way to get an instance, and bind calls it only after every lookup
   * returned non-null.
   */
  private ActivityPriceListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnPlBack, @NonNull ImageButton btnPlClearSearch,
      @NonNull TextView btnPlPdf, @NonNull TextView btnPlPrint, @NonNull TextView btnPlScheme,
      @NonNull TextView btnPlUomMode, @NonNull EditText etPlSearch,
      @NonNull LinearLayout llPriceCatChips, @NonNull RecyclerView rvPriceList,
      @NonNull NestedScrollView scrollPriceList, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull LinearLayout topHeader, @NonNull View topScrim,
      @NonNull TextView tvEmptyPriceList, @NonNull TextView tvPlCountPill,
      @NonNull TextView tvPlFilteredBadge) {
    this.rootView = rootView;
    this.btnPlBack = btnPlBack;
    this.btnPlClearSearch = btnPlClearSearch;
    this.btnPlPdf = btnPlPdf;
    this.btnPlPrint = btnPlPrint;
    this.btnPlScheme = btnPlScheme;
    this.btnPlUomMode = btnPlUomMode;
    this.etPlSearch = etPlSearch;
    this.llPriceCatChips = llPriceCatChips;
    this.rvPriceList = rvPriceList;
    this.scrollPriceList = scrollPriceList;
    this.swipeRefresh = swipeRefresh;
    this.topHeader = topHeader;
    this.topScrim = topScrim;
    this.tvEmptyPriceList = tvEmptyPriceList;
    this.tvPlCountPill = tvPlCountPill;
    this.tvPlFilteredBadge = tvPlFilteredBadge;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout params derived from a container and stays
   * detached.
   */
  @NonNull
  public static ActivityPriceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPriceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for that container;
    // attachment is left false here and done by addView below when requested.
    View root = inflater.inflate(R.layout.activity_price_list, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a tree inflated elsewhere, as long as its root is a CoordinatorLayout and every
   * child ID looked up below is present in it.
   */
  @NonNull
  public static ActivityPriceListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching, so a break leaves id holding the ID of the
    // first missing view. The order of the lookups therefore decides which view is reported when
    // several are absent: if both rvPriceList and swipeRefresh are missing, the message names
    // rvPriceList.
    missingId: {
      id = R.id.btnPlBack;
      ImageButton btnPlBack = ViewBindings.findChildViewById(rootView, id);
      if (btnPlBack == null) {
        break missingId;
      }

      id = R.id.btnPlClearSearch;
      ImageButton btnPlClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnPlClearSearch == null) {
        break missingId;
      }

      id = R.id.btnPlPdf;
      TextView btnPlPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnPlPdf == null) {
        break missingId;
      }

      id = R.id.btnPlPrint;
      TextView btnPlPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnPlPrint == null) {
        break missingId;
      }

      id = R.id.btnPlScheme;
      TextView btnPlScheme = ViewBindings.findChildViewById(rootView, id);
      if (btnPlScheme == null) {
        break missingId;
      }

      id = R.id.btnPlUomMode;
      TextView btnPlUomMode = ViewBindings.findChildViewById(rootView, id);
      if (btnPlUomMode == null) {
        break missingId;
      }

      id = R.id.etPlSearch;
      EditText etPlSearch = ViewBindings.findChildViewById(rootView, id);
      if (etPlSearch == null) {
        break missingId;
      }

      id = R.id.llPriceCatChips;
      LinearLayout llPriceCatChips = ViewBindings.findChildViewById(rootView, id);
      if (llPriceCatChips == null) {
        break missingId;
      }

      id = R.id.rvPriceList;
      RecyclerView rvPriceList = ViewBindings.findChildViewById(rootView, id);
      if (rvPriceList == null) {
        break missingId;
      }

      id = R.id.scrollPriceList;
      NestedScrollView scrollPriceList = ViewBindings.findChildViewById(rootView, id);
      if (scrollPriceList == null) {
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

      id = R.id.tvEmptyPriceList;
      TextView tvEmptyPriceList = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyPriceList == null) {
        break missingId;
      }

      id = R.id.tvPlCountPill;
      TextView tvPlCountPill = ViewBindings.findChildViewById(rootView, id);
      if (tvPlCountPill == null) {
        break missingId;
      }

      id = R.id.tvPlFilteredBadge;
      TextView tvPlFilteredBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvPlFilteredBadge == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups have succeeded.
      return new ActivityPriceListBinding((CoordinatorLayout) rootView, btnPlBack, btnPlClearSearch,
          btnPlPdf, btnPlPrint, btnPlScheme, btnPlUomMode, etPlSearch, llPriceCatChips, rvPriceList,
          scrollPriceList, swipeRefresh, topHeader, topScrim, tvEmptyPriceList, tvPlCountPill,
          tvPlFilteredBadge);
    }
    // Turns the numeric ID into its resource name for the message, for example
    // "com.braribex.premium:id/rvPriceList".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no instance ever exists with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
