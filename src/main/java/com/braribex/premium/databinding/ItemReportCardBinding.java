/*
 * Binds a report card layout, a MaterialCardView root holding a FrameLayout, an ImageView and four
 * TextViews, and exposes each of them as a public final field. The inflate overloads build the
 * view tree and pass it to bind, which resolves the six children in a fixed order. An instance is
 * created only when every child is found; the first absent child stops bind with a
 * NullPointerException that names it.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.braribex.premium.R;

public final class ItemReportCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final FrameLayout flReportIconBg;

  @NonNull
  public final ImageView ivReportIcon;

  @NonNull
  public final TextView tvReportDesc;

  @NonNull
  public final TextView tvReportMetricBadge;

  @NonNull
  public final TextView tvReportSubMeta;

  @NonNull
  public final TextView tvReportTitle;

  /**
   * Reached only from bind, once all six views are known to be non-null.
   */
  private ItemReportCardBinding(@NonNull MaterialCardView rootView,
      @NonNull FrameLayout flReportIconBg, @NonNull ImageView ivReportIcon,
      @NonNull TextView tvReportDesc, @NonNull TextView tvReportMetricBadge,
      @NonNull TextView tvReportSubMeta, @NonNull TextView tvReportTitle) {
    this.rootView = rootView;
    this.flReportIconBg = flReportIconBg;
    this.ivReportIcon = ivReportIcon;
    this.tvReportDesc = tvReportDesc;
    this.tvReportMetricBadge = tvReportMetricBadge;
    this.tvReportSubMeta = tvReportSubMeta;
    this.tvReportTitle = tvReportTitle;
  }

  /**
   * Returns the card root with its concrete MaterialCardView type, which overrides ViewBinding's
   * View return type.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReportCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach, so the card gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReportCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here is deliberate: with attach set to true, LayoutInflater would return parent
    // instead of the card, and bind would then search the wrong root.
    View root = inflater.inflate(R.layout.item_report_card, parent, false);
    if (attachToParent) {
      // This manual attach is the only place where parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReportCardBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.flReportIconBg;
      // The generic lookup casts its result to the declared type, so a view with this ID that is
      // not a FrameLayout throws ClassCastException here rather than breaking out.
      FrameLayout flReportIconBg = ViewBindings.findChildViewById(rootView, id);
      if (flReportIconBg == null) {
        break missingId;
      }

      id = R.id.ivReportIcon;
      // Reached only after the first lookup succeeded. A card lacking only ivReportIcon breaks
      // here with id equal to R.id.ivReportIcon.
      ImageView ivReportIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivReportIcon == null) {
        break missingId;
      }

      id = R.id.tvReportDesc;
      TextView tvReportDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvReportDesc == null) {
        break missingId;
      }

      id = R.id.tvReportMetricBadge;
      TextView tvReportMetricBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvReportMetricBadge == null) {
        break missingId;
      }

      id = R.id.tvReportSubMeta;
      TextView tvReportSubMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvReportSubMeta == null) {
        break missingId;
      }

      id = R.id.tvReportTitle;
      TextView tvReportTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReportTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a MaterialCardView.
      return new ItemReportCardBinding((MaterialCardView) rootView, flReportIconBg, ivReportIcon,
          tvReportDesc, tvReportMetricBadge, tvReportSubMeta, tvReportTitle);
    }
    // Turns the ID into a name such as "com.braribex.premium:id/tvReportTitle" for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
