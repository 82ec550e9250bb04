/*
 * Gives typed access to the views of the activity_report_detail layout, which pairs a search field
 * and a rows container with hero and section text views. Creation goes through inflate or straight
 * through bind. bind finds each required id in a set order and builds the object only when all of
 * them are present, so every public field is non-null once construction succeeds. Unlike the
 * report binding, every field here is a plain view with no nested binding, and the fields are
 * final, so one instance always points at the same view tree.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.braribex.premium.R;

/**
 * Instances exist only through bind, since the constructor is private.
 */
public final class ActivityReportDetailBinding implements ViewBinding {
  /**
   * Exposed through getRoot; bind's cast is what guarantees this type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton btnRepDetBack;

  @NonNull
  public final TextView btnRepDetFilter;

  @NonNull
  public final ImageButton btnRepDetMore;

  @NonNull
  public final ImageButton btnRepDetRefresh;

  /**
   * The only EditText in the binding; it is typed as EditText, so text-entry methods are available
   * without a cast.
   */
  @NonNull
  public final EditText etRepDetSearch;

  @NonNull
  public final LinearLayout llRepDetailRows;

  @NonNull
  public final ScrollView scrollRepDetail;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout topHeader;

  @NonNull
  public final View topScrim;

  @NonNull
  public final TextView tvRepDetTitle;

  @NonNull
  public final TextView tvRepHeroBadge;

  @NonNull
  public final TextView tvRepHeroLabel;

  @NonNull
  public final TextView tvRepHeroValue;

  @NonNull
  public final TextView tvRepSectionCount;

  @NonNull
  public final TextView tvRepSectionTitle;

  @NonNull
  public final TextView tvRepSub1Label;

  @NonNull
  public final TextView tvRepSub1Val;

  @NonNull
  public final TextView tvRepSub2Label;

  @NonNull
  public final TextView tvRepSub2Val;

