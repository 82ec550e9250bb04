/*
 * Binds the invoice print layout. The inflate overloads create the tree and pass its root to bind,
 * which finds the print and share buttons, the toolbar and the web view by id and stores them as
 * non-null fields. A missing id makes bind throw instead of returning a partial object.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.braribex.premium.R;

public final class ActivityInvoicePrintBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnPrintInvoice;

  @NonNull
  public final MaterialButton btnShareInvoice;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * A WebView, so the invoice area is controlled through WebView methods such as loading content
   * and creating a print adapter.
   */
  @NonNull
  public final WebView webInvoice;

  private ActivityInvoicePrintBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnPrintInvoice, @NonNull MaterialButton btnShareInvoice,
      @NonNull MaterialToolbar toolbar, @NonNull WebView webInvoice) {
    this.rootView = rootView;
    this.btnPrintInvoice = btnPrintInvoice;
    this.btnShareInvoice = btnShareInvoice;
    this.toolbar = toolbar;
    this.webInvoice = webInvoice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInvoicePrintBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params at
    // inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInvoicePrintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root itself; when attachToParent is
    // true, the root is added to parent separately, and a null parent then throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_invoice_print, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ActivityInvoicePrintBinding.bind(root);
  }

  @NonNull
  public static ActivityInvoicePrintBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnPrintInvoice;
      MaterialButton btnPrintInvoice = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintInvoice == null) {
        break missingId;
      }
      id = R.id.btnShareInvoice;
      MaterialButton btnShareInvoice = ViewBindings.findChildViewById(rootView, id);
      if (btnShareInvoice == null) {
        break missingId;
      }
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      id = R.id.webInvoice;
      WebView webInvoice = ViewBindings.findChildViewById(rootView, id);
      if (webInvoice == null) {
        break missingId;
      }
      // The root is cast to LinearLayout only after all four lookups succeed, so a root of another
      // type throws ClassCastException here.
      return new ActivityInvoicePrintBinding((LinearLayout) rootView, btnPrintInvoice,
          btnShareInvoice, toolbar, webInvoice);
    }
    // id still holds the value set just before the failed lookup, so the message names the first
    // missing view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
