/*
 * Inflates the dialog_quick_customer layout, a LinearLayout root, and exposes its text inputs as
 * typed fields. bind resolves each id in order and constructs the binding only when none is
 * missing. Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.braribex.premium.R;

/**
 * Created only through bind, so all input fields are present in every instance.
 */
public final class DialogQuickCustomerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * These fields hold references to the live input views, not copies of their text, so reading
   * them later sees what was typed.
   */
  @NonNull
  public final TextInputEditText etQcAddress;

  @NonNull
  public final TextInputEditText etQcContact;

  @NonNull
  public final TextInputEditText etQcName;

  @NonNull
  public final TextInputEditText etQcPhone;

  /**
   * Private. It stores the views bind has already checked and does not check them again.
   */
  private DialogQuickCustomerBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etQcAddress, @NonNull TextInputEditText etQcContact,
      @NonNull TextInputEditText etQcName, @NonNull TextInputEditText etQcPhone) {
    this.rootView = rootView;
    this.etQcAddress = etQcAddress;
    this.etQcContact = etQcContact;
    this.etQcName = etQcName;
    this.etQcPhone = etQcPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQuickCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQuickCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_quick_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQuickCustomerBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Lookups run address, contact, name, phone. For example, if only etQcName is missing, address
    // and contact are found first, the block breaks at name, and phone is never looked up.
    missingId: {
      id = R.id.etQcAddress;
      TextInputEditText etQcAddress = ViewBindings.findChildViewById(rootView, id);
      if (etQcAddress == null) {
        break missingId;
      }

      id = R.id.etQcContact;
      TextInputEditText etQcContact = ViewBindings.findChildViewById(rootView, id);
      if (etQcContact == null) {
        break missingId;
      }

      id = R.id.etQcName;
      TextInputEditText etQcName = ViewBindings.findChildViewById(rootView, id);
      if (etQcName == null) {
        break missingId;
      }

      id = R.id.etQcPhone;
      TextInputEditText etQcPhone = ViewBindings.findChildViewById(rootView, id);
      if (etQcPhone == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after all four inputs have been found, so a root of
      // another class throws ClassCastException here.
      return new DialogQuickCustomerBinding((LinearLayout) rootView, etQcAddress, etQcContact,
          etQcName, etQcPhone);
    }
    // id still holds the failed lookup. Its full resource name, of the form package:id/entry,
    // becomes part of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
