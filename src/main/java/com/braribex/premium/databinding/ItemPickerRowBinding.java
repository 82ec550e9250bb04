/*
 * Gives typed access to a three-text picker row with a LinearLayout root: title, subtitle and a
 * right-hand label. The inflate overloads load R.layout.item_picker_row, attach the root only on
 * request, and delegate to bind. bind looks up the three children and builds the binding only when
 * all are present.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.braribex.premium.R;

/**
 * Since bind is the only caller of the private constructor, all three text fields are non-null in
 * every instance.
 */
public final class ItemPickerRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPickRight;

  @NonNull
  public final TextView tvPickSub;

  @NonNull
  public final TextView tvPickTitle;

  private ItemPickerRowBinding(@NonNull LinearLayout rootView, @NonNull TextView tvPickRight,
      @NonNull TextView tvPickSub, @NonNull TextView tvPickTitle) {
    this.rootView = rootView;
    this.tvPickRight = tvPickRight;
    this.tvPickSub = tvPickSub;
    this.tvPickTitle = tvPickTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPickerRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached row with no parent layout params applied, so the caller must add
    // getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPickerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches the view; attachToParent true triggers addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_picker_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPickerRowBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.tvPickRight;
      TextView tvPickRight = ViewBindings.findChildViewById(rootView, id);
      if (tvPickRight == null) {
        break missingId;
      }

      id = R.id.tvPickSub;
      TextView tvPickSub = ViewBindings.findChildViewById(rootView, id);
      if (tvPickSub == null) {
        break missingId;
      }

      id = R.id.tvPickTitle;
      TextView tvPickTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPickTitle == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout; any other root type throws ClassCastException at
      // this cast.
      return new ItemPickerRowBinding((LinearLayout) rootView, tvPickRight, tvPickSub, tvPickTitle);
    }
    // If tvPickRight and tvPickSub resolve but tvPickTitle does not, id still holds
    // R.id.tvPickTitle, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }


}
