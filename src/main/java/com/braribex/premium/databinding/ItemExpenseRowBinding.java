/*
 * Gives typed access to one expense row card: seven text views under a MaterialCardView root. They
 * cover an index, title, meta line, amount, payer tag and two action labels. The inflate overloads
 * load R.layout.item_expense_row, attach the root only when asked, and finish in bind. bind
 * resolves the children by id in declaration order and builds the binding through the private
 * constructor. A missing child ends the lookup early and is reported by its resource name.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.braribex.premium.R;

/**
 * The root is kept private and returned by getRoot(), while the seven children are public final
 * fields that are fixed at bind time.
 */
public final class ItemExpenseRowBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Both action fields are held as TextView, so only TextView members are reachable without a
   * cast.
   */
  @NonNull
  public final TextView btnExpRowDelete;

  @NonNull
  public final TextView btnExpRowEdit;

  @NonNull
  public final TextView tvExpRowAmount;

  @NonNull
  public final TextView tvExpRowIdx;

  @NonNull
  public final TextView tvExpRowMeta;

  @NonNull
  public final TextView tvExpRowPayerTag;

  @NonNull
  public final TextView tvExpRowTitle;

  private ItemExpenseRowBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView btnExpRowDelete, @NonNull TextView btnExpRowEdit,
      @NonNull TextView tvExpRowAmount, @NonNull TextView tvExpRowIdx,
      @NonNull TextView tvExpRowMeta, @NonNull TextView tvExpRowPayerTag,
      @NonNull TextView tvExpRowTitle) {
    this.rootView = rootView;
    this.btnExpRowDelete = btnExpRowDelete;
    this.btnExpRowEdit = btnExpRowEdit;
    this.tvExpRowAmount = tvExpRowAmount;
    this.tvExpRowIdx = tvExpRowIdx;
    this.tvExpRowMeta = tvExpRowMeta;
    this.tvExpRowPayerTag = tvExpRowPayerTag;
    this.tvExpRowTitle = tvExpRowTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExpenseRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent supplying layout params; the caller is responsible for
    // placing getRoot() in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExpenseRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while keeping attachment false lets the parent shape the root's layout
    // params. The explicit addView then attaches it, which throws when parent is null and
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_expense_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExpenseRowBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error below.
    int id;
    // The seven lookups run from btnExpRowDelete to tvExpRowTitle. For example, a layout missing
    // tvExpRowIdx passes the two action views and the amount, then exits with id set to
    // R.id.tvExpRowIdx.
    missingId: {
      id = R.id.btnExpRowDelete;
      TextView btnExpRowDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnExpRowDelete == null) {
        break missingId;
      }

      id = R.id.btnExpRowEdit;
      TextView btnExpRowEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnExpRowEdit == null) {
        break missingId;
      }

      id = R.id.tvExpRowAmount;
      TextView tvExpRowAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvExpRowAmount == null) {
        break missingId;
      }

      id = R.id.tvExpRowIdx;
      TextView tvExpRowIdx = ViewBindings.findChildViewById(rootView, id);
      if (tvExpRowIdx == null) {
        break missingId;
      }

      id = R.id.tvExpRowMeta;
      TextView tvExpRowMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvExpRowMeta == null) {
        break missingId;
      }

      id = R.id.tvExpRowPayerTag;
      TextView tvExpRowPayerTag = ViewBindings.findChildViewById(rootView, id);
      if (tvExpRowPayerTag == null) {
        break missingId;
      }

      id = R.id.tvExpRowTitle;
      TextView tvExpRowTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvExpRowTitle == null) {
        break missingId;
      }

      // Here the layout's root must be a MaterialCardView; any other root type throws
      // ClassCastException here after all children were found.
      return new ItemExpenseRowBinding((MaterialCardView) rootView, btnExpRowDelete, btnExpRowEdit,
          tvExpRowAmount, tvExpRowIdx, tvExpRowMeta, tvExpRowPayerTag, tvExpRowTitle);
    }
    // The int id from the failed step is converted to a package:type/entry name, so the exception
    // names the view, not a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }


}
