/*
 * Inflates the dialog_picker layout, whose root is a LinearLayout, and exposes its child views as
 * typed fields. inflate calls bind. bind looks up each id in order and builds the instance through
 * the private constructor only when all of them are present. Otherwise the first missing id is
 * named in a NullPointerException.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.braribex.premium.R;

/**
 * Instances exist only through bind, so each public field refers to a view that was found.
 */
public final class DialogPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnPickerClose;

  @NonNull
  public final MaterialButton btnPickerQuickAdd;

  /**
   * Typed as TextInputEditText, so the view at this id must be that class or a subclass. Otherwise
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextInputEditText etPickerSearch;

  @NonNull
  public final ProgressBar progressPicker;

  @NonNull
  public final RecyclerView rvPicker;

  @NonNull
  public final TextView tvPickerTitle;

  /**
   * Private, and called only by bind once every lookup has returned a view.
   */
  private DialogPickerBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnPickerClose, @NonNull MaterialButton btnPickerQuickAdd,
      @NonNull TextInputEditText etPickerSearch, @NonNull ProgressBar progressPicker,
      @NonNull RecyclerView rvPicker, @NonNull TextView tvPickerTitle) {
    this.rootView = rootView;
    this.btnPickerClose = btnPickerClose;
    this.btnPickerQuickAdd = btnPickerQuickAdd;
    this.etPickerSearch = etPickerSearch;
    this.progressPicker = progressPicker;
    this.rvPicker = rvPicker;
    this.tvPickerTitle = tvPickerTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPickerBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Breaking out of this block skips the return and reaches the throw. If both progressPicker
    // and rvPicker are missing, the message names progressPicker, because it is looked up first.
    missingId: {
      id = R.id.btnPickerClose;
      MaterialButton btnPickerClose = ViewBindings.findChildViewById(rootView, id);
      if (btnPickerClose == null) {
        break missingId;
      }

      id = R.id.btnPickerQuickAdd;
      MaterialButton btnPickerQuickAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnPickerQuickAdd == null) {
        break missingId;
      }

      id = R.id.etPickerSearch;
      TextInputEditText etPickerSearch = ViewBindings.findChildViewById(rootView, id);
      if (etPickerSearch == null) {
        break missingId;
      }

      id = R.id.progressPicker;
      ProgressBar progressPicker = ViewBindings.findChildViewById(rootView, id);
      if (progressPicker == null) {
        break missingId;
      }

      id = R.id.rvPicker;
      RecyclerView rvPicker = ViewBindings.findChildViewById(rootView, id);
      if (rvPicker == null) {
        break missingId;
      }

      id = R.id.tvPickerTitle;
      TextView tvPickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPickerTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every child lookup has passed, so a root of
      // another class fails here with ClassCastException.
      return new DialogPickerBinding((LinearLayout) rootView, btnPickerClose, btnPickerQuickAdd,
          etPickerSearch, progressPicker, rvPicker, tvPickerTitle);
    }
    // Builds the message from the full resource name of the id that failed, in the form
    // package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
