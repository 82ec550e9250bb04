/*
 * Wraps the customer detail layout, activity_customer_detail, whose root is a CoordinatorLayout,
 * in an object that holds a typed reference to each of 26 child views found by ID. Callers either
 * use inflate, which builds the view tree and passes its root to bind, or call bind on a tree they
 * inflated themselves. bind resolves every ID before it calls the private constructor, so a
 * returned binding never holds a missing view. If any lookup fails, bind throws a
 * NullPointerException naming that ID instead. The fields are final and set once, so each binding
 * stays tied to the one view tree it was built from.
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
import com.braribex.premium.R;

public final class ActivityCustomerDetailBinding implements ViewBinding {
  /**
   * The layout root is kept private and exposed only through getRoot; bind fills it by casting the
   * view it was given.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Public final fields are assigned only in the private constructor, which bind reaches only
   * after every lookup has found its view, so none of them is null on a returned binding.
   */
  @NonNull
  public final LinearLayout bottomDockGroup;

  @NonNull
  public final View bottomScrim;

  @NonNull
  public final MaterialButton btnCustCall;

  @NonNull
  public final MaterialButton btnCustCreateSo;

  @NonNull
  public final ImageButton btnCustDetBack;

  @NonNull
  public final ImageButton btnCustDetMore;

  @NonNull
  public final ImageButton btnCustDetRefresh;

  @NonNull
  public final MaterialButton btnCustEditProfile;

  @NonNull
  public final MaterialButton btnCustEmail;

  @NonNull
  public final MaterialButton btnCustOpenSo;

  @NonNull
  public final LinearLayout llCustOrders;

  @NonNull
  public final ProgressBar progressCustDetail;

  @NonNull
  public final ScrollView scrollCustDetail;

  @NonNull
  public final TextView tabCustOrders;

  @NonNull
  public final LinearLayout topHeader;

  /**
   * Like bottomScrim, this is declared as plain View, so bind accepts any view class under this ID
   * and checks only that the view is present.
   */
  @NonNull
  public final View topScrim;

  @NonNull
  public final TextView tvCustDetAddress;

  @NonNull
  public final TextView tvCustDetFullName;

  @NonNull
  public final TextView tvCustDetHeaderName;

  @NonNull
  public final TextView tvCustDetNotes;

  @NonNull
  public final TextView tvCustDetOpenBal;

  @NonNull
  public final TextView tvCustDetScheme;

  @NonNull
  public final TextView tvCustDetSince;

  @NonNull
  public final TextView tvCustDetSpent;

  @NonNull
  public final TextView tvCustDetStatus;

  @NonNull
  public final TextView tvCustDetTerms;

  /**
   * Private, so bind is the only way to get an instance; bind passes all 27 arguments, the root
   * first and then the views in the order the fields are declared.
   */
  private ActivityCustomerDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout bottomDockGroup, @NonNull View bottomScrim,
      @NonNull MaterialButton btnCustCall, @NonNull MaterialButton btnCustCreateSo,
      @NonNull ImageButton btnCustDetBack, @NonNull ImageButton btnCustDetMore,
      @NonNull ImageButton btnCustDetRefresh, @NonNull MaterialButton btnCustEditProfile,
      @NonNull MaterialButton btnCustEmail, @NonNull MaterialButton btnCustOpenSo,
      @NonNull LinearLayout llCustOrders, @NonNull ProgressBar progressCustDetail,
      @NonNull ScrollView scrollCustDetail, @NonNull TextView tabCustOrders,
      @NonNull LinearLayout topHeader, @NonNull View topScrim,
      @NonNull TextView tvCustDetAddress, @NonNull TextView tvCustDetFullName,
      @NonNull TextView tvCustDetHeaderName, @NonNull TextView tvCustDetNotes,
      @NonNull TextView tvCustDetOpenBal, @NonNull TextView tvCustDetScheme,
      @NonNull TextView tvCustDetSince, @NonNull TextView tvCustDetSpent,
      @NonNull TextView tvCustDetStatus, @NonNull TextView tvCustDetTerms) {
    this.rootView = rootView;
    this.bottomDockGroup = bottomDockGroup;
    this.bottomScrim = bottomScrim;
    this.btnCustCall = btnCustCall;
    this.btnCustCreateSo = btnCustCreateSo;
    this.btnCustDetBack = btnCustDetBack;
    this.btnCustDetMore = btnCustDetMore;
    this.btnCustDetRefresh = btnCustDetRefresh;
    this.btnCustEditProfile = btnCustEditProfile;
    this.btnCustEmail = btnCustEmail;
    this.btnCustOpenSo = btnCustOpenSo;
    this.llCustOrders = llCustOrders;
    this.progressCustDetail = progressCustDetail;
    this.scrollCustDetail = scrollCustDetail;
    this.tabCustOrders = tabCustOrders;
    this.topHeader = topHeader;
    this.topScrim = topScrim;
    this.tvCustDetAddress = tvCustDetAddress;
    this.tvCustDetFullName = tvCustDetFullName;
    this.tvCustDetHeaderName = tvCustDetHeaderName;
    this.tvCustDetNotes = tvCustDetNotes;
    this.tvCustDetOpenBal = tvCustDetOpenBal;
    this.tvCustDetScheme = tvCustDetScheme;
    this.tvCustDetSince = tvCustDetSince;
    this.tvCustDetSpent = tvCustDetSpent;
    this.tvCustDetStatus = tvCustDetStatus;
    this.tvCustDetTerms = tvCustDetTerms;
  }

  /**
   * Returns the root captured by bind; after inflate with attachToParent true, this view already
   * sits inside the given parent.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root's layout_ attributes get no parent to
   * apply to and the caller must add the root to a hierarchy itself.
   */
  @NonNull
  public static ActivityCustomerDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomerDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attachToParent is true. The parent is still used to
    // build the root's layout parameters, but the attach is done by addView below. That way the
    // inflater returns the layout root rather than the parent, and bind needs the root to find the
    // views.
    View root = inflater.inflate(R.layout.activity_customer_detail, parent, false);
    // attachToParent true needs a non-null parent; with a null parent, addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is attached before bind runs, so if a view is missing, the exception is thrown
    // after the parent already holds the new root.
    return bind(root);
  }

  @NonNull
  public static ActivityCustomerDetailBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out and is reported by ID.
    int id;
    // Each failed lookup breaks to the code after this labelled block, while full success returns
    // from inside it, so the lines after the block run only on failure.
    missingId: {
      // id is set before each lookup so that, after a break, it still holds the ID that failed.
      // For example, if tvCustDetNotes is absent, the first 19 lookups pass, the 20th breaks, and
      // id equals R.id.tvCustDetNotes.
      id = R.id.bottomDockGroup;
      // The lookup searches the views below rootView by ID. Its result is assigned to the declared
      // class without a check, so a view of another class under this ID fails here with a
      // ClassCastException rather than the missing-view exception.
      LinearLayout bottomDockGroup = ViewBindings.findChildViewById(rootView, id);
      if (bottomDockGroup == null) {
        break missingId;
      }

      id = R.id.bottomScrim;
      View bottomScrim = ViewBindings.findChildViewById(rootView, id);
      if (bottomScrim == null) {
        break missingId;
      }

      id = R.id.btnCustCall;
      MaterialButton btnCustCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCustCall == null) {
        break missingId;
      }

      id = R.id.btnCustCreateSo;
      MaterialButton btnCustCreateSo = ViewBindings.findChildViewById(rootView, id);
      if (btnCustCreateSo == null) {
        break missingId;
      }

      id = R.id.btnCustDetBack;
      ImageButton btnCustDetBack = ViewBindings.findChildViewById(rootView, id);
      if (btnCustDetBack == null) {
        break missingId;
      }

      id = R.id.btnCustDetMore;
      ImageButton btnCustDetMore = ViewBindings.findChildViewById(rootView, id);
      if (btnCustDetMore == null) {
        break missingId;
      }

      id = R.id.btnCustDetRefresh;
      ImageButton btnCustDetRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnCustDetRefresh == null) {
        break missingId;
      }

      id = R.id.btnCustEditProfile;
      MaterialButton btnCustEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnCustEditProfile == null) {
        break missingId;
      }

      id = R.id.btnCustEmail;
      MaterialButton btnCustEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnCustEmail == null) {
        break missingId;
      }

      id = R.id.btnCustOpenSo;
      MaterialButton btnCustOpenSo = ViewBindings.findChildViewById(rootView, id);
      if (btnCustOpenSo == null) {
        break missingId;
      }

      id = R.id.llCustOrders;
      LinearLayout llCustOrders = ViewBindings.findChildViewById(rootView, id);
      if (llCustOrders == null) {
        break missingId;
      }

      id = R.id.progressCustDetail;
      ProgressBar progressCustDetail = ViewBindings.findChildViewById(rootView, id);
      if (progressCustDetail == null) {
        break missingId;
      }

      id = R.id.scrollCustDetail;
      ScrollView scrollCustDetail = ViewBindings.findChildViewById(rootView, id);
      if (scrollCustDetail == null) {
        break missingId;
      }

      id = R.id.tabCustOrders;
      TextView tabCustOrders = ViewBindings.findChildViewById(rootView, id);
      if (tabCustOrders == null) {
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

      id = R.id.tvCustDetAddress;
      TextView tvCustDetAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvCustDetAddress == null) {
        break missingId;
      }

      id = R.id.tvCustDetFullName;
      TextView tvCustDetFullName = ViewBindings.findChildViewById(rootView, id);
      if (tvCustDetFullName == null) {
        break missingId;
      }

      id = R.id.tvCustDetHeaderName;
      TextView tvCustDetHeaderName = ViewBindings.findChildViewById(rootView, id);
      if (tvCustDetHeaderName == null) {
        break missingId;
      }

      id = R.id.tvCustDetNotes;
      TextView tvCustDetNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvCustDetNotes == null) {
        break missingId;
      }

      id = R.id.tvCustDetOpenBal;
      TextView tvCustDetOpenBal = ViewBindings.findChildViewById(rootView, id);
      if (tvCustDetOpenBal == null) {
        break missingId;
      }

      id = R.id.tvCustDetScheme;
      TextView tvCustDetScheme = ViewBindings.findChildViewById(rootView, id);
      if (tvCustDetScheme == null) {
        break missingId;
      }

      id = R.id.tvCustDetSince;
      TextView tvCustDetSince = ViewBindings.findChildViewById(rootView, id);
      if (tvCustDetSince == null) {
        break missingId;
      }

      id = R.id.tvCustDetSpent;
      TextView tvCustDetSpent = ViewBindings.findChildViewById(rootView, id);
      if (tvCustDetSpent == null) {
        break missingId;
      }

      id = R.id.tvCustDetStatus;
      TextView tvCustDetStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCustDetStatus == null) {
        break missingId;
      }

      // This is the last of the 26 checks; reaching the return below means each ID was found under
      // rootView.
      id = R.id.tvCustDetTerms;
      TextView tvCustDetTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvCustDetTerms == null) {
        break missingId;
      }

      // The cast requires the root to be a CoordinatorLayout; a root of another class that still
      // contains all 26 IDs gets past every lookup and then throws a ClassCastException here.
      return new ActivityCustomerDetailBinding((CoordinatorLayout) rootView, bottomDockGroup,
          bottomScrim, btnCustCall, btnCustCreateSo, btnCustDetBack, btnCustDetMore,
          btnCustDetRefresh, btnCustEditProfile, btnCustEmail, btnCustOpenSo, llCustOrders,
          progressCustDetail, scrollCustDetail, tabCustOrders, topHeader, topScrim, tvCustDetAddress,
          tvCustDetFullName, tvCustDetHeaderName, tvCustDetNotes, tvCustDetOpenBal, tvCustDetScheme,
          tvCustDetSince, tvCustDetSpent, tvCustDetStatus, tvCustDetTerms);
    }
    // getResourceName gives the full package:type/entry name of the ID, so the message points at
    // the layout ID that was not found; it is computed only on this failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