  /**
   * Receives the views in the same order bind passes them. Most parameters are TextViews, so an
   * argument placed in the wrong slot would compile and silently bind, for instance, a label view
   * to a value field.
   */
  private ActivityReportDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnRepDetBack, @NonNull TextView btnRepDetFilter,
      @NonNull ImageButton btnRepDetMore, @NonNull ImageButton btnRepDetRefresh,
      @NonNull EditText etRepDetSearch, @NonNull LinearLayout llRepDetailRows,
      @NonNull ScrollView scrollRepDetail, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull LinearLayout topHeader, @NonNull View topScrim, @NonNull TextView tvRepDetTitle,
      @NonNull TextView tvRepHeroBadge, @NonNull TextView tvRepHeroLabel,
      @NonNull TextView tvRepHeroValue, @NonNull TextView tvRepSectionCount,
      @NonNull TextView tvRepSectionTitle, @NonNull TextView tvRepSub1Label,
      @NonNull TextView tvRepSub1Val, @NonNull TextView tvRepSub2Label,
      @NonNull TextView tvRepSub2Val) {
    this.rootView = rootView;
    this.btnRepDetBack = btnRepDetBack;
    this.btnRepDetFilter = btnRepDetFilter;
    this.btnRepDetMore = btnRepDetMore;
    this.btnRepDetRefresh = btnRepDetRefresh;
    this.etRepDetSearch = etRepDetSearch;
    this.llRepDetailRows = llRepDetailRows;
    this.scrollRepDetail = scrollRepDetail;
    this.swipeRefresh = swipeRefresh;
    this.topHeader = topHeader;
    this.topScrim = topScrim;
    this.tvRepDetTitle = tvRepDetTitle;
    this.tvRepHeroBadge = tvRepHeroBadge;
    this.tvRepHeroLabel = tvRepHeroLabel;
    this.tvRepHeroValue = tvRepHeroValue;
    this.tvRepSectionCount = tvRepSectionCount;
    this.tvRepSectionTitle = tvRepSectionTitle;
    this.tvRepSub1Label = tvRepSub1Label;
    this.tvRepSub1Val = tvRepSub1Val;
    this.tvRepSub2Label = tvRepSub2Label;
    this.tvRepSub2Val = tvRepSub2Val;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, which is what a screen needs before calling setContentView
    // with getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, only shapes the root's layout parameters here; attaching is left
    // to the next step, so the value handed to bind is always the inflated root and not the
    // container.
    View root = inflater.inflate(R.layout.activity_report_detail, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws at this call, before bind runs.
      parent.addView(root);
    }
    // Any missing-id failure in bind happens after the root may already have been added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityReportDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break from this labeled block means one lookup came back null; control then skips the
    // return and reaches the exception below.
    missingId: {
      // Each lookup first records its id in id, so the exception names the earliest missing view
      // in this sequence, and lookups after it are never made.
      id = R.id.btnRepDetBack;
      ImageButton btnRepDetBack = ViewBindings.findChildViewById(rootView, id);
      if (btnRepDetBack == null) {
        break missingId;
      }

      id = R.id.btnRepDetFilter;
      TextView btnRepDetFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnRepDetFilter == null) {
        break missingId;
      }

      id = R.id.btnRepDetMore;
      ImageButton btnRepDetMore = ViewBindings.findChildViewById(rootView, id);
      if (btnRepDetMore == null) {
        break missingId;
      }

      id = R.id.btnRepDetRefresh;
      ImageButton btnRepDetRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRepDetRefresh == null) {
        break missingId;
      }

      id = R.id.etRepDetSearch;
      // An element with this id that is not an EditText would fail on the assignment with
      // ClassCastException rather than reaching the missing-id path.
      EditText etRepDetSearch = ViewBindings.findChildViewById(rootView, id);
      if (etRepDetSearch == null) {
        break missingId;
      }

      id = R.id.llRepDetailRows;
      LinearLayout llRepDetailRows = ViewBindings.findChildViewById(rootView, id);
      if (llRepDetailRows == null) {
        break missingId;
      }

      id = R.id.scrollRepDetail;
      ScrollView scrollRepDetail = ViewBindings.findChildViewById(rootView, id);
      if (scrollRepDetail == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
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

      id = R.id.tvRepDetTitle;
      TextView tvRepDetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRepDetTitle == null) {
        break missingId;
      }

      id = R.id.tvRepHeroBadge;
      TextView tvRepHeroBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvRepHeroBadge == null) {
        break missingId;
      }

      id = R.id.tvRepHeroLabel;
      TextView tvRepHeroLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvRepHeroLabel == null) {
        break missingId;
      }

      id = R.id.tvRepHeroValue;
      TextView tvRepHeroValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRepHeroValue == null) {
        break missingId;
      }

      id = R.id.tvRepSectionCount;
      TextView tvRepSectionCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRepSectionCount == null) {
        break missingId;
      }

      id = R.id.tvRepSectionTitle;
      TextView tvRepSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRepSectionTitle == null) {
        break missingId;
      }

      id = R.id.tvRepSub1Label;
      TextView tvRepSub1Label = ViewBindings.findChildViewById(rootView, id);
      if (tvRepSub1Label == null) {
        break missingId;
      }

      id = R.id.tvRepSub1Val;
      TextView tvRepSub1Val = ViewBindings.findChildViewById(rootView, id);
      if (tvRepSub1Val == null) {
        break missingId;
      }

      id = R.id.tvRepSub2Label;
      TextView tvRepSub2Label = ViewBindings.findChildViewById(rootView, id);
      if (tvRepSub2Label == null) {
        break missingId;
      }

      id = R.id.tvRepSub2Val;
      TextView tvRepSub2Val = ViewBindings.findChildViewById(rootView, id);
      if (tvRepSub2Val == null) {
        break missingId;
      }

      // Reached only when all lookups returned views. The root cast can still throw
      // ClassCastException if the layout's top element is not a CoordinatorLayout.
      return new ActivityReportDetailBinding((CoordinatorLayout) rootView, btnRepDetBack,
          btnRepDetFilter, btnRepDetMore, btnRepDetRefresh, etRepDetSearch, llRepDetailRows,
          scrollRepDetail, swipeRefresh, topHeader, topScrim, tvRepDetTitle, tvRepHeroBadge,
          tvRepHeroLabel, tvRepHeroValue, tvRepSectionCount, tvRepSectionTitle, tvRepSub1Label,
          tvRepSub1Val, tvRepSub2Label, tvRepSub2Val);
    }
    // Maps the stored id back to its full resource name, so a missing tvRepSub2Val would be
    // reported with a name ending in id/tvRepSub2Val.
    String missingId = rootView.getResources().getResourceName(id);
    // The binding is all-or-nothing: a layout lacking any required id throws here instead of
    // returning an object with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
