/*
 * Holds typed references to the views of the activity_app_settings layout, so callers can reach
 * them without repeated ID lookups. Either inflate overload builds the view tree and passes its
 * root to bind. bind finds each required child by ID, wraps the bottomNav child in a
 * ViewBottomNavBinding and hands everything to the private constructor. bind throws a
 * NullPointerException naming the first absent view, so a binding object exists only when every
 * listed view was found. getRoot returns the CoordinatorLayout at the top of that tree.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.braribex.premium.R;

/**
 * Fixed once built: every view field is final and is set by the private constructor, which only
 * bind calls.
 */
public final class ActivityAppSettingsBinding implements ViewBinding {
  /**
   * Top of the inflated tree; kept private and exposed through getRoot, which returns it as a
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A nested binding rather than a raw View, created by ViewBottomNavBinding.bind on the view
   * found under R.id.bottomNav.
   */
  @NonNull
  public final ViewBottomNavBinding bottomNav;

  /**
   * Typed only as View, so callers get base View behaviour such as visibility and background;
   * topScrim below is the same.
   */
  @NonNull
  public final View bottomScrim;

  @NonNull
  public final MaterialButton btnCheckUpdate;

  @NonNull
  public final MaterialButton btnOpenWebPortal;

  @NonNull
  public final MaterialButton btnSettingSync;

  @NonNull
  public final MaterialButton btnSignOut;

  /**
   * The three theme choices are TextView, not MaterialButton like the other btn fields, so only
   * TextView methods are available on them.
   */
  @NonNull
  public final TextView btnThemeDark;

  @NonNull
  public final TextView btnThemeLight;

  @NonNull
  public final TextView btnThemeSystem;

  @NonNull
  public final ImageView ivSettingFallbackLogo;

  @NonNull
  public final ImageView ivSettingStoreLogo;

  @NonNull
  public final LinearLayout llBranchSwitchList;

  @NonNull
  public final LinearLayout llCompanySettings;

  @NonNull
  public final LinearLayout llSystemPrefs;

  @NonNull
  public final ScrollView scrollSettings;

  /**
   * The AppCompat SwitchCompat rather than the platform Switch, so checked-state calls go through
   * the AppCompat widget.
   */
  @NonNull
  public final SwitchCompat swAutoOtaUpdate;

  @NonNull
  public final View topScrim;

  @NonNull
  public final TextView tvActiveStoreChip;

  @NonNull
  public final TextView tvSettingRole;

  @NonNull
  public final TextView tvSettingServerRate;

  @NonNull
  public final TextView tvSettingUser;

  @NonNull
  public final TextView tvThemeModeBadge;

