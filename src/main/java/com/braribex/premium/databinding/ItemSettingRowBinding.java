/*
 * Binds the settings row layout, a LinearLayout root with eight children: a FrameLayout, three
 * ImageViews, three TextViews and one plain View. Callers get an instance from inflate, which
 * builds the tree and calls bind, or from bind directly on an existing tree. bind finds the eight
 * children in field order and calls the private constructor only when all of them are found, so
 * each field is non-null. When a child is absent, bind resolves its ID to a resource name and
 * throws NullPointerException.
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

public final class ItemSettingRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flSetIconBg;

  @NonNull
  public final ImageView ivSetChevron;

  @NonNull
  public final ImageView ivSetIcon;

  @NonNull
  public final ImageView ivSetLogo;

  @NonNull
  public final TextView tvSetCheck;

  @NonNull
  public final TextView tvSetSubtitle;

  @NonNull
  public final TextView tvSetTitle;

  /**
   * Typed as plain View, so any view with this ID satisfies the lookup, whatever its class.
   */
  @NonNull
  public final View vSetDivider;

  /**
   * Only bind calls this, after eight successful lookups.
   */
  private ItemSettingRowBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flSetIconBg,
      @NonNull ImageView ivSetChevron, @NonNull ImageView ivSetIcon, @NonNull ImageView ivSetLogo,
      @NonNull TextView tvSetCheck, @NonNull TextView tvSetSubtitle, @NonNull TextView tvSetTitle,
      @NonNull View vSetDivider) {
    this.rootView = rootView;
    this.flSetIconBg = flSetIconBg;
    this.ivSetChevron = ivSetChevron;
    this.ivSetIcon = ivSetIcon;
    this.ivSetLogo = ivSetLogo;
    this.tvSetCheck = tvSetCheck;
    this.tvSetSubtitle = tvSetSubtitle;
    this.tvSetTitle = tvSetTitle;
    this.vSetDivider = vSetDivider;
  }

  /**
   * Returns the LinearLayout root as given to bind, typed as LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the row is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach. Doing so would make it return parent instead of the
    // row, which bind would then try to cast.
    View root = inflater.inflate(R.layout.item_setting_row, parent, false);
    if (attachToParent) {
      // A true attachToParent together with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingRowBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.flSetIconBg;
      FrameLayout flSetIconBg = ViewBindings.findChildViewById(rootView, id);
      if (flSetIconBg == null) {
        break missingId;
      }

      id = R.id.ivSetChevron;
      // Each lookup runs only if every earlier one succeeded. A row missing ivSetChevron and
      // tvSetTitle breaks on the second lookup, so the message names ivSetChevron.
      ImageView ivSetChevron = ViewBindings.findChildViewById(rootView, id);
      if (ivSetChevron == null) {
        break missingId;
      }

      id = R.id.ivSetIcon;
      ImageView ivSetIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSetIcon == null) {
        break missingId;
      }

      id = R.id.ivSetLogo;
      ImageView ivSetLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivSetLogo == null) {
        break missingId;
      }

      id = R.id.tvSetCheck;
      // The result is cast to TextView on assignment, so a view with this ID of another class
      // throws ClassCastException instead of reaching the break.
      TextView tvSetCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvSetCheck == null) {
        break missingId;
      }

      id = R.id.tvSetSubtitle;
      TextView tvSetSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSetSubtitle == null) {
        break missingId;
      }

      id = R.id.tvSetTitle;
      TextView tvSetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSetTitle == null) {
        break missingId;
      }

      id = R.id.vSetDivider;
      View vSetDivider = ViewBindings.findChildViewById(rootView, id);
      if (vSetDivider == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ItemSettingRowBinding((LinearLayout) rootView, flSetIconBg, ivSetChevron, ivSetIcon,
          ivSetLogo, tvSetCheck, tvSetSubtitle, tvSetTitle, vSetDivider);
    }
    // Reports the resource name, such as "com.braribex.premium:id/ivSetLogo", rather than the
    // integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
