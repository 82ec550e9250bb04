/*
 * Holds typed references to the views of the bottom navigation layout: a FrameLayout root, five
 * LinearLayout tab containers plus a row LinearLayout, five icons, five labels, and three backdrop
 * and pill views. Every path that creates a binding goes through bind, which looks up all nineteen
 * child views in a fixed order and builds the object only when each one is present. The fields are
 * final and filled only with views that bind found, so callers can read any of them right after
 * creation without null checks. The root is kept private and returned by getRoot.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.braribex.premium.R;

public final class ViewBottomNavBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivNavHome;

  @NonNull
  public final ImageView ivNavProduct;

  @NonNull
  public final ImageView ivNavReport;

  @NonNull
  public final ImageView ivNavSettings;

  @NonNull
  public final ImageView ivNavSo;

  /**
   * Typed as plain View, so any view class at this id in the layout is accepted, and a caller that
   * needs a subclass must cast.
   */
  @NonNull
  public final View navBlurBackdrop;

  @NonNull
  public final FrameLayout navCapsulePill;

  /**
   * Like navBlurBackdrop, this is bound as a plain View and not a specific subclass.
   */
  @NonNull
  public final View navGlassPill;

  @NonNull
  public final LinearLayout navTabHome;

  @NonNull
  public final LinearLayout navTabProduct;

  @NonNull
  public final LinearLayout navTabReport;

  @NonNull
  public final LinearLayout navTabSettings;

  @NonNull
  public final LinearLayout navTabSo;

  @NonNull
  public final LinearLayout navTabsRow;

  @NonNull
  public final TextView tvNavHome;

  @NonNull
  public final TextView tvNavProduct;

  @NonNull
  public final TextView tvNavReport;

  @NonNull
  public final TextView tvNavSettings;

  @NonNull
  public final TextView tvNavSo;

  private ViewBottomNavBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivNavHome,
      @NonNull ImageView ivNavProduct, @NonNull ImageView ivNavReport,
      @NonNull ImageView ivNavSettings, @NonNull ImageView ivNavSo, @NonNull View navBlurBackdrop,
      @NonNull FrameLayout navCapsulePill, @NonNull View navGlassPill,
      @NonNull LinearLayout navTabHome, @NonNull LinearLayout navTabProduct,
      @NonNull LinearLayout navTabReport, @NonNull LinearLayout navTabSettings,
      @NonNull LinearLayout navTabSo, @NonNull LinearLayout navTabsRow, @NonNull TextView tvNavHome,
      @NonNull TextView tvNavProduct, @NonNull TextView tvNavReport,
      @NonNull TextView tvNavSettings, @NonNull TextView tvNavSo) {
    this.rootView = rootView;
    this.ivNavHome = ivNavHome;
    this.ivNavProduct = ivNavProduct;
    this.ivNavReport = ivNavReport;
    this.ivNavSettings = ivNavSettings;
    this.ivNavSo = ivNavSo;
    this.navBlurBackdrop = navBlurBackdrop;
    this.navCapsulePill = navCapsulePill;
    this.navGlassPill = navGlassPill;
    this.navTabHome = navTabHome;
    this.navTabProduct = navTabProduct;
    this.navTabReport = navTabReport;
    this.navTabSettings = navTabSettings;
    this.navTabSo = navTabSo;
    this.navTabsRow = navTabsRow;
    this.tvNavHome = tvNavHome;
    this.tvNavProduct = tvNavProduct;
    this.tvNavReport = tvNavReport;
    this.tvNavSettings = tvNavSettings;
    this.tvNavSo = tvNavSo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBottomNavBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root keeps layout params that are not resolved for any
    // container and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBottomNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false to the inflater, and the parent is used only to
    // build matching layout params. Attaching happens on the next lines, so a true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_bottom_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBottomNavBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id and then breaks out of the block if the view is absent. If,
    // say, both ivNavHome and tvNavSo are missing, only ivNavHome is reported, because the search
    // stops at the first failure.
    missingId: {
      id = R.id.ivNavHome;
      ImageView ivNavHome = ViewBindings.findChildViewById(rootView, id);
      if (ivNavHome == null) {
        break missingId;
      }

      id = R.id.ivNavProduct;
      ImageView ivNavProduct = ViewBindings.findChildViewById(rootView, id);
      if (ivNavProduct == null) {
        break missingId;
      }

      id = R.id.ivNavReport;
      ImageView ivNavReport = ViewBindings.findChildViewById(rootView, id);
      if (ivNavReport == null) {
        break missingId;
      }

      id = R.id.ivNavSettings;
      ImageView ivNavSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivNavSettings == null) {
        break missingId;
      }

      id = R.id.ivNavSo;
      ImageView ivNavSo = ViewBindings.findChildViewById(rootView, id);
      if (ivNavSo == null) {
        break missingId;
      }

      id = R.id.navBlurBackdrop;
      View navBlurBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (navBlurBackdrop == null) {
        break missingId;
      }

      id = R.id.navCapsulePill;
      // findChildViewById returns a generic type, so the cast to FrameLayout happens at this
      // assignment. A view of another class at this id throws ClassCastException here, not the
      // missing-view error.
      FrameLayout navCapsulePill = ViewBindings.findChildViewById(rootView, id);
      if (navCapsulePill == null) {
        break missingId;
      }

      id = R.id.navGlassPill;
      View navGlassPill = ViewBindings.findChildViewById(rootView, id);
      if (navGlassPill == null) {
        break missingId;
      }

      id = R.id.navTabHome;
      LinearLayout navTabHome = ViewBindings.findChildViewById(rootView, id);
      if (navTabHome == null) {
        break missingId;
      }

      id = R.id.navTabProduct;
      LinearLayout navTabProduct = ViewBindings.findChildViewById(rootView, id);
      if (navTabProduct == null) {
        break missingId;
      }

      id = R.id.navTabReport;
      LinearLayout navTabReport = ViewBindings.findChildViewById(rootView, id);
      if (navTabReport == null) {
        break missingId;
      }

      id = R.id.navTabSettings;
      LinearLayout navTabSettings = ViewBindings.findChildViewById(rootView, id);
      if (navTabSettings == null) {
        break missingId;
      }

      id = R.id.navTabSo;
      LinearLayout navTabSo = ViewBindings.findChildViewById(rootView, id);
      if (navTabSo == null) {
        break missingId;
      }

      id = R.id.navTabsRow;
      // navTabsRow is looked up in the same way as the five tabs. Finding it does not confirm that
      // the tabs sit inside it, only that both ids exist below the root.
      LinearLayout navTabsRow = ViewBindings.findChildViewById(rootView, id);
      if (navTabsRow == null) {
        break missingId;
      }

      id = R.id.tvNavHome;
      TextView tvNavHome = ViewBindings.findChildViewById(rootView, id);
      if (tvNavHome == null) {
        break missingId;
      }

      id = R.id.tvNavProduct;
      TextView tvNavProduct = ViewBindings.findChildViewById(rootView, id);
      if (tvNavProduct == null) {
        break missingId;
      }

      id = R.id.tvNavReport;
      TextView tvNavReport = ViewBindings.findChildViewById(rootView, id);
      if (tvNavReport == null) {
        break missingId;
      }

      id = R.id.tvNavSettings;
      TextView tvNavSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvNavSettings == null) {
        break missingId;
      }

      id = R.id.tvNavSo;
      TextView tvNavSo = ViewBindings.findChildViewById(rootView, id);
      if (tvNavSo == null) {
        break missingId;
      }

      // The root has to be a FrameLayout, because it is cast here and returned from getRoot with
      // that type. Any other root class fails this cast after all nineteen lookups have already
      // succeeded.
      return new ViewBottomNavBinding((FrameLayout) rootView, ivNavHome, ivNavProduct, ivNavReport,
          ivNavSettings, ivNavSo, navBlurBackdrop, navCapsulePill, navGlassPill, navTabHome,
          navTabProduct, navTabReport, navTabSettings, navTabSo, navTabsRow, tvNavHome,
          tvNavProduct, tvNavReport, tvNavSettings, tvNavSo);
    }
    // Uses the resource name, so the message names the missing view's id, for example ending in
    // com.braribex.premium:id/navTabSo, and not its numeric value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