  /**
   * Private, so instances come only from bind, which has already confirmed every argument is
   * present; the constructor just stores the references.
   */
  private ActivityAppSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ViewBottomNavBinding bottomNav, @NonNull View bottomScrim,
      @NonNull MaterialButton btnCheckUpdate, @NonNull MaterialButton btnOpenWebPortal,
      @NonNull MaterialButton btnSettingSync, @NonNull MaterialButton btnSignOut,
      @NonNull TextView btnThemeDark, @NonNull TextView btnThemeLight,
      @NonNull TextView btnThemeSystem, @NonNull ImageView ivSettingFallbackLogo,
      @NonNull ImageView ivSettingStoreLogo, @NonNull LinearLayout llBranchSwitchList,
      @NonNull LinearLayout llCompanySettings, @NonNull LinearLayout llSystemPrefs,
      @NonNull ScrollView scrollSettings, @NonNull SwitchCompat swAutoOtaUpdate,
      @NonNull View topScrim, @NonNull TextView tvActiveStoreChip,
      @NonNull TextView tvSettingRole, @NonNull TextView tvSettingServerRate,
      @NonNull TextView tvSettingUser, @NonNull TextView tvThemeModeBadge) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.bottomScrim = bottomScrim;
    this.btnCheckUpdate = btnCheckUpdate;
    this.btnOpenWebPortal = btnOpenWebPortal;
    this.btnSettingSync = btnSettingSync;
    this.btnSignOut = btnSignOut;
    this.btnThemeDark = btnThemeDark;
    this.btnThemeLight = btnThemeLight;
    this.btnThemeSystem = btnThemeSystem;
    this.ivSettingFallbackLogo = ivSettingFallbackLogo;
    this.ivSettingStoreLogo = ivSettingStoreLogo;
    this.llBranchSwitchList = llBranchSwitchList;
    this.llCompanySettings = llCompanySettings;
    this.llSystemPrefs = llSystemPrefs;
    this.scrollSettings = scrollSettings;
    this.swAutoOtaUpdate = swAutoOtaUpdate;
    this.topScrim = topScrim;
    this.tvActiveStoreChip = tvActiveStoreChip;
    this.tvSettingRole = tvSettingRole;
    this.tvSettingServerRate = tvSettingServerRate;
    this.tvSettingUser = tvSettingUser;
    this.tvThemeModeBadge = tvThemeModeBadge;
  }

  /**
   * Returns the root passed to bind, narrowed to CoordinatorLayout so callers need no cast, for
   * example when handing it to setContentView.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * For use without a container: with a null parent the inflated root gets no LayoutParams from a
   * parent.
   */
  @NonNull
  public static ActivityAppSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the root's layout attributes become LayoutParams, but attachToRoot stays
    // false so inflate returns the layout's own root rather than the parent, which is what bind
    // needs.
    View root = inflater.inflate(R.layout.activity_app_settings, parent, false);
    // Attachment happens here instead, after inflation; this dereferences parent, so a true
    // attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree already inflated from this layout. Lookups run in a fixed order and only the
   * first absent view is reported.
   */
  @NonNull
  public static ActivityAppSettingsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's ID for the error message.
    int id;
    missingId: {
      id = R.id.bottomNav;
      // findChildViewById searches below rootView for the ID; null means the tree has no view with
      // it.
      View bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }
      // The nested binding is built as soon as its root is found, before the later lookups run.
      ViewBottomNavBinding binding_bottomNav = ViewBottomNavBinding.bind(bottomNav);

      id = R.id.bottomScrim;
      View bottomScrim = ViewBindings.findChildViewById(rootView, id);
      if (bottomScrim == null) {
        break missingId;
      }

      id = R.id.btnCheckUpdate;
      MaterialButton btnCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckUpdate == null) {
        break missingId;
      }

      id = R.id.btnOpenWebPortal;
      MaterialButton btnOpenWebPortal = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenWebPortal == null) {
        break missingId;
      }

      id = R.id.btnSettingSync;
      MaterialButton btnSettingSync = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingSync == null) {
        break missingId;
      }

      id = R.id.btnSignOut;
      MaterialButton btnSignOut = ViewBindings.findChildViewById(rootView, id);
      if (btnSignOut == null) {
        break missingId;
      }

      id = R.id.btnThemeDark;
      TextView btnThemeDark = ViewBindings.findChildViewById(rootView, id);
      if (btnThemeDark == null) {
        break missingId;
      }

      id = R.id.btnThemeLight;
      TextView btnThemeLight = ViewBindings.findChildViewById(rootView, id);
      if (btnThemeLight == null) {
        break missingId;
      }

      id = R.id.btnThemeSystem;
      TextView btnThemeSystem = ViewBindings.findChildViewById(rootView, id);
      if (btnThemeSystem == null) {
        break missingId;
      }

      id = R.id.ivSettingFallbackLogo;
      ImageView ivSettingFallbackLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingFallbackLogo == null) {
        break missingId;
      }

      id = R.id.ivSettingStoreLogo;
      ImageView ivSettingStoreLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingStoreLogo == null) {
        break missingId;
      }

      id = R.id.llBranchSwitchList;
      LinearLayout llBranchSwitchList = ViewBindings.findChildViewById(rootView, id);
      if (llBranchSwitchList == null) {
        break missingId;
      }

      id = R.id.llCompanySettings;
      LinearLayout llCompanySettings = ViewBindings.findChildViewById(rootView, id);
      if (llCompanySettings == null) {
        break missingId;
      }

      id = R.id.llSystemPrefs;
      LinearLayout llSystemPrefs = ViewBindings.findChildViewById(rootView, id);
      if (llSystemPrefs == null) {
        break missingId;
      }

      id = R.id.scrollSettings;
      ScrollView scrollSettings = ViewBindings.findChildViewById(rootView, id);
      if (scrollSettings == null) {
        break missingId;
      }

      id = R.id.swAutoOtaUpdate;
      SwitchCompat swAutoOtaUpdate = ViewBindings.findChildViewById(rootView, id);
      if (swAutoOtaUpdate == null) {
        break missingId;
      }

      id = R.id.topScrim;
      View topScrim = ViewBindings.findChildViewById(rootView, id);
      if (topScrim == null) {
        break missingId;
      }

      id = R.id.tvActiveStoreChip;
      TextView tvActiveStoreChip = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveStoreChip == null) {
        break missingId;
      }

      id = R.id.tvSettingRole;
      TextView tvSettingRole = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingRole == null) {
        break missingId;
      }

      id = R.id.tvSettingServerRate;
      TextView tvSettingServerRate = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingServerRate == null) {
        break missingId;
      }

      id = R.id.tvSettingUser;
      TextView tvSettingUser = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingUser == null) {
        break missingId;
      }

      id = R.id.tvThemeModeBadge;
      TextView tvThemeModeBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeModeBadge == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a CoordinatorLayout; any other root type
      // throws ClassCastException here.
      return new ActivityAppSettingsBinding((CoordinatorLayout) rootView, binding_bottomNav,
          bottomScrim, btnCheckUpdate, btnOpenWebPortal, btnSettingSync, btnSignOut, btnThemeDark,
          btnThemeLight, btnThemeSystem, ivSettingFallbackLogo, ivSettingStoreLogo,
          llBranchSwitchList, llCompanySettings, llSystemPrefs, scrollSettings, swAutoOtaUpdate,
          topScrim, tvActiveStoreChip, tvSettingRole, tvSettingServerRate, tvSettingUser,
          tvThemeModeBadge);
    }
    // Reached only through break. getResourceName turns the numeric ID into a readable name. For
    // example, if btnSignOut is absent, the five lookups before it succeed, id holds
    // R.id.btnSignOut, and the message ends with a name ending in id/btnSignOut.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
